package com.android.foundation.ui.model;

import java.util.Locale;
import java.util.Objects;

/**
 * Generic row model for pickers, filters, popups and table cells: a title, a detail line, an
 * optional primary key and a checked state, plus free slots for the caller's own objects.
 */
public class FNUIEntity {

    public String title;
    public String detail1;
    public Long primaryKey;
    public boolean isChecked;
    /**
     * Disables the view shown beside the row's check box (for example a pay-rate field).
     */
    public boolean adjViewDisabled;
    public Object rowObject;
    public Object tag;
    public Object extraParam;

    public static FNUIEntity uiEntity(String title) {
        FNUIEntity entity = new FNUIEntity();
        entity.title = title;
        return entity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail1() {
        return detail1;
    }

    public void setDetail1(String detail1) {
        this.detail1 = detail1;
    }

    /**
     * Returns 0 while no primary key is set.
     */
    public long getPrimaryKey() {
        // A key of 0 and no key at all read the same here.
        return primaryKey != null ? primaryKey : 0;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setAdjViewDisabled(boolean adjViewDisabled) {
        this.adjViewDisabled = adjViewDisabled;
    }

    public void setRowObject(Object rowObject) {
        this.rowObject = rowObject;
    }

    /**
     * Same entity means same primary key; a null entity never matches.
     */
    public boolean isEqual(FNUIEntity entity) {
        // Two entities that both have no key count as equal.
        return entity != null && Objects.equals(primaryKey, entity.primaryKey);
    }

    /**
     * List and table search pass the typed text here: a text matches when the title or detail
     * contains it, ignoring case. Any other argument compares identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CharSequence)) return super.equals(obj);
        // Locale.US keeps lowercasing independent of the device language. E.g. "shift" matches the
        // title "Night Shift".
        String text = obj.toString().toLowerCase(Locale.US);
        return (title != null && title.toLowerCase(Locale.US).contains(text))
                || (detail1 != null && detail1.toLowerCase(Locale.US).contains(text));
    }

    /**
     * The title: lists take a row's section letter from it, e.g. a letter header's.
     */
    @Override
    public String toString() {
        // Null when no title is set.
        return title;
    }
}
