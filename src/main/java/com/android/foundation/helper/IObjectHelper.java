package com.android.foundation.helper;

import android.view.View;

import com.android.foundation.FNDate;
import com.android.foundation.FNTimestamp;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNTimeUtil;

/**
 * Checks and clock helpers that screens, beans and entities call on themselves; each one is the
 * FNObjectUtil, FNDateUtil or FNTimeUtil method of the same name.
 */
public interface IObjectHelper {

    /**
     * Default methods that forward unchanged, so a class gets them by declaring the interface and
     * can override one for itself alone.
     */
    default boolean isEmpty(Object object) {
        return FNObjectUtil.isEmpty(object);
    }

    default boolean isNonEmpty(Object object) {
        return FNObjectUtil.isNonEmpty(object);
    }

    default boolean isEmptyStr(String string) {
        return FNObjectUtil.isEmptyStr(string);
    }

    default boolean isNonEmptyStr(String string) {
        return FNObjectUtil.isNonEmptyStr(string);
    }

    default boolean isEmptyView(View view) {
        return FNObjectUtil.isEmptyView(view);
    }

    default String getTextFromView(View view) {
        return FNObjectUtil.getTextFromView(view);
    }

    /**
     * Today by the app clock (server time when known, in the app time zone).
     */
    default FNDate currentDate() {
        return FNDateUtil.currentDate();
    }

    /**
     * Now by the app clock (server time when known, in the app time zone).
     */
    default FNTimestamp currentTime() {
        // currentDate and currentTime are separate reads, so a date and a time taken one after the
        // other may not match near midnight.
        return FNTimeUtil.currentTime();
    }
}
