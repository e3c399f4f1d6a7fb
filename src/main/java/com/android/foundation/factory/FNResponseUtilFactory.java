/*
 * Keeps one FNResponseUtil per process, built lazily on the first call, so each app can plug in
 * its own response handling through its resources.
 */
package com.android.foundation.factory;

import com.android.foundation.R;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNResponseUtil;
import com.android.foundation.util.FNStringUtil;

public final class FNResponseUtilFactory {

    private static volatile FNResponseUtil util;

    /**
     * The app's FNResponseUtil, created once by reflection from the class named by
     * R.string.response_util.
     */
    public static FNResponseUtil util() {
        if (util == null) {
            synchronized (FNResponseUtilFactory.class) {
                // The second check under the lock makes concurrent first callers share the
                // instance the first of them built.
                if (util == null) {
                    util = FNObjectUtil.objectForClass(FNStringUtil.getStringForID(R.string.response_util), FNResponseUtil.class);
                }
            }
        }
        return util;
    }
}
