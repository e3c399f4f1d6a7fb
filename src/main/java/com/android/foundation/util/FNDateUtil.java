/*
 * Converts between strings and FNDate, FNTimestamp and java.util.Date values, using patterns taken
 * from application settings plus fixed display patterns. The three formatters built from
 * application settings are created lazily on first use and kept in static fields until reset()
 * clears them, so reset() has to run after those settings change. It also maps time-zone
 * abbreviations to zone IDs, moves dates to week or month starts, and turns strings like "Mon
 * 09:30" into timestamps in the current week or relative to an anchor.
 */
package com.android.foundation.util;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.FNTimestamp;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.ui.helper.FNClockTask;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FNDateUtil {

	private static DateTimeFormatter dateFormatter;

	/**
	 * Joda formatter for the application's integration pattern; serverDateFormatter() wraps the
	 * same pattern in a SimpleDateFormat for java.util.Date parsing.
	 */
	public static DateTimeFormatter dateFormatter() {

		if (dateFormatter == null)
			dateFormatter = DateTimeFormat.forPattern(FNApplicationHelper.application().intgDateFormat());

		return dateFormatter;
	}

	public static String formatedDate(FNDate date, String format) {
		// A null FNDate gives null rather than an exception.
		return date == null ? null : formatedDate(date.toSqlDate(), format);
	}

	public static String formatedDate(java.sql.Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	public static FNDate getDate(String date) {
		return new FNDate(dateFormatter().parseDateTime(date));
	}

	public static FNDate getDate(String date, String f) {
		return new FNDate(DateTimeFormat.forPattern(f).parseDateTime(date));
	}

	public static java.util.Date getUtilDate(String date) {

		java.util.Date dt = null;

		try {
			// On a parse failure the exception is logged and null is returned.
			dt = serverDateFormatter().parse(date);
		} catch (ParseException e) {
			FNExceptionUtil.logException(e);
		}

		return dt;
	}

	private static SimpleDateFormat intgDateFormatter;

	public static SimpleDateFormat serverDateFormatter() {

		if (intgDateFormatter == null)
			intgDateFormatter = new SimpleDateFormat(FNApplicationHelper.application().intgDateFormat());

		return intgDateFormatter;
	}

	private static SimpleDateFormat customerDateFormatter;

	public static SimpleDateFormat customerDateFormatter() {

		if (customerDateFormatter == null)
			customerDateFormatter = new SimpleDateFormat(FNApplicationHelper.application().loggedInUserDateFormat());

		return customerDateFormatter;
	}

	public static SimpleDateFormat defaultRowFormatter() {
		return new SimpleDateFormat("EEE MMM dd");
	}

	public static SimpleDateFormat dateSelectionFormat() {
		return new SimpleDateFormat("MMM dd ''yy");
	}

	public static SimpleDateFormat monthYearFormat() {
		return new SimpleDateFormat("MMMM ''yy");
	}

	public static SimpleDateFormat mailFormatter() {
		return new SimpleDateFormat("MMM dd");
	}

	public static SimpleDateFormat shortDayNameFormatter() {
		return new SimpleDateFormat("EEE");
	}

	private static SimpleDateFormat headerDateFormatter;

	public static SimpleDateFormat headerDateFormatter() {

		if (headerDateFormatter == null)
			headerDateFormatter = new SimpleDateFormat(FNApplicationHelper.application().headerDateFormat());

		return headerDateFormatter;
	}

	public static FNDate currentDate() {
		return FNClockTask.getInstance().currentDate();
	}

	public static FNDate currentWeek() {
		return currentDate().startOfWeek();
	}

	public static FNDate dateForIID(FNEnum iid) {
		return dateForIID(currentDate(), iid);
	}

	/**
	 * A null iid returns the date unchanged; MONTHLY moves to the start of the month, WEEKLY and
	 * TWO_WEEK both move to the start of the week, and any other value leaves the date as is.
	 */
	public static FNDate dateForIID(FNDate date, FNEnum iid) {

		if (iid == null)
			return date;

		switch (iid) {

		case MONTHLY:
			return date.startOfMonth();

		case WEEKLY:
		case TWO_WEEK:
			return date.startOfWeek();

		default:
			return date;
		}
	}

	private static HashMap<String, String> tzMap;

	/**
	 * The map is built on the first call; keys not in it are returned unchanged, so "IST" gives
	 * "Asia/Calcutta" while "UTC" stays "UTC".
	 */
	public static String timeZoneId(String k) {

		if (tzMap == null) {

			tzMap = new HashMap<>();
			tzMap.put("America/Halifax", "America/Puerto_Rico");

			tzMap.put("PST", "PST8PDT");
			tzMap.put("IST", "Asia/Calcutta");
			tzMap.put("CST", "CST6CDT");
			tzMap.put("AST", "America/Anguilla");
			tzMap.put("SST", "Pacific/Samoa");
			tzMap.put("MST", "America/Phoenix");
			tzMap.put("MDT", "MST7MDT");
		}

		String val = tzMap.get(k);
		return val != null ? val : k;
	}

	public static int dayCount(FNTimestamp p, FNTimestamp now) {
		// Integer division drops partial days: 2879 minutes gives 1, 2880 gives 2.
		return FNTimeUtil.minsCeilDifference(p, now) / (24 * 60);
	}

	public static String dayNameByWeekNumber(int n) {

		DateFormatSymbols dfs = DateFormatSymbols.getInstance(Locale.getDefault());
		// Weekday symbols use index 1 for Sunday through 7 for Saturday, so n = 0 gives Sunday, 6
		// gives Saturday and 7 wraps back to Sunday.
		int index = (n % 7) + 1;
		return dfs.getWeekdays()[index];
	}

	public static String monthNameByNumber(int n) {

		DateFormatSymbols dfs = DateFormatSymbols.getInstance(Locale.getDefault());
		// Month symbols start at index 0 for January, so n = 11 gives December and 12 wraps to
		// January.
		int index = n % 12;
		return dfs.getMonths()[index];
	}

	/**
	 * Drops the cached formatters so the next call rebuilds them from the current application
	 * settings.
	 */
	public static void reset() {
		intgDateFormatter = headerDateFormatter = null;
		dateFormatter = null;
		customerDateFormatter = null;
	}

	/**
	 * Numbers days from Monday = 1 to Sunday = 7; case is ignored and any unrecognised name falls
	 * back to 1.
	 */
	private static int dayOfWeekForAbbr(String weekDay) {
		switch (weekDay.toUpperCase()) {

		case "SUNDAY":
		case "SUN":
			return 7;

		case "MONDAY":
		case "MON":
			return 1;

		case "TUESDAY":
		case "TUE":
			return 2;

		case "WEDNESDAY":
		case "WED":
			return 3;

		case "THURSDAY":
		case "THUR":
		case "THU":
			return 4;

		case "FRIDAY":
		case "FRI":
			return 5;

		case "SATURDAY":
		case "SAT":
			return 6;
		}
		return 1;
	}

	public static FNTimestamp fromWeekTimeString(String wt) {
		DayInfo i = extractWeekAndTime(wt);

		// An empty or unparseable string yields the current time instead of failing.
		if (i == null)
			return FNTimestamp.currentTime();

		FNDate d = FNDate.currentDate();
		d = d.startOfWeek(i.weekOffset);
		return new FNTimestamp(new DateTime(d.year(), d.monthOfYear(), d.dayOfMonth(), i.hour, i.minutes, 0));
	}

	public static FNTimestamp addWeekTime(FNTimestamp anchor, String wt) {
		DayInfo i = extractWeekAndTime(wt);

		if (i == null)
			return anchor;

		FNDate d = anchor.toFnDate();
		int n = d.dayOfWeek();

		int off = i.weekOffset;
		// Adding 7 when the target day comes before the anchor's day keeps the result on or after
		// the anchor's date: anchor day 3 and target day 1 give off = 8, so plusDays(5); an equal
		// day keeps the anchor's date with the new hour and minute.
		off = off < n ? off + 7 : off;

		return new FNTimestamp(new DateTime(d.year(), d.monthOfYear(), d.dayOfMonth(), i.hour, i.minutes, 0).plusDays(off - n));
	}

	private static DayInfo extractWeekAndTime(String wt) {

		try {

			if (FNObjectUtil.isEmptyStr(wt))
				return null;

			// Expects a three-letter day, one separator character and hours:minutes, e.g. "Mon
			// 09:30" gives day 1, hour 9, minutes 30; only the first three letters are looked up.
			String day = wt.substring(0, 3).toUpperCase();
			String time = wt.substring(4);

			String[] ts = time.split(":");

			int weekDay = dayOfWeekForAbbr(day);
			int hour = FNObjectUtil.intValue(ts[0]);
			int min = FNObjectUtil.intValue(ts[1]);

			return new DayInfo(weekDay, hour, min);

		} catch (Exception e) {
		}

		// Any exception, such as from a too-short string or a missing minutes part, ends here and
		// returns null.
		return null;
	}
}
