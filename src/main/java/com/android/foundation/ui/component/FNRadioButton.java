/*
 * Radio button that applies the library font and its own button drawable in every constructor,
 * skipping both in the layout editor.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.android.foundation.R;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNUIUtil;

public class FNRadioButton extends AppCompatRadioButton {
    public FNRadioButton(Context context) {
        super(context);
        init();
    }

    public FNRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FNRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) return;
        // An existing typeface keeps its style, such as bold, mapped onto the library font;
        // otherwise the regular font is used.
        if (getTypeface() != (null)) {
            FNUIUtil.setFontTypeFace(this, this.getTypeface().getStyle());
        } else {
            setTypeFace(FNFont.FONT_REGULAR);
        }
        setButtonDrawable(FNUIUtil.getDrawable(R.drawable.radio_button));
    }

    public void setTypeFace(FNFont font) {
        FNUIUtil.setFontTypeFace(this, font);
    }
}
