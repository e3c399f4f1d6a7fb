package com.android.foundation.util;

import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.TextView;

import com.android.foundation.exception.FNExceptionUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Null-safe checks and conversions for any object, key-value access by field or method name, and
 * creation of classes by name.
 */
public final class FNObjectUtil {

    /**
     * True for null, blank text, and an empty collection, map, array, Bundle or LongSparseArray.
     * A number is empty only when it is null, so 0 is not empty.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) return true;
        if (object instanceof CharSequence) return object.toString().trim().length() == 0;
        if (object instanceof Collection) return ((Collection<?>) object).isEmpty();
        if (object instanceof Map) return ((Map<?, ?>) object).isEmpty();
        if (object instanceof Bundle) return ((Bundle) object).isEmpty();
        if (object instanceof LongSparseArray) return ((LongSparseArray<?>) object).size() == 0;
        // Any other non-null object, such as Boolean false or the number 0, is not empty.
        return object.getClass().isArray() && Array.getLength(object) == 0;
    }

    public static boolean isNonEmpty(Object object) {
        return !isEmpty(object);
    }

    /**
     * True for null, "" and text made of white space only.
     */
    public static boolean isEmptyStr(String string) {
        return string == null || string.trim().length() == 0;
    }

    public static boolean isNonEmptyStr(String string) {
        return !isEmptyStr(string);
    }

    /**
     * True for a null view and for a text view whose text is blank; other views are not empty.
     */
    public static boolean isEmptyView(View view) {
        // EditText and Button extend TextView, so their text is checked as well.
        return view == null || (view instanceof TextView && isEmpty(((TextView) view).getText()));
    }

