package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: a marker on the stand-in map, which shows nothing.
 */
public final class Marker {

    public void showInfoWindow() {
    }
}
