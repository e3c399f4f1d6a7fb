package com.android.foundation.ui.component.chart;

import com.android.foundation.ui.component.chart.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a line chart: one series (FNChartEntry) per line and the labels of the x axis.
 */
public class FNChartDataSet {

    /**
     * Public and mutable; both lists start empty.
     */
    public List<FNChartEntry> chartEntries = new ArrayList<>();
    public List<String> xAxisLabels = new ArrayList<>();

    public boolean isEmptyXAxisLabels() {
        return xAxisLabels.isEmpty();
    }

    /**
     * A new, empty series; the caller fills it and adds it to chartEntries.
     */
    public FNChartEntry chartEntry(String label, int color) {
        // The series is not added to chartEntries here; until the caller adds it, it is not part
        // of the set.
        return new FNChartEntry(label, color);
    }

    public static class FNChartEntry {
        public final String label;
        public final int color;
        public List<Entry> entries = new ArrayList<>();

        /**
         * Package-private: series outside this package come from chartEntry.
         */
        FNChartEntry(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }
}
