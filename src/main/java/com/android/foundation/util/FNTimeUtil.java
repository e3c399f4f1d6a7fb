package com.android.foundation.util;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.FNTimestamp;
import com.android.foundation.ui.helper.FNClockTask;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Time helpers. Time slots are 15-minute indexes counted from midnight, so index 40 is 10:00.
 */
public class FNTimeUtil {

    /**
     * Shared by all callers. A change of the device zone is not seen until reset.
     */
    private static DateTimeZone defaultTimezone;

    /**
     * The zone of the device, read once and kept until setDefaultTimezone(null) or reset().
     */
    public static DateTimeZone defaultTimezone() {
        if (defaultTimezone == null)
            defaultTimezone = DateTimeZone.forTimeZone(TimeZone.getDefault());
        return defaultTimezone;
    }

    /**
     * Null makes the next defaultTimezone() read the device zone again.
     */
    public static void setDefaultTimezone(DateTimeZone timezone) {
        defaultTimezone = timezone;
    }

    public static void reset() {
        defaultTimezone = null;
    }

    /**
     * Now by the server clock of FNClockTask, in the application time zone.
     */
    public static FNTimestamp currentTime() {
        return FNClockTask.getInstance().currentTime();
    }

    /**
     * Parses a server date-time string (intgDateTimeFormat) as a time in the application zone.
     */
    public static FNTimestamp getTimestamp(String dateTime) {
        // Parsing uses the application zone, which can differ from defaultTimezone(). Text that
        // does not match the format throws IllegalArgumentException.
        return new FNTimestamp(DateTimeFormat.forPattern(FNApplicationHelper.application().intgDateTimeFormat())
                .withZone(FNApplicationHelper.application().timezone()).parseDateTime(dateTime));
    }

    /**
     * The date (midnight in defaultTimezone()) plus the given minutes of the day.
     */
    public static FNTimestamp getTimeStamp(Date date, int minutesOfDay) {
        // The date's instant is kept as is, so the minutes count from midnight only when date
        // holds midnight in defaultTimezone().
        return new FNTimestamp(new DateTime(date, defaultTimezone()).plusMinutes(minutesOfDay));
    }

    /**
     * Formats with a date pattern in the timestamp's own zone.
     */
    public static String formatedTimeStamp(FNTimestamp timestamp, String format) {
        return DateTimeFormat.forPattern(format).print(timestamp.dateTime);
    }

    /**
     * Minutes since midnight as a time in the logged-in user's time format; 1440 and more wrap to
     * the next day. With isHourOnly the minutes are left out of the format, e.g. "hh a".
     */
    public static String getTimeStrFromMnts(int mnts, boolean isHourOnly) {
        String format = FNApplicationHelper.application().loggedInUserTimeFormat();
        // LocalTime wraps past 24 hours: 1500 gives 01:00 and -15 gives 23:45. With isHourOnly, a
        // format without ":mm" is used unchanged.
        return LocalTime.MIDNIGHT.plusMinutes(mnts).toString(isHourOnly ? format.replace(":mm", "") : format);
    }

    public static String getTimeStrFromMnts(int mnts) {
        return getTimeStrFromMnts(mnts, false);
    }

    /**
     * The 97 slot labels from midnight to the next midnight, for time wheels.
     */
    public static String[] getTimeArray() {
        // This is 96 slots plus the closing midnight. Index 96 gives 1440, which wraps and prints
        // as midnight.
        String[] times = new String[97];
        for (int i = 0; i < times.length; i++)
            times[i] = getTimeStrFromMnts(i * 15);
        return times;
    }

    /**
     * "start - end" for two slot indexes.
     */
    public static String getTimeRangeFromIndex(int startIndex, int endIndex) {
        return getTimeStrFromMnts(startIndex * 15) + " - " + getTimeStrFromMnts(endIndex * 15);
    }

    /**
     * A duration as hours and minutes, e.g. 510 minutes gives "08:30". The value is in minutes,
     * or in hours when isMinutes is false.
     */
    public static String getDurationString(double value, boolean isMinutes) {
        long mnts = Math.round(isMinutes ? value : value * 60);
        // Math.round counts half a minute as one, e.g. 8.5 hours gives 510 minutes, "08:30". The
        // remainder is made positive, so -90 minutes gives "-01:30".
        return String.format(Locale.getDefault(), "%02d:%02d", mnts / 60, Math.abs(mnts % 60));
    }

    /**
     * Seconds from start to end; positive when end is later.
     */
    public static int secondsDifference(FNTimestamp end, FNTimestamp start) {
        // The division truncates toward zero, so 1999 ms gives 1.
        return (int) ((end.getTime() - start.getTime()) / 1000);
    }

    /**
     * Whole minutes from the first to the second timestamp, rounded up.
     */
    public static int minsCeilDifference(FNTimestamp from, FNTimestamp to) {
        // 61 seconds gives 2, and -61 seconds gives -1.
        return (int) Math.ceil((to.getTime() - from.getTime()) / 60000.0);
    }

    /**
     * The store's business date at the given time: before store open (storeOpenIndex * 15
     * minutes) it is still the previous calendar date.
     */
    public static FNDate storeBusiDate(FNTimestamp time, int storeOpenIndex) {
        FNDate date = time.toFnDate();
        // With storeOpenIndex 20 (05:00), 03:00 on the 10th gives the 9th.
        return time.getMinuteOfDay() < storeOpenIndex * 15 ? date.offSetDay(-1) : date;
    }

    /**
     * Minutes of the current business day counted from its calendar midnight, so a time after
     * midnight but before store open gives more than 1440.
     */
    public static int storeCurrentMnts(int storeOpenIndex) {
        int mnts = currentTime().getMinuteOfDay();
        // With storeOpenIndex 20, 02:00 gives 120 + 1440 = 1560.
        return mnts < storeOpenIndex * 15 ? mnts + 24 * 60 : mnts;
    }

    /**
     * True when the date lies after the store's current business date.
     */
    public static boolean isStoreFutureDate(FNDate date, int storeOpenIndex) {
        return date.after(storeBusiDate(currentTime(), storeOpenIndex));
    }
}
