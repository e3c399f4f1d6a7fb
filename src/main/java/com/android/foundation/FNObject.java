package com.android.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.foundation.helper.IObjectHelper;
import com.android.foundation.util.FNObjectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class of beans and entities. It gives them the IObjectHelper checks, key-value access to
 * their fields and their maps for requests. Every subclass is Parcelable: the parcel holds the
 * class name and the object as JSON (FNGson), and the one CREATOR here rebuilds the subclass.
 */
public class FNObject implements IObjectHelper, Parcelable {

    /**
     * Prepares the object after its fields are set; does nothing unless a subclass overrides it.
     */
    public void init() {
    }

    /**
     * The value at a key path such as "eoSiteMain.primaryKey"; see FNObjectUtil.valueForKeyPath.
     */
    public Object valueForKeyPath(String keyPath) {
        return FNObjectUtil.valueForKeyPath(keyPath, this);
    }

    /**
     * True only for a true Boolean or the text "true" at the key; a missing key gives false.
     */
    public boolean boolValueForKey(String key) {
        return FNObjectUtil.boolValue(valueForKeyPath(key));
    }

    /**
     * The text of the value at the key, or null when there is none.
     */
    public String stringValueForKey(String key) {
        return FNObjectUtil.stringValue(valueForKeyPath(key));
    }

    /**
     * All fields with a value, by field name, plus the results of methods marked FNClassPpt.
     * Static, transient and FNTransient fields are left out.
     */
    public Map<String, Object> objectMap() {
        Map<String, Object> map = new HashMap<>();
        try {
            // Walks up from the runtime class and stops before FNObject. If a subclass field hides
            // a superclass field of the same name, the subclass value wins, because the name is
            // already in the map.
            for (Class<?> type = getClass(); type != FNObject.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    // isSynthetic skips hidden fields such as an inner class's reference to its
                    // outer instance.
                    if (field.isSynthetic() || (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0
                            || field.isAnnotationPresent(FNTransient.class) || map.containsKey(field.getName()))
                        continue;
                    // Lets private fields be read as well.
                    field.setAccessible(true);
                    Object value = field.get(this);
                    // Null fields are left out; null results of marked methods below are still
                    // put.
                    if (value != null) map.put(field.getName(), value);
                }
            }
            // getMethods() covers public inherited methods too. Methods run after fields, so a
            // marked method named like a field replaces that field's value.
            for (Method method : getClass().getMethods()) {
                if (method.isAnnotationPresent(FNClassPpt.class)) map.put(method.getName(), method.invoke(this));
            }
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown inside a marked method,
            // surfaces as a RuntimeException.
            throw new RuntimeException(e);
        }
        return map;
    }

    /**
     * The values of the given keys only, e.g. "data~fileName~fileSize"; keys without a value are
     * left out.
     */
    public Map<String, Object> objectMapForKeys(String keys) {
        return objectMapForKeys(Arrays.asList(keys.split("~")));
    }

    public Map<String, Object> objectMapForKeys(List<String> keys) {
        Map<String, Object> map = new HashMap<>();
        for (String key : keys) {
            Object value = valueForKeyPath(key);
            if (value != null) map.put(key, value);
        }
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class name goes first so CREATOR knows which subclass to build. The two reads in
        // createFromParcel must keep this order.
        dest.writeString(getClass().getName());
        dest.writeString(FNGson.store().toJson(this));
    }

    /**
     * Found by Parcel through Class.getField("CREATOR") on every subclass.
     */
    public static final Creator<FNObject> CREATOR = new Creator<FNObject>() {
        @Override
        public FNObject createFromParcel(Parcel source) {
            try {
                Class<?> type = Class.forName(source.readString(), true, FNObject.class.getClassLoader());
                return FNGson.store().fromJson(type, source.readString());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public FNObject[] newArray(int size) {
            return new FNObject[size];
        }
    };
}
