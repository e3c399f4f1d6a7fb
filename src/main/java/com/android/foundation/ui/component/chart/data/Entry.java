package com.android.foundation.ui.component.chart.data;

/**
 * One chart point. Its x (the position along the chart) is not kept: only the value is read.
 */
public class Entry {

    private final float y;

    /**
     * x is accepted but dropped; only y is kept.
     */
    public Entry(float x, float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
