package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.foundation.R;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNUIUtil;

/**
 * Edit text that applies the app font and a default text color when the layout gives none.
 */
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

    private void init() {
        if (isInEditMode()) return;
        // Keeps the bold or italic style already set in XML while switching to the app font;
        // otherwise the regular font is used.
        if (getTypeface() != null) {
            int typeFace = getTypeface().getStyle();
            FNUIUtil.setFontTypeFace(this, typeFace);
        } else {
            setTypeFace(FNFont.FONT_REGULAR);
        }
        if (getTextColors() == null) {
            setTextColor(FNUIUtil.getColor(R.color.text_color));
        }
    }

    public void setTypeFace(FNFont typeFace) {
        FNUIUtil.setFontTypeFace(this, typeFace);
    }
}
