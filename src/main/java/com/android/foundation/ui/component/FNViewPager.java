/*
 * A ViewPager whose swiping can be turned off with setPagingEnabled: when the flag is false it
 * neither handles nor intercepts touch events. Pages can still be changed from code.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class FNViewPager extends ViewPager
{
    protected boolean isPagingEnabled = true;

    public FNViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        isPagingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // With paging off, touches are reported as unhandled, so parents may handle them instead.
        return isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean result = false;

        try
        {
            result = isPagingEnabled && super.onInterceptTouchEvent(event);
        }
        catch (Exception ex)
        {
            // errors from the superclass are ignored and the event is not intercepted
        }
        return result;
    }
    public void setPagingEnabled(boolean pagingEnabled)
    {
        this.isPagingEnabled = pagingEnabled;
    }
    
    /**
     * Same flag as set by setPagingEnabled.
     */
    public boolean isSwapingEnable()
    {
        return isPagingEnabled;
    }
}
