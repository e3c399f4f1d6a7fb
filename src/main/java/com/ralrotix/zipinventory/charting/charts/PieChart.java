package com.ralrotix.zipinventory.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrotix.zipinventory.charting.data.PieData;
import com.ralrotix.zipinventory.charting.data.PieDataSet;
import com.ralrotix.zipinventory.charting.data.PieEntry;

import java.util.List;

/**
 * Pie (or, with a hole, doughnut) chart of one data set. Slices run clockwise from twelve
 * o'clock in entry order, each labelled with its value inside the slice or outside on a line.
 */
public class PieChart extends View {

    /**
     * The chart's legend. This chart draws none (the dashboard lists the names beside it), so
     * there is nothing to switch.
     */
    public static class Legend {
        public void setEnabled(boolean enabled) {
        }
    }

    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private PieData data;
    private boolean usePercentValues, drawHoleEnabled;
    /**
     * Both are percents of the pie's radius. The defaults give a hole of half the radius with a
     * ring five points wide around it.
     */
    private float holeRadius = 50f, transparentCircleRadius = 55f;
    private float extraTopOffset, extraBottomOffset;
    /**
     * Animation progress: X opens the slices clockwise, Y grows the pie from its centre.
     */
    private float phaseX = 1f, phaseY = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        slicePaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Labels show each slice's share of the total (0 to 100) instead of its value.
     */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean drawHoleEnabled) {
        this.drawHoleEnabled = drawHoleEnabled;
        invalidate();
    }

    /**
     * Radius of the hole, in percent of the pie's radius.
     */
    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
        invalidate();
    }

    /**
     * Radius of the half-transparent ring drawn around the hole, in percent of the pie's radius;
     * at or below the hole radius no ring shows.
     */
    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
        invalidate();
    }

    /**
     * Extra space above the chart, in dp.
     */
    public void setExtraTopOffset(float extraTopOffset) {
        this.extraTopOffset = extraTopOffset;
        invalidate();
    }

    public void setExtraBottomOffset(float extraBottomOffset) {
        this.extraBottomOffset = extraBottomOffset;
        invalidate();
    }

    /**
     * Opens the slices clockwise over durationX ms while growing the pie over durationY ms.
     */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f).setDuration(durationX);
        animatorX.addUpdateListener(animation -> {
            phaseX = (float) animation.getAnimatedValue();
            invalidate();
        });
        ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f).setDuration(durationY);
        animatorY.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        // Both phases animate up from 0 at the same time; afterwards they stay at 1.
        animatorX.start();
        animatorY.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        PieDataSet dataSet = data.getDataSet();
        List<PieEntry> entries = dataSet.getEntries();
        float total = data.getYValueSum();
        // Nothing is drawn for no entries or a sum of zero or less; this also keeps the divisions
        // by total below safe from zero.
        if (entries.isEmpty() || total <= 0) return;

        // The size is set in dp; multiplying by density gives pixels.
        textPaint.setTextSize(dataSet.getValueTextSize() * density);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        boolean outside = dataSet.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;

        String[] labels = new String[entries.size()];
        float maxLabelWidth = 0;
        for (int i = 0; i < labels.length; i++) {
            float value = entries.get(i).getValue();
            // For example, a value of 25 out of a total of 200 gives a label of 12.5.
            labels[i] = dataSet.formatValue(usePercentValues ? value / total * 100f : value);
            maxLabelWidth = Math.max(maxLabelWidth, textPaint.measureText(labels[i]));
        }

        float top = getPaddingTop() + extraTopOffset * density;
        float bottom = getHeight() - getPaddingBottom() - extraBottomOffset * density;
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float cx = (left + right) / 2, cy = (top + bottom) / 2;
        float radius;
        if (outside) {
            // Leaves room around the pie for the label lines and the widest label.
            float p1 = dataSet.getValueLinePart1Length(), p2 = dataSet.getValueLinePart2Length();
            // Across, half the width must hold radius × (1 + p1 + p2) plus the widest label and a
            // 4 dp gap. Upward and downward only part 1 reaches out, plus one line of text. For
            // example, at density 1 with a width of 400, labels 60 wide, p1 0.3 and p2 0.4: (200 −
            // 60 − 4) / 1.7 = 80.
            radius = Math.min(((right - left) / 2 - maxLabelWidth - 4 * density) / (1 + p1 + p2),
                    ((bottom - top) / 2 - textHeight) / (1 + p1));
        } else {
            radius = Math.min(right - left, bottom - top) / 2;
        }
        // The Y phase grows the pie from its centre, and the labels follow the smaller radius.
        radius *= phaseY;
        if (radius <= 0) return;

        // Slices are drawn as thick arcs between the hole and the edge, so the hole stays
        // transparent.
        float inner = drawHoleEnabled ? radius * holeRadius / 100f : 0;
        // A stroke is centred on its path, so an oval midway between hole and edge with a stroke
        // of radius − inner fills exactly that band. For example, radius 100 with a 50 % hole
        // gives inner 50, a ring radius of 75 and a stroke of 50.
        float ringRadius = (radius + inner) / 2;
        oval.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        slicePaint.setStrokeWidth(radius - inner);
        // Turns the dp gap into the angle it spans at the outer edge (arc length / radius). For
        // example, 2 dp at density 2 with radius 100 gives 0.04 rad, about 2.3°. A single slice
        // gets no gap.
        float gap = entries.size() > 1 ? (float) Math.toDegrees(dataSet.getSliceSpace() * density / radius) : 0;

        // −90° is twelve o'clock, and drawArc angles grow clockwise.
        float angle = -90f;
        float[] midAngles = new float[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // phaseX scales every sweep, so at 0.5 all slices together fill half the circle.
            float sweep = entries.get(i).getValue() / total * 360f * phaseX;
            slicePaint.setColor(dataSet.getColor(i));
            // A slice no wider than the gap is not drawn, but it still takes its angle and keeps
            // its label.
            if (sweep > gap) {
                canvas.drawArc(oval, angle + gap / 2, sweep - gap, false, slicePaint);
            }
            midAngles[i] = angle + sweep / 2;
            angle += sweep;
        }

        if (drawHoleEnabled && transparentCircleRadius > holeRadius) {
            // For example, radius 100 with hole 50 and ring 55 gives a 5 px ring centred at 52.5
            // px, drawn over the slices.
            float ringWidth = radius * (transparentCircleRadius - holeRadius) / 100f;
            slicePaint.setColor(Color.argb(100, 255, 255, 255));
            slicePaint.setStrokeWidth(ringWidth);
            canvas.drawCircle(cx, cy, inner + ringWidth / 2, slicePaint);
        }

        textPaint.setColor(dataSet.getValueTextColor());
        // The stroke width only affects the label lines: one dp.
        textPaint.setStrokeWidth(density);
        // This is the offset from the baseline to the middle of the text, and it is negative.
        // Subtracting it centres each label on its point.
        float textCentre = (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < labels.length; i++) {
            double rad = Math.toRadians(midAngles[i]);
            float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
            if (outside) {
                float start = radius * dataSet.getValueLinePart1OffsetPercentage() / 100f;
                float elbow = radius * (1 + dataSet.getValueLinePart1Length());
                float elbowX = cx + cos * elbow, elbowY = cy + sin * elbow;
                // The level part points away from the pie, rightward on the right half and
                // leftward on the left. At exactly straight up or down, signum(0) leaves no level
                // part.
                float endX = elbowX + Math.signum(cos) * radius * dataSet.getValueLinePart2Length();
                textPaint.setColor(dataSet.getColor(i));
                canvas.drawLine(cx + cos * start, cy + sin * start, elbowX, elbowY, textPaint);
                canvas.drawLine(elbowX, elbowY, endX, elbowY, textPaint);
                textPaint.setColor(dataSet.getValueTextColor());
                // The label is aligned away from the pie so that longer text grows outward, not
                // into the slices.
                textPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(labels[i], endX + Math.signum(cos) * 2 * density, elbowY - textCentre, textPaint);
            } else {
                // In a doughnut the label sits on the ring's midline; in a full pie, at 60 % of
                // the radius.
                float at = inner > 0 ? ringRadius : radius * 0.6f;
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(labels[i], cx + cos * at, cy + sin * at - textCentre, textPaint);
            }
        }
    }
}
