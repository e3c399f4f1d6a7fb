/*
 * An EditText that applies the application font in each constructor; setTypeFace can later switch
 * it to another FNFont.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNUIUtil;

public class FNEditText extends AppCompatEditText {

    public FNEditText(Context context) {
        super(context);
        init();
    }

    public FNEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FNEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each of the three constructors calls this, so views built in code and views inflated from
     * XML get the same font.
     */
    private void init() {
        FNUIUtil.applyAppFont(this);
    }

    public void setTypeFace(FNFont typeFace) {
        FNUIUtil.setFontTypeFace(this, typeFace);
    }
}
