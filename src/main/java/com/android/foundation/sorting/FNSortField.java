package com.android.foundation.sorting;

/**
 * One sort key of FNListSort: the field path, its direction and the value class found for it.
 */
public class FNSortField {
    /**
     * The field path FNListSort reads from each item.
     */
    public final String fieldName;
    /**
     * True sorts this key from largest to smallest.
     */
    public final boolean descending;
    /** Set by FNListSort from the first non-empty value; null until then. */
    public Class<?> fieldClass;

    public FNSortField(String fieldName, boolean descending) {
        this.fieldName = fieldName;
        this.descending = descending;
    }
}
