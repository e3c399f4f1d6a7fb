package com.ralrotix.zipinventory.charting.data;

/**
 * One slice and its value. The caller may tie an object to it (e.g. the row index); nothing
 * reads that back.
 */
public class PieEntry {

    private final float value;

    public PieEntry(float value, Object data) {
        // The data argument is not kept.
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
