package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services are
 * present but need an update or repair. This build carries none, so nothing throws it.
 */
public abstract class GooglePlayServicesRepairableException extends Exception {

    public abstract int getConnectionStatusCode();
}
