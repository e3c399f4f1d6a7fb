/*
 * The circle is a GradientDrawable set as the view's own background, so colour changes go to that
 * drawable and the oval fills whatever size the layout gives the view. Frame setters change the
 * view's layout size, while icon setters change only the text size.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.android.foundation.R;
import com.android.foundation.util.FNUIUtil;

/**
 * Icon glyph or short text (e.g. initials) drawn in white, centred in a filled circle.
 */
public class FNFrameIcon extends FNFontViewField {

    private final GradientDrawable frame = new GradientDrawable();

    public FNFrameIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame.setShape(GradientDrawable.OVAL);
        setBackground(frame);
        setGravity(Gravity.CENTER);
        // The layout editor preview stops here, before the theme colour is looked up through
        // FNUIUtil.
        if (isInEditMode()) return;
        setFrameColor(FNUIUtil.getColor(R.color.appTheamColor));
        setTextColor(Color.WHITE);
    }

    public void setFrameColor(int color) {
        frame.setColor(color);
    }

    /**
     * Sets the circle's diameter in pixels.
     */
    public void setFramePixel(float size) {
        // Works on the layout params the view already has; width and height get the same value so
        // the oval stays a circle, truncated to whole pixels.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) size;
        params.height = (int) size;
        setLayoutParams(params);
    }

    public void setFrameDimen(int dimenRes) {
        setFramePixel(FNUIUtil.getDimension(dimenRes));
    }

    public void setIconPixel(float size) {
        setTextPixel(size);
    }

    public void setIconDimen(int dimenRes) {
        setTextDimen(dimenRes);
    }

    public void setIcon(String icon) {
        setText(icon);
    }
}
