package com.android.foundation.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Linear layout the screens use as a tappable link or button made of several views.
 */
public class FNLinearLayout extends LinearLayout {

    /**
     * Only the XML constructor exists, so the layout is inflated rather than built in code.
     */
    public FNLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
