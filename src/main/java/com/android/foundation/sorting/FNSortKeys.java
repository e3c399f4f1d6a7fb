package com.android.foundation.sorting;

import java.util.ArrayList;
import java.util.List;

/**
 * The sort keys of FNListSort, in the order they were added; earlier keys take precedence.
 */
public class FNSortKeys {
    private final List<FNSortField> sortFields = new ArrayList<>();

    /**
     * Appends after the keys already added, so this key only breaks ties they leave.
     */
    public void addField(String fieldName, boolean descending) {
        sortFields.add(new FNSortField(fieldName, descending));
    }

    public List<FNSortField> getSortFields() {
        return sortFields;
    }
}
