package com.android.foundation;

import com.android.foundation.util.FNTimeUtil;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * An instant with the zone it is shown in. Immutable. In JSON it travels as text in the server
 * date-time format (intgDateTimeFormat, e.g. "2024-05-31 14:05:00") in the application time zone.
 */
@JsonAdapter(FNTimestamp.GsonAdapter.class)
public class FNTimestamp implements Comparable<FNTimestamp> {

    /**
     * DateTime is immutable and the field is final, so instances can be shared freely.
     */
    public final DateTime dateTime;

    public FNTimestamp(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * The instant shown in FNTimeUtil.defaultTimezone().
     */
    public FNTimestamp(long millis) {
        this(new DateTime(millis, FNTimeUtil.defaultTimezone()));
    }

    /**
     * Now by the device clock, shown in the given zone.
     */
    public FNTimestamp(DateTimeZone zone) {
        this(DateTime.now(zone));
    }

    /**
     * Now by the device clock in the application time zone; FNTimeUtil.currentTime() follows the
     * server clock instead.
     */
    public static FNTimestamp currentTime() {
        return new FNTimestamp(FNApplicationHelper.application().timezone());
    }

    /**
     * The same instant shown in another zone.
     */
    public FNTimestamp withZone(DateTimeZone zone) {
        // Only the display changes. For example, 14:00 UTC becomes 16:00 in a UTC+2 zone, and
        // getTime() stays the same.
        return new FNTimestamp(dateTime.withZone(zone));
    }

    /**
     * The same wall-clock time in another zone, so the instant changes.
     */
    public FNTimestamp withZoneRetainFields(DateTimeZone zone) {
        // For example, 14:00 UTC becomes 14:00 in a UTC+2 zone, which is two hours earlier as an
        // instant.
        return new FNTimestamp(dateTime.withZoneRetainFields(zone));
    }

    public long getTime() {
        return dateTime.getMillis();
    }

    public int getHoursOfDay() {
        return dateTime.getHourOfDay();
    }

    /**
     * Range 0 to 1439. For example, 14:05 gives 845.
     */
    public int getMinuteOfDay() {
        return dateTime.getMinuteOfDay();
    }

    public FNTimestamp offsetDay(int days) {
        // Calendar days, not 24-hour blocks: the wall-clock time is kept across a daylight-saving
        // change.
        return new FNTimestamp(dateTime.plusDays(days));
    }

    /**
     * The calendar date this timestamp shows in its own zone.
     */
    public FNDate toFnDate() {
        return new FNDate(dateTime);
    }

    /**
     * Midnight of toFnDate(), as FNDate.toDate() gives it.
     */
    public java.util.Date busiDate() {
        return toFnDate().toDate();
    }

    /**
     * The time alone, in the logged-in user's time format.
     */
    public String timeString() {
        return FNTimeUtil.formatedTimeStamp(this, FNApplicationHelper.application().loggedInUserTimeFormat());
    }

    /**
     * Date and time in the logged-in user's formats.
     */
    public String toCustomerFormat() {
        return FNTimeUtil.formatedTimeStamp(this, FNApplicationHelper.application().loggedInUserDateTimeFormat());
    }

    /**
     * Server date-time format (intgDateTimeFormat), in this timestamp's zone.
     */
    public String toServerFormat() {
        return FNTimeUtil.formatedTimeStamp(this, FNApplicationHelper.application().intgDateTimeFormat());
    }

    @Override
    public int compareTo(FNTimestamp other) {
        // Compares instants only, so the same moment in two zones compares equal.
        return dateTime.compareTo(other.dateTime);
    }

    /**
     * Writes the server format and reads it back with FNTimeUtil.getTimestamp.
     */
    static class GsonAdapter extends TypeAdapter<FNTimestamp> {
        @Override
        public void write(JsonWriter out, FNTimestamp value) throws IOException {
            // Converted to the application zone first, so the text always reads in that zone. The
            // zone itself is not written.
            out.value(value.withZone(FNApplicationHelper.application().timezone()).toServerFormat());
        }

        @Override
        public FNTimestamp read(JsonReader in) throws IOException {
            return FNTimeUtil.getTimestamp(in.nextString());
        }
    }
}
