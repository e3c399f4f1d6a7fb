/*
 * Exposes SmileyRating under this type with the same three constructors. Every override only
 * passes the call to the superclass, so selection, reset, rating and listener behaviour is exactly
 * that of SmileyRating.
 */
package com.ralrotix.foundation.ui.component.smileyrating;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrotix.foundation.ui.component.smileyrating.base.SmileType;
import com.ralrotix.foundation.ui.component.smileyrating.smileys.SmileyRating;

public class ERSRating extends SmileyRating {

    public ERSRating(Context context) {
        // Chains to the three-argument constructor with no attributes and default style 0.
        this(context, null);
    }

    public ERSRating(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ERSRating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * None of these overrides adds logic; each just redeclares the superclass method on this
     * class.
     */
    @Override
    public void resetSmiley() {
        super.resetSmiley();
    }

    @Override
    public void setRating(SmileType type) {
        super.setRating(type);
    }

    @Override
    public void disallowSelection(boolean mSelected) {
        super.disallowSelection(mSelected);
    }

    @Override
    public SmileType getSelectedSmiley() {
        return super.getSelectedSmiley();
    }

    @Override
    public void setSmileySelectedListener(OnSmileySelectedListener listener) {
        super.setSmileySelectedListener(listener);
    }
}
