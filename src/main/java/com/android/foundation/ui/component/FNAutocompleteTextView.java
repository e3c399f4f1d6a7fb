/*
 * Autocomplete text view that applies the library font as soon as it is built. Each of the three
 * constructors runs the superclass setup first and then init, so the typeface from the layout or
 * style is already in place when init reads it.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNUIUtil;

/**
 * Autocompletetextview component
 */
public class FNAutocompleteTextView extends AppCompatAutoCompleteTextView {
    /**
     * creates Autocompletetextview with context
     *
     * @param context
     */
    public FNAutocompleteTextView(Context context) {
        super(context);
        init();
    }

    /**
     * @param context
     * @param attrs
     */
    public FNAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public FNAutocompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialization of autocompletetextview
     */
    private void init() {
        // Returns early in the layout editor preview, so the preview keeps the default font.
        if (isInEditMode())
            return;

        // When the layout or style gave a typeface, only its style value is passed to FNUIUtil so
        // that style carries over. With no typeface, the regular FNFont is applied.
        if (getTypeface() != null) {
            FNUIUtil.setFontTypeFace(this, this.getTypeface().getStyle());
        } else {
            setTypeFace(FNFont.FONT_REGULAR);
        }
    }

    /**
     * sets typeface of font
     *
     * @param typeface
     */
    public void setTypeFace(FNFont typeface) {
        FNUIUtil.setFontTypeFace(this, typeface);
    }
}
