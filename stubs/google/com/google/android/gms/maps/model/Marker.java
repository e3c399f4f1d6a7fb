package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: a marker placed on the map from its options; it remembers
 * whether its info window was opened.
 */
public final class Marker {

    private final MarkerOptions options;
    private boolean isInfoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void showInfoWindow() {
        isInfoWindowShown = true;
    }
}
