/*
 * Checked text view whose check mark is either a radio mark or a check box mark. Constructors
 * given an AttributeSet read isSingleSelection from the FNRadioButton styleable, and init then
 * sets the font and picks the mark. selectionType can switch the mark later, and FNChoiceN calls
 * it through setSelectionType.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.android.foundation.R;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNUIUtil;

/**
 * Checkbox component
 */
public class FNCheckedTextView extends AppCompatCheckedTextView {

    /**
     * Selection property indicates whether view is multi/single selection view
     */
    boolean isSingleSelection = false;

    public FNCheckedTextView(Context context) {
        super(context);
        // There is no attribute set here, so isSingleSelection keeps its default false and the
        // check box mark is used.
        init(null);
    }

    public FNCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FNCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Get Attributes From the View
     *
     * @param attrs
     */
    private void initAttr(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.android.foundation.R.styleable.FNRadioButton);
        // The finally block recycles the TypedArray even if reading the attribute throws.
        try {
            this.isSingleSelection = a.getBoolean(R.styleable.FNRadioButton_isSingleSelection, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * sets attributes
     *
     * @param attrs
     */
    private void init(AttributeSet attrs) {
        // Attributes are read before the edit-mode check, so the preview still gets the flag, but
        // init returns before any drawable is set.
        if (attrs != null) {
            initAttr(attrs);
        }
        if (isInEditMode())
            return;

        if (getTypeface() != null) {
            FNUIUtil.setFontTypeFace(this, this.getTypeface().getStyle());
        } else {
            setTypeFace(FNFont.FONT_REGULAR);
        }
        // Set Check box button
        selectionType(isSingleSelection);
    }


    /**
     * Uses a radio mark for single selection and a check box mark otherwise
     *
     * @param singleSelection
     */
    public void selectionType(boolean singleSelection) {
        this.setCheckMarkDrawable(FNUIUtil.getDrawable(singleSelection ? R.drawable.radio_button : R.drawable.check_box_drawable));
    }

    public void setTypeFace(FNFont typeface) {
        FNUIUtil.setFontTypeFace(this, typeface);
    }
}
