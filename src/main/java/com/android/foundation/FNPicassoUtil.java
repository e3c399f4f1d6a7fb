package com.android.foundation;

import com.squareup.picasso.Picasso;

/**
 * Builds the app's Picasso instance, which FNApplication installs as the singleton that
 * Picasso.get() returns.
 */
public final class FNPicassoUtil {

    /**
     * Images are cached in memory and, through Picasso's default downloader, on disk in the app's
     * cache folder.
     */
    public static Picasso buildPicasso() {
        // No custom settings are applied, so Picasso's defaults hold.
        return new Picasso.Builder(FNApplicationHelper.application()).build();
    }
}
