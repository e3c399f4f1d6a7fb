/*
 * Applies all of its styling once in the constructor; setMessage only changes the text.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.android.foundation.R;
import com.android.foundation.util.FNUIUtil;

/**
 * Short message in white on a rounded label in the theme colour.
 */
public class FNTag extends FNTextView {

    public FNTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inside the layout editor the styling is skipped and the tag draws as a plain text view.
        if (isInEditMode()) return;
        FNUIUtil.setBackgroundRect(this, R.color.appTheamColor, FNUIUtil.getDimension(R.dimen._5dp));
        setTextColor(Color.WHITE);
        int padding = FNUIUtil.getDimensionInt(R.dimen._5dp);
        // Side padding is twice the top and bottom padding; with a 5dp dimension that is 10dp and
        // 5dp.
        setPadding(padding * 2, padding, padding * 2, padding);
    }

    public void setMessage(String message) {
        setText(message);
    }
}
