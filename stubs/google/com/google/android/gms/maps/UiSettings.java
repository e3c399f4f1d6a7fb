package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: the map controls switched on or off; with no map drawn
 * there are none to switch.
 */
public final class UiSettings {

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