    /**
     * The text of a text view as typed (not trimmed); "" for a null view or any other view.
     */
    public static String getTextFromView(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /**
     * A Number as is, or text parsed as a decimal; null and text that is not a number give 0.
     */
    public static double doubleValue(Object object) {
        if (object instanceof Number) return ((Number) object).doubleValue();
        return isEmpty(object) ? 0 : NumberUtils.toDouble(object.toString().trim());
    }

    public static float floatValue(Object object) {
        return (float) doubleValue(object);
    }

    /**
     * Like doubleValue, but cut to a whole number; a long Number keeps all its digits.
     */
    public static long longValue(Object object) {
        // The cast to long drops the fraction toward zero, so "-2.7" gives -2. Reading a Number
        // directly skips the double, which cannot hold every long above 2^53.
        return object instanceof Number ? ((Number) object).longValue() : (long) doubleValue(object);
    }

    public static int intValue(Object object) {
        // Values outside the int range wrap, since the cast keeps only the low 32 bits.
        return (int) longValue(object);
    }

    /**
     * A Boolean as is; any other object is true only when its text is "true", ignoring case.
     * Null gives false.
     */
    public static boolean boolValue(Object object) {
        if (object instanceof Boolean) return (Boolean) object;
        // Text such as "yes" or "1" gives false.
        return object != null && Boolean.parseBoolean(object.toString().trim());
    }

    /**
     * The object's text; null stays null.
     */
    public static String stringValue(Object object) {
        return object == null ? null : object.toString();
    }

    /**
     * Joins the parts' texts with the separator; a null part adds an empty text.
     */
    public static String join(char separator, Object... parts) {
        // e.g. join(',', "a", null, 1) gives "a,,1".
        return StringUtils.join(parts, separator);
    }

    public static String join(String separator, Object... parts) {
        return StringUtils.join(parts, separator);
    }

    /**
     * value × multiplier rounded half up to two decimals, as plain text, e.g. 12.345 gives
     * "12.35" and 3 gives "3.00".
     */
    public static String to2Decimal(double value, double multiplier) {
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 12.345 rounds as
        // written and not by the exact binary value it is stored as. NaN or an infinite product
        // throws NumberFormatException.
        return BigDecimal.valueOf(value * multiplier).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * part as a percentage of total, e.g. 3 of 4 gives 75.0; a total of 0 gives 0.
     */
    public static double toPercentage(int part, int total) {
        // 100.0 makes the division floating point and keeps part * 100 from overflowing int; 1 of
        // 3 gives 33.33…, not 33.
        return total == 0 ? 0 : part * 100.0 / total;
    }

    /**
     * Removes every leading repeat of trim, e.g. "//a/" less "/" gives "a/". Null stays null.
     */
    public static String trimStart(String string, String trim) {
        while (string != null && !trim.isEmpty() && string.startsWith(trim)) string = string.substring(trim.length());
        return string;
    }

    /**
     * "a//" less "/" gives "a". In both trims an empty trim leaves the text as is; every text
     * starts and ends with "", so without that check the loop would never stop.
     */
    public static String trimEnd(String string, String trim) {
        while (string != null && !trim.isEmpty() && string.endsWith(trim)) string = string.substring(0, string.length() - trim.length());
        return string;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * True when the text is a valid Java number, e.g. "12", "-1.5" or "0x1F".
     */
    public static boolean isNumber(String string) {
        // Null and blank text give false; type suffixes such as "10L" or "1.5f" count as numbers.
        return NumberUtils.isCreatable(string);
    }

    /**
     * Splits text such as "isManager-title1~isCrew-title2" into entries and each entry into key and
     * value at the first keyValueSeparator. The map keeps the entries' order; null text gives an
     * empty map and an entry without a separator maps to "".
     */
    public static Map<String, Object> stringToMap(String string, String entrySeparator, String keyValueSeparator) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (isEmptyStr(string)) return map;
        // Pattern.quote makes separators such as "|" or "." literal, not regex. Trailing empty
        // entries are dropped by split, and a repeated key keeps the later value.
        for (String entry : string.split(Pattern.quote(entrySeparator))) {
            // Limit 2 leaves later separators in the value: "a-b-c" with "-" gives key "a" and
            // value "b-c".
            String[] keyValue = entry.split(Pattern.quote(keyValueSeparator), 2);
            map.put(keyValue[0].trim(), keyValue.length > 1 ? keyValue[1].trim() : "");
        }
        return map;
    }

    /**
     * Indexes a list by the value at keyPath in each item (the value itself, e.g. a Long for
     * "primaryKey"); a later item with the same key replaces an earlier one. Null gives an empty map.
     */
    @SuppressWarnings("unchecked")
    public static <K, T> HashMap<K, T> arrayToKeyValue(List<T> list, String keyPath) {
        HashMap<K, T> map = new HashMap<>();
        // Items whose path gives null all share the null key, and the last of them is kept.
        if (list != null) for (T item : list) map.put((K) valueForKeyPath(keyPath, item), item);
        return map;
    }

    /**
     * Groups a list by the value at keyPath in each item, keeping the list's order in each group.
     */
    @SuppressWarnings("unchecked")
    public static <K, T> HashMap<K, ArrayList<T>> arrayToKeyValueList(List<T> list, String keyPath) {
        HashMap<K, ArrayList<T>> map = new HashMap<>();
        if (list == null) return map;
        for (T item : list) {
            K key = (K) valueForKeyPath(keyPath, item);
            if (!map.containsKey(key)) map.put(key, new ArrayList<T>());
            map.get(key).add(item);
        }
        return map;
    }

    /**
     * Indexes a list by the number at keyPath in each item (see longValue).
     */
    public static <T> LongSparseArray<T> arrayToLongSparseArray(List<T> list, String keyPath) {
        LongSparseArray<T> array = new LongSparseArray<>();
        // A missing or non-numeric key becomes 0, so such items overwrite each other at index 0.
        if (list != null) for (T item : list) array.put(longValue(valueForKeyPath(keyPath, item)), item);
        return array;
    }

    /**
     * Cuts a list into consecutive lists of batchSize items; the last one may be shorter.
     */
    public static <T> List<List<T>> batchToList(List<T> list, int batchSize) {
        List<List<T>> batches = new ArrayList<>();
        // batchSize must be positive: 0 never moves start forward, and a negative size makes
        // subList throw. Each batch is copied out of the subList view, so later changes to the
        // source list do not reach it.
        for (int start = 0; list != null && start < list.size(); start += batchSize)
            batches.add(new ArrayList<>(list.subList(start, Math.min(start + batchSize, list.size()))));
        return batches;
    }

    /**
     * The value at a key path such as "eoSiteMain.primaryKey". At each step a Map gives the entry
     * for the key, any other object the result of its public no-argument method of that name (so
     * "isCrew" reads isCrew()), else its field of that name. Null when a step finds nothing.
     */
    public static Object valueForKeyPath(String keyPath, Object object) {
        for (String key : keyPath.split("\\.")) {
            if (object == null) return null;
            // A Map's entry wins, so "size" on a Map reads the entry named "size" and not size().
            object = object instanceof Map ? ((Map<?, ?>) object).get(key) : valueForKey(key, object);
        }
        return object;
    }

    private static Object valueForKey(String key, Object object) {
        try {
            try {
                // getMethod finds only public methods, inherited ones included. A method wins over
                // a field of the same name.
                Method method = object.getClass().getMethod(key);
                // Needed when the method is public but its class is not, e.g. a private nested
                // class; otherwise invoke throws IllegalAccessException.
                method.setAccessible(true);
                return method.invoke(object);
            } catch (NoSuchMethodException ignored) {
            }
            // Fields of any visibility are searched up the superclass chain, nearest class first.
            for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
                try {
                    Field field = type.getDeclaredField(key);
                    field.setAccessible(true);
                    return field.get(object);
                } catch (NoSuchFieldException ignored) {
                }
            }
            return null;
        } catch (Exception e) {
            // An exception thrown by the read method, or a denied access, is rethrown unchecked.
            // So a path can throw, even though a missing name only gives null.
            throw new RuntimeException(e);
        }
    }

    /**
     * The object when it is an instance of type, otherwise null.
     */
    public static <T> T castTo(Object object, Class<T> type) {
        // Null is never an instance, so null gives null.
        return type.isInstance(object) ? type.cast(object) : null;
    }

    /**
     * A new instance of the named class, made with its no-argument constructor. Returns null, and
     * logs, when the class cannot be found or made.
     */
    public static Object objectForClass(String className) {
        try {
            // Any failure ends in the log and null, including an exception thrown by the
            // constructor.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            FNExceptionUtil.logException(e);
            return null;
        }
    }

    /**
     * As objectForClass(String); null also when the instance is not of the given type.
     */
    public static <T> T objectForClass(String className, Class<T> type) {
        return castTo(objectForClass(className), type);
    }

    /**
     * Calls the public no-argument method of that name on the target, e.g. "logout" on the main
     * activity. A missing method or a failure in it is logged.
     */
    public static void invokeMethod(String methodName, Object target) {
        try {
            // A null target or an exception from the method is caught and logged. The method's
            // return value is dropped.
            target.getClass().getMethod(methodName).invoke(target);
        } catch (Exception e) {
            FNExceptionUtil.logException(e);
        }
    }
}
