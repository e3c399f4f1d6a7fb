package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: the map controls switched on or off.
 */
public final class UiSettings {

    private boolean isMapToolbarEnabled = true;
    private boolean isMyLocationButtonEnabled = true;
    private boolean isRotateGesturesEnabled = true;
    private boolean isCompassEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        isMapToolbarEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        isMyLocationButtonEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        isRotateGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        isCompassEnabled = enabled;
    }
}
