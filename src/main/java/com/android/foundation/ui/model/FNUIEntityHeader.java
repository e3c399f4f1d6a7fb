package com.android.foundation.ui.model;

/**
 * Section header placed among list rows; list adapters build it with the row creator's
 * createHeader instead of createRow.
 */
public class FNUIEntityHeader extends FNUIEntity {

    /**
     * Key of the parent the header groups; 0 or less when the header stands for no parent.
     */
    public long parentPK;

    /**
     * The value is returned as set, without any range check.
     */
    public long getParentPK() {
        return parentPK;
    }
}
