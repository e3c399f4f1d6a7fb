package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.android.foundation.util.FNUtil;

/**
 * Edit text that shows an amount in the app's currency format.
 */
public class FNCurrencyField extends FNEditText {

    public FNCurrencyField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The value is in cents (EOEmpMain.getPayRate() scales the rate by 100), so 1250 shows as $12.50.
     */
    public void setValue(Number value) {
        // value must not be null. The division is done in double, so 1250 becomes 12.5 before it
        // is formatted.
        setText(FNUtil.currencyFormat().format(value.doubleValue() / 100));
    }
}
