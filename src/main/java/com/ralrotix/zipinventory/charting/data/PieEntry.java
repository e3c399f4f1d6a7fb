package com.ralrotix.zipinventory.charting.data;

/**
 * One slice: its value and any object the caller ties to it (e.g. the row index).
 */
public class PieEntry {

    private final float value;
    private final Object data;

    public PieEntry(float value, Object data) {
        this.value = value;
        this.data = data;
    }

    public float getValue() {
        return value;
    }

    public Object getData() {
        return data;
    }
}
