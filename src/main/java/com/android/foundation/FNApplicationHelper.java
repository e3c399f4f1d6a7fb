/*
 * Holds one application object in a static field; application() returns null until
 * setApplicationObj runs, and the typed overload casts it through FNObjectUtil.
 */
package com.android.foundation;

import com.android.foundation.util.FNObjectUtil;

public class FNApplicationHelper {

    private static FNApplication applicationObj;

    public static FNApplication application() {
        return applicationObj;
    }

    public static <T> T application(Class<T> type) {
        return FNObjectUtil.castTo(application(), type);
    }

    public static void setApplicationObj(FNApplication applicationObj) {
        FNApplicationHelper.applicationObj = applicationObj;
    }
}
