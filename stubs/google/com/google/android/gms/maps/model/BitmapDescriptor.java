package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor: the look of a marker, which the stand-in map does
 * not draw.
 */
public final class BitmapDescriptor {
}
