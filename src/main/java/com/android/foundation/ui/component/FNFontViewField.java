/*
 * A TextView drawn with the application's icon typeface. It has size setters for sp, for dimension
 * resources and for raw pixels, and it dims itself when disabled.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.util.FNUIUtil;

public class FNFontViewField extends AppCompatTextView {
    public FNFontViewField(Context context) {
        this(context, null);
    }

    public FNFontViewField(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FNFontViewField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) return;
        // A failure to load the typeface is ignored, so the view is still built with the default
        // typeface.
        try {
            setTypeface(FNApplicationHelper.application().getIconTypeFace());
        } catch (Exception e) {
        }
        // A default color is set only when no text colors exist yet.
        if(getTextColors() == null){
            setTextColor(FNUIUtil.getColor(R.color.text_color));
        }
    }

    @Override
    public void setTextSize(float size) {
        // The unit is fixed to SP, so setTextSize(14) means 14sp.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
    public void setTextDimen(int res) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, FNUIUtil.getDimension(res));
    }
    public void setTextPixel( float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Half opacity when disabled and full opacity when enabled.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
