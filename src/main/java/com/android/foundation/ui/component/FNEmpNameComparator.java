package com.android.foundation.ui.component;

import java.util.Comparator;

/**
 * Orders objects by their text (toString), ignoring case, e.g. employee or contact names and the
 * section letters of a list.
 */
public class FNEmpNameComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        // String.valueOf turns null into "null", so a null item sorts as that text.
        return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
    }
}
