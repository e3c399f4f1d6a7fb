/*
 * Sorts a list in place by one or more key paths, where a leading "-" on a key means descending
 * order. The public sort turns the key strings into FNSortKeys. The private sort builds one
 * comparator per field and chains them, so later keys only break ties left by earlier ones. If the
 * first element is Comparable, every comparator compares whole elements by their natural order.
 * Otherwise each comparator reads the field through FNObjectUtil.valueForKeyPath, and compare
 * dispatches on the field's class, which is detected from the data and cached on the FNSortField.
 */
package com.android.foundation.sorting;

import com.android.foundation.FNDate;
import com.android.foundation.FNTimestamp;
import com.android.foundation.util.FNObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class FNListSort {

    /**
     * Returns the same list object, sorted in place, or untouched when the list or the key array
     * is empty; empty key strings are skipped. For keys ("name", "-age"), records are ordered by
     * name ascending, and records with equal names by age descending.
     */
    public static <T> List<T> sort(List<T> list, String... keys) {
        if (!FNObjectUtil.isEmpty(list) && !FNObjectUtil.isEmpty(keys)) {
            FNSortKeys sortKeys = new FNSortKeys();
            for (String key : keys) {
                boolean isDesc = false;
                if (FNObjectUtil.isEmptyStr(key)) continue;
                if (key.startsWith("-")) {
                    key = key.substring(1);
                    isDesc = true;
                }
                sortKeys.addField(key, isDesc);
            }
            list = sort(list, sortKeys);
        }
        return list;
    }

    private static <T> List<T> sort(final List<T> list, final FNSortKeys sortKeys) {

        // The first element alone decides which kind of comparator every key gets, so all elements
        // are expected to be of one kind.
        final T object = list.get(0);
        final List<Comparator<T>> comparatorList = new ArrayList<>();

        for (final FNSortField sortField : sortKeys.getSortFields()) {
            Comparator<T> comparator;
            if (object instanceof Comparable) {
                // In this branch the key supplies only the direction. Null elements come first in
                // both directions, because the null checks return before the sign is flipped.
                comparator = (o1, o2) -> {
                    if (o1 == null && o2 == null) return 0;
                    if (o1 == null) return -1;
                    if (o2 == null) return 1;
                    int result = ((Comparable) o1).compareTo(o2);
                    return sortField.descending ? -result : result;
                };
                comparatorList.add(comparator);
            } else {
                /* populate the fields' class */
                if (sortField.fieldClass == null) {
                    // The class is taken from the first record whose value is not empty. If every
                    // value is empty it stays null, which does no harm because compare returns 0
                    // before looking at the class when both sides are empty.
                    for (T record : list) {
                        Object value = FNObjectUtil.valueForKeyPath(sortField.fieldName, record);
                        if (!FNObjectUtil.isEmpty(value)) {
                            sortField.fieldClass = value.getClass();
                            break;
                        }
                    }
                }
                comparator = findComparator(sortField);
                comparatorList.add(comparator);
            }
        }

        // Collections.sort is stable, so records that are equal on every key keep their input
        // order.
        Collections.sort(list, (lhs, rhs) -> {
            for (Comparator<T> comparator : comparatorList) {
                int result = comparator.compare(lhs, rhs);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        });
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Comparator findComparator(final FNSortField field) {
        // Negating the whole result means empty values sort first when ascending but last when
        // descending, unlike the Comparable branch.
        return (o1, o2) -> {
            Object o1Value = FNObjectUtil.valueForKeyPath(field.fieldName, o1);
            Object o2Value = FNObjectUtil.valueForKeyPath(field.fieldName, o2);
            int result = compare(o1Value, o2Value, field.fieldClass);
            return field.descending ? -result : result;
        };
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object o1, Object o2, Class clazz) {
        // Empty values rank below non-empty ones. Every record's value for the field is expected
        // to have the detected class, because both sides are cast to it.
        if (FNObjectUtil.isEmpty(o1) && FNObjectUtil.isEmpty(o2)) return 0;
        if (FNObjectUtil.isEmpty(o1)) return -1;
        if (FNObjectUtil.isEmpty(o2)) return 1;
        if (clazz == String.class)
            return ((String) o1).compareTo((String) o2);
        if (clazz == Boolean.class || clazz == boolean.class)
            return Boolean.compare((Boolean) o1, (Boolean) o2);
        if (clazz == Byte.class || clazz == byte.class)
            return Byte.compare((Byte) o1, (Byte) o2);
        if (clazz == Short.class || clazz == short.class)
            return Short.compare((Short) o1, (Short) o2);
        if (clazz == Integer.class || clazz == int.class)
            return Integer.compare((Integer) o1, (Integer) o2);
        if (clazz == Long.class || clazz == long.class) {
            long l1 = (Long) o1;
            long l2 = (Long) o2;
            return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
        }
        if (clazz == Float.class || clazz == float.class)
            return Float.compare((Float) o1, (Float) o2);
        if (clazz == Double.class || clazz == double.class)
            return Double.compare((Double) o1, (Double) o2);
        if (clazz == FNTimestamp.class)
            return ((FNTimestamp) o1).compareTo((FNTimestamp) o2);
        if (clazz == FNDate.class)
            return ((FNDate) o1).compareTo((FNDate) o2);
        // Any class not listed above ends the whole sort with this exception.
        throw new RuntimeException("Don't know how to sort the data of type "+ clazz);
    }
}
