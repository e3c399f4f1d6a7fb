package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text field with a drop-down arrow that shows the text of the selected object, or its hint
 * while nothing is selected. The host opens its own chooser on click and sets the choice.
 */
public class FNDropDown extends FNTextView {

    private Object selectedObject;

    public FNDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The arrow sits on the end side, so it moves to the left in right-to-left layouts.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
    }

    /**
     * The shown text is set here together with the object and is never derived from it.
     */
    public void setSelectedObject(Object selectedObject, String text) {
        this.selectedObject = selectedObject;
        setText(text);
    }

    public Object getSelectedObject() {
        return selectedObject;
    }
}
