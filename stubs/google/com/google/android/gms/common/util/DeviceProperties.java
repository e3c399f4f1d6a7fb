package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * Stand-in for Google Play services' DeviceProperties: tells tablets and TVs apart from the
 * device's own configuration.
 */
public final class DeviceProperties {

    /**
     * A tablet has a smallest screen width of at least 600dp.
     */
    public static boolean isTablet(Resources resources) {
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTv(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }
}
