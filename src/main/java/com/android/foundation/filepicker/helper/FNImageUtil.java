package com.android.foundation.filepicker.helper;

import android.graphics.Color;

import com.android.foundation.util.FNObjectUtil;

/**
 * Helpers for pictures that stand in for a person: initials and their colour.
 */
public final class FNImageUtil {

    /**
     * Colours for initials; white text reads well on each.
     */
    private static final int[] COLORS = {
            Color.rgb(229, 115, 115), Color.rgb(240, 98, 146), Color.rgb(186, 104, 200), Color.rgb(149, 117, 205),
            Color.rgb(121, 134, 203), Color.rgb(100, 181, 246), Color.rgb(79, 195, 247), Color.rgb(77, 182, 172),
            Color.rgb(129, 199, 132), Color.rgb(255, 183, 77), Color.rgb(255, 138, 101), Color.rgb(161, 136, 127)
    };

    /**
     * True when the address names no picture, so initials stand in for it.
     */
    public static boolean isAlphaImg(String url) {
        return FNObjectUtil.isEmptyStr(url);
    }

    /**
     * First letters of the first and last words in upper case, e.g. "john van dyke" gives "JD";
     * an empty name gives "".
     */
    public static String imageInitials(String name) {
        if (name == null || name.trim().isEmpty()) return "";
        // Splitting on runs of whitespace skips extra spaces between words.
        String[] words = name.trim().split("\\s+");
        // A one-word name gives a single letter: "cher" gives "C".
        String initials = words[0].substring(0, 1);
        if (words.length > 1) {
            initials += words[words.length - 1].substring(0, 1);
        }
        return initials.toUpperCase();
    }

    /**
     * The same initials always give the same colour.
     */
    public static int imageColor(String initials) {
        // String.valueOf turns null into "null", so null still maps to a fixed colour. The abs is
        // taken of the remainder, which keeps the index in 0..11 for every hash, Integer.MIN_VALUE
        // included.
        return COLORS[Math.abs(String.valueOf(initials).hashCode() % COLORS.length)];
    }
}
