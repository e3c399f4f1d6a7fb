package com.android.foundation.util;

/**
 * Constant values shared by the UI components.
 */
public final class FNConstants {

    /**
     * Dark grey text colour (#424242), the same as R.color.lightBlack.
     */
    public static final int lightBlackColor = 0xFF424242;
}
