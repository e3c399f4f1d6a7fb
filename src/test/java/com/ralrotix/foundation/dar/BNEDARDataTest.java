package com.ralrotix.foundation.dar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.foundation.FNDate;
import com.android.foundation.ui.component.table.models.FNTableData;
import com.android.foundation.ui.component.table.models.FNTableRow;
import com.android.foundation.ui.helper.FNClockTask;
import com.android.foundation.ui.model.FNUIEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrotix.foundation.entity.EOCurrentUser;
import com.ralrotix.zipinventory.AppTest;

import org.junit.After;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The report's rules on the stand-in's sample day (stubs/server/data/dar.json): 10 quarter hours from store open 04:00. */
public class BNEDARDataTest extends AppTest {

    private final JsonObject dar;
    private final List<String> rows = new ArrayList<>();

    /**
     * JUnit makes a new instance for each test, so a row changed by one test is read fresh for the
     * next.
     */
    public BNEDARDataTest() throws Exception {
        dar = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data/dar.json")))).getAsJsonObject();
        for (JsonElement row : dar.getAsJsonObject("stores").getAsJsonObject("0101").getAsJsonArray("20240305")) {
            rows.add(row.getAsString());
        }
    }

    @After
    public void resetClock() {
        // Tests set the clock through serverTime; real time is restored so later tests are not
        // left on March 2024.
        FNClockTask.getInstance().startClock(System.currentTimeMillis());
    }

    /** Logs in a user with the DAR setup of dar.json at the store's local time hh:mm on the day of March 2024, then parses the CSV. */
    private BNEDARData load(int day, int hour, int minute) {
        JsonObject user = dar.getAsJsonObject("user").deepCopy();
        // strOpenIndex 16 is quarter hours from midnight: 16 × 15 min = 240 min, the 04:00 open.
        user.add("sitesForCustApp", JsonParser.parseString("[{primaryKey:100,id:'0101',strOpenIndex:16,timezone:'America/New_York'}]"));
        user.add("selectedObjectHash", JsonParser.parseString("{ssPK:100}"));
        // The time is given in the store's zone, so hour and minute are store-local.
        user.addProperty("serverTime", ZonedDateTime.of(2024, 3, day, hour, minute, 0, 0, ZoneId.of("America/New_York")).toInstant().toEpochMilli());
        ers().setCurrentUser(new Gson().fromJson(user, EOCurrentUser.class));
        // Clears the earlier parse so each load starts from this user's setup.
        DARHelper.reset();
        // The header line from "columns" goes first, then the day's rows as CSV lines.
        DARHelper.calcBNEDARData(dar.get("columns").getAsString() + "\n" + String.join("\n", rows), new FNDate(2024, 3, 5), null);
        return DARHelper.getBNEDARData();
    }

    /** Each table row as "fixed cell | moving cells", the header first. */
    private static List<String> lines(FNTableData table) {
        List<String> lines = new ArrayList<>();
        lines.add(line(table.headerRow));
        for (FNTableRow row : table.rowGroups.get(0).tableRows) {
            lines.add(row.fixColCell.getDetail1() + ": " + line(row));
        }
        return lines;
    }

    private static String line(FNTableRow row) {
        StringBuilder text = new StringBuilder(row.fixColCell.getTitle());
        for (FNUIEntity cell : row.cells) {
            text.append(" | ").append(cell.getTitle());
        }
        return text.toString();
    }

