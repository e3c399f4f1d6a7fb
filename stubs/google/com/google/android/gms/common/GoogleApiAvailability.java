package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiAvailability. This build carries no Play services,
 * so they are reported missing and there is no repair notification to show.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always missing here, unlike the real per-device check.
        return ConnectionResult.SERVICE_MISSING;
    }

    public void showErrorNotification(Context context, int errorCode) {
    }
}
