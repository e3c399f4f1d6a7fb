package com.ralrotix.zipinventory.charting.data;

import com.ralrotix.zipinventory.charting.formatter.PercentFormatter;

/**
 * What a pie chart shows: one data set. The value settings here apply to that set.
 */
public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        // Forwards to the one data set, so setting a value here or on the set has the same effect.
        dataSet.setValueFormatter(formatter);
    }

    public void setValueTextColor(int color) {
        dataSet.setValueTextColor(color);
    }

    public void setValueTextSize(float size) {
        dataSet.setValueTextSize(size);
    }

    /**
     * Sum of all slice values.
     */
    public float getYValueSum() {
        // The sum is a float. Negative values reduce it, and a sum of zero or less makes PieChart
        // draw nothing.
        float sum = 0;
        for (PieEntry entry : dataSet.getEntries()) {
            sum += entry.getValue();
        }
        return sum;
    }
}
