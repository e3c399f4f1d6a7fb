/*
 * Check box that, once built, applies the library font the same way the other text widgets do and
 * replaces its box with the check_box_drawable resource. Both steps are skipped in the layout
 * editor preview.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.android.foundation.R;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNUIUtil;

/**
 * Generic checkbox component
 */
public class FNCheckBox extends AppCompatCheckBox {

    public FNCheckBox(Context context) {
        super(context);
        init();
    }

    public FNCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FNCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (isInEditMode())
            return;

        if (getTypeface() != null) {
            FNUIUtil.setFontTypeFace(this, this.getTypeface().getStyle());
        } else {
            setTypeFace(FNFont.FONT_REGULAR);
        }
        // Set after the font, so every check box built in a running app shows the shared check
        // mark drawable instead of the theme's default.
        this.setButtonDrawable(FNUIUtil.getDrawable(R.drawable.check_box_drawable));
    }

    public void setTypeFace(FNFont typeface) {
        FNUIUtil.setFontTypeFace(this, typeface);
    }

}
