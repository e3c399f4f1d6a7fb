package com.android.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNTimeUtil;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * A calendar date without time or zone. Immutable: every offset returns a new FNDate. In JSON it
 * travels as text in the server date format (intgDateFormat, e.g. "2024-05-31").
 */
@JsonAdapter(FNDate.GsonAdapter.class)
public class FNDate implements Comparable<FNDate>, Parcelable {

    /**
     * The only state. Equality, hashing, ordering and the parcel all use this LocalDate alone.
     */
    private final LocalDate date;

    private FNDate(LocalDate date) {
        this.date = date;
    }

    /**
     * The date the given date-time shows in its own zone.
     */
    public FNDate(DateTime dateTime) {
        this(dateTime.toLocalDate());
    }

    /**
     * The date of the instant in FNTimeUtil.defaultTimezone().
     */
    public FNDate(long millis) {
        // The same instant can fall on different dates in different zones. Just before midnight
        // UTC it is already the next day in any zone ahead of UTC.
        this(new LocalDate(millis, FNTimeUtil.defaultTimezone()));
    }

    /**
     * The month starts at 1.
     */
    public FNDate(int year, int monthOfYear, int dayOfMonth) {
        // Joda rejects a day that does not exist, such as 2024-02-30, with an
        // IllegalFieldValueException.
        this(new LocalDate(year, monthOfYear, dayOfMonth));
    }

    /**
     * Today by the device clock in the application time zone; FNDateUtil.currentDate() follows the
     * server clock instead.
     */
    public static FNDate currentDate() {
        return FNTimestamp.currentTime().toFnDate();
    }

    public int year() {
        return date.getYear();
    }

    public int monthOfYear() {
        return date.getMonthOfYear();
    }

    public int dayOfMonth() {
        return date.getDayOfMonth();
    }

    /**
     * 1 is Monday and 7 is Sunday.
     */
    public int dayOfWeek() {
        return date.getDayOfWeek();
    }

    /**
     * Midnight at the start of this date in FNTimeUtil.defaultTimezone().
     */
    public java.util.Date toDate() {
        return date.toDateTimeAtStartOfDay(FNTimeUtil.defaultTimezone()).toDate();
    }

    public java.sql.Date toSqlDate() {
        return new java.sql.Date(toDate().getTime());
    }

    public FNDate offSetDay(int days) {
        return new FNDate(date.plusDays(days));
    }

    /**
     * The week starts on the application's weekStartOffset() day.
     */
    public FNDate startOfWeek() {
        return startOfWeek(FNApplicationHelper.application().weekStartOffset());
    }

    /**
     * The latest date on or before this one that falls on weekStartDay (1 Monday ... 7 Sunday).
     */
    public FNDate startOfWeek(int weekStartDay) {
        // The +7 keeps the left side non-negative, because Java's % keeps the sign of the
        // dividend. For a Wednesday (3) with a Sunday start (7), (3 - 7 + 7) % 7 = 3, so it steps
        // back three days. A date already on the start day steps back 0.
        return offSetDay(-((dayOfWeek() - weekStartDay + 7) % 7));
    }

    public FNDate startOfMonth() {
        return new FNDate(date.withDayOfMonth(1));
    }

    /**
     * One period back: a month, one or two weeks, or otherwise a day.
     */
    public FNDate prevDateForIID(FNEnum iid) {
        // Month steps clamp to the last valid day, so 2024-03-31 minus a month gives 2024-02-29.
        return new FNDate(date.minus(periodForIID(iid)));
    }

    public FNDate nextDateForIID(FNEnum iid) {
        return new FNDate(date.plus(periodForIID(iid)));
    }

    private static org.joda.time.Period periodForIID(FNEnum iid) {
        // Null and any value other than the three periods below mean one day.
        if (iid == null)
            return org.joda.time.Period.days(1);

        switch (iid) {
            case MONTHLY:
                return org.joda.time.Period.months(1);
            case WEEKLY:
                return org.joda.time.Period.weeks(1);
            case TWO_WEEK:
                return org.joda.time.Period.weeks(2);
            default:
                return org.joda.time.Period.days(1);
        }
    }

    /**
     * Text for a selected period: month and year for a month, the first and last day for one or
     * two weeks, otherwise the date in header format.
     */
    public String dateString(FNEnum iid) {
        if (iid == FNEnum.MONTHLY)
            return FNDateUtil.monthYearFormat().format(toDate());
        if (iid == FNEnum.WEEKLY || iid == FNEnum.TWO_WEEK)
            return toDateSelection() + " - " + nextDateForIID(iid).offSetDay(-1).toDateSelection();
        return toHeaderFormat();
    }

    public boolean before(FNDate other) {
        return date.isBefore(other.date);
    }

    public boolean after(FNDate other) {
        return date.isAfter(other.date);
    }

    /**
     * Server date format (intgDateFormat), as sent in requests and read from responses.
     */
    public String toServerFormat() {
        return FNDateUtil.serverDateFormatter().format(toDate());
    }

    /**
     * The logged-in user's date format; it is the server format unless the user has a custom one.
     */
    public String toCustFormat() {
        return FNDateUtil.customerDateFormatter().format(toDate());
    }

    public String toHeaderFormat() {
        return FNDateUtil.headerDateFormatter().format(toDate());
    }

    /**
     * For example "May 31 '24".
     */
    public String toDateSelection() {
        return FNDateUtil.dateSelectionFormat().format(toDate());
    }

    /**
     * The date selection text, which is how option lists show a date.
     */
    @Override
    public String toString() {
        return toDateSelection();
    }

    @Override
    public int compareTo(FNDate other) {
        return date.compareTo(other.date);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FNDate && date.equals(((FNDate) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ISO yyyy-MM-dd text carries no zone, so LocalDate.parse below restores the same date
        // whatever the default zone is.
        dest.writeString(date.toString());
    }

    public static final Creator<FNDate> CREATOR = new Creator<FNDate>() {
        @Override
        public FNDate createFromParcel(Parcel in) {
            return new FNDate(LocalDate.parse(in.readString()));
        }

        @Override
        public FNDate[] newArray(int size) {
            return new FNDate[size];
        }
    };

    /**
     * Reads and writes the date as a string in the server date format.
     */
    static class GsonAdapter extends TypeAdapter<FNDate> {
        @Override
        public void write(JsonWriter out, FNDate value) throws IOException {
            out.value(value.toServerFormat());
        }

        @Override
        public FNDate read(JsonReader in) throws IOException {
            return FNDateUtil.getDate(in.nextString());
        }
    }
}
