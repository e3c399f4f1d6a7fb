/*
 * Holds the outcome of an ERSAsynQueryTask run: a success flag and, for queries, the object parsed
 * from JSON through FNGson, read back with an unchecked cast.
 */
package com.ralrotix.foundation.provider;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.FNGson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;

public class ERSQueryResponse extends ERSEntityObject {
    public boolean success;
    /**
     * Marked transient, so it is left out when this response is itself serialized.
     */
    private transient Object dataObject;


    public <T> void deserializeObject(Class<T> type, Object value) {

        if (isEmpty(value) || type == null)
            return;

        // Collection values are parsed as ArrayList<type>; any other value is parsed as a single
        // type.
        if (value instanceof Collection) {
            java.lang.reflect.Type arrayListType = TypeToken.getParameterized(ArrayList.class, type).getType();
            dataObject = FNGson.store().fromJson(arrayListType, value);
        } else {
            dataObject = FNGson.store().fromJson(type, value);
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong T fails with ClassCastException where the
     * caller uses the value.
     */
    public <T> T dataObject() {
        return (T) dataObject;
    }

    public <T> ArrayList<T> dataList() {
        return (ArrayList<T>) dataObject;
    }
}
