package com.android.foundation.ui.component;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container for one scrolling child (a list or a page).
 */
public class FNSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Only built in code: inflating from XML needs a (Context, AttributeSet) constructor.
     */
    public FNSwipeRefreshLayout(Context context) {
        super(context);
    }
}
