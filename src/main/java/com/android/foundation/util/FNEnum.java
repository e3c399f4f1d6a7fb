package com.android.foundation.util;

/**
 * Shared identifiers: date selection types (a day, a week, two weeks, a month) and the play/pause
 * state of the image viewer's slide show.
 */
public enum FNEnum {
    /**
     * The first four values are date selection types and the last two are slide show states; keep
     * new values within the right group.
     */
    DAILY,
    WEEKLY,
    TWO_WEEK,
    MONTHLY,
    PLAY,
    PAUSE
}
