package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.android.foundation.R;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNUIUtil;

/**
 * Button component
 */
public class FNButton extends AppCompatButton {
    /**
     * Creates an FNButton with given context.
     *
     * @param context
     */
    public FNButton(Context context) {
        this(context, null);
    }

    /**
     * @param context
     * @param attrs
     */
    public FNButton(Context context, AttributeSet attrs) {
        // Routing through the button style attribute keeps the themed look when the view is built
        // in code.
        this(context, attrs, R.attr.buttonStyle);
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public FNButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialization fn
     */
    private void init() {
        if (isInEditMode())
            return;

        // The current style is kept where a typeface exists; otherwise the regular font is used.
        if (getTypeface() != null) {
            FNUIUtil.setFontTypeFace(this, this.getTypeface().getStyle());
        } else {
            setTypeFace(FNFont.FONT_REGULAR);
        }
    }

    /**
     * Sets type of font
     *
     * @param typeface
     */
    public void setTypeFace(FNFont typeface) {
        FNUIUtil.setFontTypeFace(this, typeface);
    }
}
