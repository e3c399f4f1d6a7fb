package com.android.foundation.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.foundation.R;
import com.android.foundation.util.FNUIUtil;

/**
 * A caption such as "12/40 Counted" above a horizontal bar filled to a percentage.
 */
public class FNProgressHLine extends LinearLayout {

    private final FNTextView caption;
    private final ProgressBar bar;

    public FNProgressHLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        caption = new FNTextView(context);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100 the percentage is used as the progress directly.
        bar.setMax(100);
        addView(caption, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The layout editor preview stops here and shows the bar untinted.
        if (isInEditMode()) return;
        bar.setProgressTintList(ColorStateList.valueOf(FNUIUtil.getColor(R.color.appTheamColor)));
    }

    /**
     * @param percentage 0 to 100
     * @param value      shown first, e.g. "12/40"
     * @param label      shown after the value, e.g. "Counted"
     */
    public void setValues(double percentage, String value, String label) {
        // Rounded to the nearest whole percent: 12 of 40 gives 30.0, so 30; 33.5 gives 34.
        bar.setProgress((int) Math.round(percentage));
        // "12/40" and "Counted" show as "12/40 Counted"; a null part shows as "null".
        caption.setText(value + " " + label);
    }
}
