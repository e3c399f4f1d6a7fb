package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' CameraPosition: the point the camera looks at and its zoom level,
 * which the stand-in map ignores.
 */
public final class CameraPosition {

    public static final class Builder {

        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition();
        }
    }
}
