package com.android.foundation.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.android.foundation.util.FNUIUtil;

/**
 * Switch with its label (android:text) on the left. With left and right texts set, the thumb
 * shows the left text while checked and the right text while unchecked, so checked means the left
 * option.
 */
public class FNTextSwitch extends SwitchCompat {

    public interface OnSwitchChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private OnSwitchChangeListener onSwitchChangeListener;

    public FNTextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is also called at once with the current state.
     */
    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        setOnSwitchChangeListener(listener, true);
    }

    /**
     * With notifyNow the listener is called at once with the current state.
     */
    public void setOnSwitchChangeListener(OnSwitchChangeListener listener, boolean notifyNow) {
        onSwitchChangeListener = listener;
        // Calling at once lets a screen set itself up from the switch's current state.
        if (notifyNow) listener.onCheckedChanged(isChecked());
    }

    /**
     * Tells the listener every time, even when the state stays the same, so a screen can rebuild
     * its content from the switch on each set.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Null until a listener is set, so calls from the superclass constructor notify no one.
        if (onSwitchChangeListener != null) onSwitchChangeListener.onCheckedChanged(checked);
    }

    /**
     * Selects the right option (unchecked) when true, the left one otherwise, without telling the
     * listener.
     */
    public void changeSelection(boolean isRightSelected) {
        // Goes to the superclass directly so the listener is not called.
        super.setChecked(!isRightSelected);
    }

    public void setLeftTxt(int textRes) {
        setTextOn(getResources().getString(textRes));
        // Without setShowText the on and off texts are not drawn on the thumb.
        setShowText(true);
    }

    public void setRightTxt(int textRes) {
        setTextOff(getResources().getString(textRes));
        setShowText(true);
    }

    public void changeSwitchColor(int thumbColorRes, int trackColorRes) {
        setThumbTintList(ColorStateList.valueOf(FNUIUtil.getColor(thumbColorRes)));
        setTrackTintList(ColorStateList.valueOf(FNUIUtil.getColor(trackColorRes)));
    }
}
