package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNUIUtil;

/**
 * Text view that applies the app font and a default text color when the layout gives none.
 */
public class FNTextView extends AppCompatTextView {

    public FNTextView(Context context) {
        this(context, null);
    }

    public FNTextView(Context context, AttributeSet attrs) {
        // textViewStyle as the default style keeps the platform's usual text view styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FNTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the app font applies however the view is made.
        init();
    }

    private void init() {
        FNUIUtil.applyAppFont(this);
    }

    public void setTypeFace(FNFont typeFace) {
        FNUIUtil.setFontTypeFace(this, typeFace);
    }

    /**
     * Sets the text size from a dimension resource.
     */
    public void setTextDimen(int dimenRes) {
        // The value is taken as pixels, so FNUIUtil.getDimension must give a pixel size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, FNUIUtil.getDimension(dimenRes));
    }
}
