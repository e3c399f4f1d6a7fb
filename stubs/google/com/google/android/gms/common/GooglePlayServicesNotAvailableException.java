package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException: Play services are
 * missing and cannot be repaired.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
