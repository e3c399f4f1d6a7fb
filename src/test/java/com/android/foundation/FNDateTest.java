package com.android.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNTimeUtil;
import com.ralrotix.foundation.entity.EOCurrentUser;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

import com.ralrotix.zipinventory.AppTest;

/** Dates and times as the server's JSON gives them, and the periods and slots the screens step through. */
public class FNDateTest extends AppTest {

    @Test
    public void serverTextReadAndWritten() {
        FNGson gson = FNGson.store();
        // Server dates come as yyyy-MM-dd text.
        EOCurrentUser user = gson.fromJson(EOCurrentUser.class, "{\"selectedDate\": \"2024-05-31\", \"emailID\": \"a@example.com\"}");
        FNDate date = user.selectedDate;
        // Months here count from 1: 5 is May.
        assertEquals(new FNDate(2024, 5, 31), date);
        assertTrue(gson.toJson(user).contains("\"selectedDate\":\"2024-05-31\""));
        // A null date stays null rather than becoming a default date.
        assertNull(gson.<EOCurrentUser>fromJson(EOCurrentUser.class, "{\"selectedDate\": null}").selectedDate);
        assertEquals("2024-05-31", FNDateUtil.getDate("2024-05-31").toServerFormat());
        assertEquals("May 31 '24", date.toDateSelection());
        assertEquals("Fri, May 31", date.toHeaderFormat());

        // A server time is a wall-clock time in the app's zone, and goes back as the same text.
        FNTimestamp time = gson.fromJson(FNTimestamp.class, "\"2024-05-31 23:45:00\"");
        // The text carries no zone, so it is read as a wall-clock time in the default zone.
        assertEquals(new DateTime(2024, 5, 31, 23, 45, DateTimeZone.getDefault()).getMillis(), time.getTime());
        assertEquals("\"2024-05-31 23:45:00\"", gson.toJson(time));
        assertEquals(date, time.toFnDate());
        assertEquals("23:45", time.timeString());
        // Shown in another zone it is still sent as the app's wall-clock time.
        assertEquals("\"2024-05-31 23:45:00\"", gson.toJson(time.withZone(DateTimeZone.forOffsetHours(9))));
    }

    @Test
    public void periodsAndSlots() {
        FNDate friday = new FNDate(2024, 5, 31);
        // Weeks start on the given day (1 Monday ... 7 Sunday), a date on that day starts its own week.
        assertEquals(new FNDate(2024, 5, 27), friday.startOfWeek(1));
        assertEquals(new FNDate(2024, 5, 26), friday.startOfWeek(7));
        // A Friday with weeks starting on day 5 (Friday) starts its own week.
        assertEquals(friday, friday.startOfWeek(5));
        assertEquals(new FNDate(2024, 5, 1), FNDateUtil.dateForIID(friday, FNEnum.MONTHLY));
        // January 31 plus a month is clamped to February 29 in the leap year 2024.
        assertEquals(new FNDate(2024, 2, 29), new FNDate(2024, 1, 31).nextDateForIID(FNEnum.MONTHLY));
        assertEquals(new FNDate(2024, 5, 17), friday.prevDateForIID(FNEnum.TWO_WEEK));
        assertEquals(new FNDate(2024, 6, 1), friday.nextDateForIID(FNEnum.DAILY));
        // A weekly label spans the seven days from the week's start.
        assertEquals("May 27 '24 - Jun 02 '24", new FNDate(2024, 5, 27).dateString(FNEnum.WEEKLY));
        assertEquals("May '24", friday.dateString(FNEnum.MONTHLY));
        assertEquals("Fri, May 31", friday.dateString(FNEnum.DAILY));

        // 15-minute slots: 97 labels from midnight to midnight; slots 36 to 70 are 09:00 - 17:30, 510 minutes.
        String[] slots = FNTimeUtil.getTimeArray();
        // 96 fifteen-minute slots plus the closing midnight make 97 labels.
        assertEquals(97, slots.length);
        assertEquals("00:00", slots[96]);
        // Index × 15 minutes: 36 gives 540 minutes (09:00), and 70 gives 1050 minutes (17:30).
        assertEquals("09:00 - 17:30", FNTimeUtil.getTimeRangeFromIndex(36, 70));
        // With true the amount is minutes (510 is 8 h 30); with false it is hours (1.5 is 1 h 30).
        assertEquals("08:30", FNTimeUtil.getDurationString(510, true));
        assertEquals("01:30", FNTimeUtil.getDurationString(1.5, false));
        // Past midnight the label wraps; hour-only labels drop the minutes.
        assertEquals("00:30", FNTimeUtil.getTimeStrFromMnts(1470));
        assertEquals("01", FNTimeUtil.getTimeStrFromMnts(25 * 60, true));

        // Before store open the business day is still the previous date.
        FNTimestamp early = new FNTimestamp(new DateTime(2024, 6, 1, 2, 0));
        assertEquals(friday, FNTimeUtil.storeBusiDate(early, 24));
        assertEquals(new FNDate(2024, 6, 1), FNTimeUtil.storeBusiDate(early, 8));
        FNTimestamp later = new FNTimestamp(new DateTime(2024, 6, 3, 1, 59, 30));
        // From June 1 at 02:00 to June 3 at 01:59:30, the day count is 2. The 2879.5 minutes
        // between them round up to 2880.
        assertEquals(2, FNDateUtil.dayCount(early, later));
        assertEquals(2880, FNTimeUtil.minsCeilDifference(early, later));
    }
}
