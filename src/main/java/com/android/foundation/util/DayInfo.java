package com.android.foundation.util;

/**
 * A weekday (1 Monday ... 7 Sunday) with a time of day, as read from a "WED 10:30" string.
 */
class DayInfo {

    final int weekOffset;
    final int hour;
    final int minutes;

    /**
     * No range check is made on any value.
     */
    DayInfo(int weekOffset, int hour, int minutes) {
        this.weekOffset = weekOffset;
        this.hour = hour;
        this.minutes = minutes;
    }
}