    @Test
    public void currentDayShowsFutureQuartersWithProjection() {
        // 05:20: the quarter now running (05:15-05:30, index 21) and later ones are not polled yet
        BNEDARData data = load(5, 5, 20);
        assertTrue(data.isCurrentDay());
        // Quarters 0 to 4 (04:00 to 05:15) are polled; the last polled time is the end of quarter
        // 4.
        assertEquals("05:15 AM", data.lastPolledTime());
        // Future cells show the projection key (projSales) or "-", the projected total adds it to the polled total;
        // the hourly view skips the future quarters of the hour in progress.
        assertEquals(Arrays.asList("Day Total | 05 AM | 06 AM | 07 AM | Projected Total",
                "Net Sales: $650.75 | $450.75 | $200.00 | $220.00 | $870.75",
                "Guests: 31 | 22& | 9 | - | 0",
                "Labor Hours: 8.00 | 6.00 | 2.00 | - | 0.00",
                "Labor %: 27.66% | 29.95% | 22.50% | - | 0.00%"), lines(data.dailyActivityReportTable("key1", true)));
        assertEquals(Arrays.asList("Day Total | 04:15 AM | 04:30 AM | 04:45 AM | 05:00 AM | 05:15 AM | 05:30 AM | 05:45 AM | 06:00 AM | 06:15 AM | 06:30 AM | Projected Total",
                "Net Sales: $650.75 | $100.00 | $150.50 | $80.25 | $120.00 | $200.00 | $170.00 | $100.00 | $70.00 | $100.00 | $120.00 | $1,210.75",
                "Guests: 31 | 5 | 7 | 4& | 6 | 9 | - | - | - | - | - | 0",
                "Labor Hours: 8.00 | 1.40 | 1.40 | 1.70 | 2.00 | 2.20 | - | - | - | - | - | 0.00",
                "Labor %: 27.66% | 30.00% | 19.93% | 43.61% | 33.33% | 22.50% | - | - | - | - | - | 0.00%"),
                lines(data.dailyActivityReportTable("key1", false)));
        // Hourly view: index 1 (05 AM) holds polled quarters, index 2 (06 AM) none.
        assertFalse(data.isFutureIndex(1, true));
        assertTrue(data.isFutureIndex(2, true));
        // Quarter view: index 4 is polled, index 5 is the first future one.
        assertFalse(data.isFutureIndex(4, false));
        assertTrue(data.isFutureIndex(5, false));

        // Within the buffer (5 minutes) after a quarter ends, that quarter counts as polled only once it has sales.
        rows.set(4, "0,180,9,2.2,45,0");
        // Quarter 4 now has zero net sales: at 05:20 its 5-minute buffer has passed, so it counts
        // (5); at 05:17 it is inside the buffer without sales, so 4 are polled and the last polled
        // time falls back to 05:00.
        assertEquals(5, load(5, 5, 20).polledIndexesCount());
        assertEquals(4, load(5, 5, 17).polledIndexesCount());
        assertEquals("05:00 AM", DARHelper.getBNEDARData().lastPolledTime());
    }

    @Test
    public void pastDayHoursAddUpToTheDayTotal() {
        // A record whose last field (voids) is left empty is still read; labor hours rounded only on the total
        // are added unrounded, so the hours match the Day Total.
        rows.set(0, "100.00,120,5,1.4,30,");
        // Rounding labor hours only on the total is what stops the hourly sums drifting from the
        // Day Total.
        dar.getAsJsonObject("user").getAsJsonObject("laborDashboardSetup").getAsJsonArray("darColumnArray")
                .get(2).getAsJsonObject().addProperty("rollUpKey", "ROUND_ON_TOTAL");
        BNEDARData data = load(6, 12, 0);
        // On a past day all 10 quarters count as polled.
        assertEquals(10, data.polledIndexesCount());
        List<String> lines = lines(data.dailyActivityReportTable("key1", true));
        // Hours add to the total: 450.75 + 525.75 + 240.00 = 1,216.50.
        assertEquals("Net Sales: $1,216.50 | $450.75 | $525.75 | $240.00", lines.get(1));
        // 6.50 + 7.90 + 3.20 = 17.60, equal to the Day Total because the hours are added
        // unrounded.
        assertEquals("Labor Hours: 17.60 | 6.50 | 7.90 | 3.20", lines.get(3));
    }
}
