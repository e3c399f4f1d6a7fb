package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.android.foundation.util.FNUtil;

/**
 * Edit text that shows an amount in the app's currency format.
 */
public class FNCurrencyField extends FNEditText {

    public FNCurrencyField(Context context) {
        super(context);
    }

    public FNCurrencyField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(Number value) {
        setText(FNUtil.currencyFormat().format(value));
    }
}
