package com.ralrotix.zipinventory.charting.formatter;

import java.text.DecimalFormat;

/**
 * Writes a slice value as a percentage with one decimal, e.g. 12.5 as "12.5 %".
 */
public class PercentFormatter {

    /**
     * Uses grouping and always one decimal in the default locale's symbols; for example, 1234.56
     * gives "1,234.6".
     */
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        // The value is not multiplied by 100, so it must already be a percentage.
        return format.format(value) + " %";
    }
}
