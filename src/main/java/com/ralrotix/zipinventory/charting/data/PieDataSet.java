package com.ralrotix.zipinventory.charting.data;

import android.graphics.Color;

import com.ralrotix.zipinventory.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie chart and how they are drawn: colours, the gap between slices and where
 * and how the value labels go.
 */
public class PieDataSet {

    /**
     * Where a slice's value label is drawn.
     */
    public enum ValuePosition {
        /** Inside the slice, midway across its ring. */
        INSIDE_SLICE,
        /** Outside the pie, joined to the slice by a two-part line. */
        OUTSIDE_SLICE
    }

    /**
     * The caller's list itself; its values are read again on every draw.
     */
    private final List<PieEntry> entries;
    /**
     * Starts with one dark grey, so getColor works before setColors is called.
     */
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
    /**
     * By default the line starts at 75 % of the radius, reaches 0.3 radius beyond the pie, then
     * runs level for 0.4 radius.
     */
    private float valueLinePart1OffsetPercentage = 75f;
    private float valueLinePart1Length = 0.3f;
    private float valueLinePart2Length = 0.4f;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 13f;
    private PercentFormatter valueFormatter;

    /**
     * The label would name the set in a legend, which PieChart does not draw.
     */
    public PieDataSet(List<PieEntry> entries, String label) {
        // The label is not stored.
        this.entries = entries;
        colors.add(Color.DKGRAY);
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    /**
     * Slice i takes colour i, starting again from the first when there are more slices.
     */
    public void setColors(List<Integer> colors) {
        // Keeps the caller's list. It must not be empty, because getColor takes the index modulo
        // its size.
        this.colors = colors;
    }

    public int getColor(int index) {
        // For example, with 3 colours slice 4 takes colour 1.
        return colors.get(index % colors.size());
    }

    /**
     * Gap between neighbouring slices, in dp.
     */
    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setYValuePosition(ValuePosition yValuePosition) {
        this.yValuePosition = yValuePosition;
    }

    public ValuePosition getYValuePosition() {
        return yValuePosition;
    }

    /**
     * Where the label line starts, as a percentage of the radius from the centre.
     */
    public void setValueLinePart1OffsetPercentage(float valueLinePart1OffsetPercentage) {
        this.valueLinePart1OffsetPercentage = valueLinePart1OffsetPercentage;
    }

    public float getValueLinePart1OffsetPercentage() {
        return valueLinePart1OffsetPercentage;
    }

    /**
     * How far the first, outward part of the label line reaches beyond the pie, as a share of the
     * radius.
     */
    public void setValueLinePart1Length(float valueLinePart1Length) {
        this.valueLinePart1Length = valueLinePart1Length;
    }

    public float getValueLinePart1Length() {
        return valueLinePart1Length;
    }

    /**
     * Length of the second, level part of the label line, as a share of the radius.
     */
    public void setValueLinePart2Length(float valueLinePart2Length) {
        this.valueLinePart2Length = valueLinePart2Length;
    }

    public float getValueLinePart2Length() {
        return valueLinePart2Length;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * In dp.
     */
    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueFormatter(PercentFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * Label text for a value; without a formatter the plain number.
     */
    public String formatValue(float value) {
        // Without a formatter, String.valueOf gives text such as "12.5" or "3.0".
        return valueFormatter == null ? String.valueOf(value) : valueFormatter.getFormattedValue(value);
    }
}
