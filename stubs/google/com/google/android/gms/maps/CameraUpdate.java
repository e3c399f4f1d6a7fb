package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' CameraUpdate: a camera move, which the stand-in map ignores.
 */
public final class CameraUpdate {
}
