package com.ralrotix.foundation.dar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.android.foundation.util.FNDateUtil;
import com.google.gson.JsonObject;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.ralrotix.zipinventory.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.StandInServer.Call;

/**
 * The daily activity report from the drawer for the default user of the stand-in. The day before yesterday holds
 * the stand-in's sample day (data/dar.json: ten quarter hours from store open 04:00); other days have no records.
 */
public class DailyActivityReportFragmentTest extends AppTest {

    private ERSMainActivity main;
    private DailyActivityReportFragment report;
    /** Today by the app's clock once logged in (the server's time in the store's time zone). */
    private FNDate today;

    private static String day(FNDate date) {
        return FNDateUtil.formatedDate(date, "yyyyMMdd");
    }

    private static String dataPath(FNDate date) {
        return "/dar/restInt/acme/hourlysalesdata/0101/" + day(date);
    }

    /**
     * Logs in, gives the stand-in's store records for the day before yesterday and opens the report from the drawer;
     * with expireToken the DAR server takes the login's token as expired (code 301) until the test clears it.
     */
    private void openReport(boolean expireToken) {
        main = login();
        today = FNDateUtil.currentDate();
        if (expireToken) {
            server.db.getAsJsonObject("dar").getAsJsonArray("expiredTokens").add(server.db.getAsJsonObject("login")
                    .getAsJsonObject("sessions").getAsJsonObject(USER_EMAIL).get("authenticationToken"));
        }
        JsonObject days = server.db.getAsJsonObject("dar").getAsJsonObject("stores").getAsJsonObject("0101");
        days.add(day(today.offSetDay(-2)), days.get("20240305"));
        tapDrawerRow(main, "MENU_LABOR_DASHBOARD");
        FNFragmentLoader loader = fragment(main, R.id.dataContainer, FNFragmentLoader.class);
        waitFor("the report", () -> loader.getCurrentFragment() instanceof DailyActivityReportFragment && loader.getCurrentFragment().getView() != null);
        report = (DailyActivityReportFragment) loader.getCurrentFragment();
    }

    private View view(int id) {
        return report.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the previous-day arrow twice, to the sample day, and waits for its table. */
    private void goToSampleDay() {
        click(view(R.id.prevDateIcon));
        waitFor("the day before", () -> server.lastCall(dataPath(today.offSetDay(-1))) != null && view(R.id.noRecord).isShown());
        click(view(R.id.prevDateIcon));
        waitFor("the sample day", () -> server.lastCall(dataPath(today.offSetDay(-2))) != null && view(R.id.daily_activity_rpt_table).isShown());
        settle(300);
    }

    /** The table's cells as the user sees them, a line per row: "fixed cell | moving cells", the fixed cell with its title. */
    private List<String> table() {
        ViewGroup table = (ViewGroup) view(R.id.daily_activity_rpt_table);
        List<String> lines = new ArrayList<>();
        int columns = 0;
        for (int i = 0; i < table.getChildCount(); i++) {
            columns += table.getChildAt(i).findViewById(R.id.headerLayoutView).isShown() ? 1 : 0;
        }
        for (int i = 0; i < table.getChildCount(); i++) {
            View cell = table.getChildAt(i);
            boolean header = cell.findViewById(R.id.headerLayoutView).isShown();
            String text = ((TextView) cell.findViewById(header ? R.id.tableColumns : R.id.bodyRowTitle)).getText().toString();
            if (i % columns == 0) {
                lines.add(header ? text : ((TextView) cell.findViewById(R.id.bodyRowTitleDes)).getText() + ": " + text);
            } else {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + " | " + text);
            }
        }
        return lines;
    }

    @Test
    public void viewTheReportOfADayHourlyAndBy15Minutes() throws Exception {
        openReport(false);
        // The DAR server is signed in with the login's token, then asked for today's figures: none yet.
        waitFor("today", () -> server.lastCall(dataPath(today)) != null && view(R.id.noRecord).isShown());
        Call auth = server.lastCall("rest/security/authenticate");
        assertEquals(server.db.getAsJsonObject("login").getAsJsonObject("sessions").getAsJsonObject(USER_EMAIL)
                .get("authenticationToken").getAsString(), auth.header("authToken"));
        assertEquals(USER_EMAIL, server.lastCall(dataPath(today)).header("emailID"));
        assertEquals("No data", text(R.id.noRecord));
        // A day after the store's business day can't be chosen.
        String shown = text(R.id.dateView);
        click(view(R.id.nextDateIcon));
        assertEquals(shown, text(R.id.dateView));
        assertNull(server.lastCall(dataPath(today.offSetDay(1))));

        goToSampleDay();
        assertEquals("Updated as of 04:00 AM", text(R.id.last_accessed_txt));
        assertEquals(Arrays.asList("Day Total | 05 AM | 06 AM | 07 AM",
                "Net Sales: $1,216.50 | $450.75 | $525.75 | $240.00",
                "Guests: 57 | 22& | 24 | 11",
                "Labor Hours: 18.00 | 6.00 | 8.00 | 4.00",
                "Labor %: 29.59% | 29.95% | 30.43% | 27.08%"), table());
        shot(main, "dar_hourly");

        click(view(R.id.hourlySwitch));
        assertEquals(Arrays.asList("Day Total | 04:15 AM | 04:30 AM | 04:45 AM | 05:00 AM | 05:15 AM | 05:30 AM | 05:45 AM | 06:00 AM | 06:15 AM | 06:30 AM",
                "Net Sales: $1,216.50 | $100.00 | $150.50 | $80.25 | $120.00 | $200.00 | $175.75 | $90.00 | $60.00 | $110.00 | $130.00",
                "Guests: 57 | 5 | 7 | 4& | 6 | 9 | 8 | 4 | 3 | 5 | 6",
                "Labor Hours: 18.00 | 1.40 | 1.40 | 1.70 | 2.00 | 2.20 | 2.20 | 2.00 | 1.50 | 1.50 | 1.70",
                "Labor %: 29.59% | 30.00% | 19.93% | 43.61% | 33.33% | 22.50% | 25.60% | 44.44% | 50.00% | 27.27% | 26.92%"), table());
        shot(main, "dar_15min");
    }

    /** Taps the PDF icon and, in the list of reports, the one at this position (none for -1), then OK. */
    private void pickReport(int position) {
        click(view(R.id.pdfViewerCardView));
        // the picker: its title, the list of reports, the OK button
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Select report", ((TextView) picker.getChildAt(0)).getText().toString());
        if (position >= 0) {
            shadowOf((ListView) picker.getChildAt(1)).performItemClick(position);
        }
        click(picker.getChildAt(2));
    }

    @Test
    public void downloadThePdfReportAndOpenIt() throws Exception {
        openReport(false);
        goToSampleDay();
        pickReport(-1);
        // The storage permission is asked for and the user allows it; with no report picked there is nothing to get.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(500, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Please make at least one selection.", ShadowToast.getTextOfLatestToast());

        pickReport(0);
        Intent[] viewer = new Intent[1];
        waitFor("a PDF viewer", () -> (viewer[0] = shadowOf(app()).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(viewer[0].getAction()));
        assertEquals("application/pdf", viewer[0].getType());
        Call download = server.lastCall("/dar/restClk/acme/download/DAILY_SALES/0101/" + day(today.offSetDay(-2)));
        assertEquals("orgname=Acme%20East&contactname=Maria%20Lopez&ishourly=true", download.rawQuery);
        File pdf = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Daily Sales.pdf");
        assertTrue(viewer[0].getData().toString().endsWith("/Daily%20Sales.pdf"));
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF-1.4"));
        assertTrue(content.contains("(Daily Sales \\(hourly\\)) ' (Store 0101, business date " + day(today.offSetDay(-2)) + ")"));
        assertTrue(content.contains("(netSales: 1216.50)"));

        // An organisation name with an ampersand reaches the server whole.
        ers().getCurrentUser().laborDashboardSetup.rptOrgName = "Acme & East";
        pickReport(0);
        waitFor("the second PDF", () -> (viewer[0] = shadowOf(app()).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(viewer[0].getAction()));
        download = server.lastCall("/dar/restClk/acme/download/DAILY_SALES/0101/" + day(today.offSetDay(-2)));
        assertEquals("orgname=Acme%20%26%20East&contactname=Maria%20Lopez&ishourly=true", download.rawQuery);
        content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.contains("(Acme & East, Maria Lopez)"));
    }

    @Test
    public void anExpiredTokenShowsItsMessageAndTheNextLoadSignsInAgain() {
        int start = server.calls.size();
        openReport(true);
        Dialog dialog = dialog();
        assertEquals("Token has been expired", dialogText());
        settle(300);
        for (Call call : server.calls.subList(start, server.calls.size())) {
            assertFalse(call.path.startsWith("/dar/restInt"));
        }
        assertNull(FNApplicationHelper.application().appDataForKey("isDarAuthenticated", Boolean.class));
        assertEquals("No data", text(R.id.noRecord));

        // Once the token is valid again, the next load signs in again before asking for the figures.
        server.db.getAsJsonObject("dar").getAsJsonArray("expiredTokens").remove(0);
        click(dialog.findViewById(R.id.submitButton));
        int calls = server.calls.size();
        goToSampleDay();
        assertEquals("rest/security/authenticate", server.calls.get(calls).actionId);
        assertTrue(FNApplicationHelper.application().appDataForKey("isDarAuthenticated", Boolean.class));
        assertTrue(text(R.id.last_accessed_txt).startsWith("Updated"));

        // The token expires after signing in: the figures are refused, and the next load signs in again.
        server.db.getAsJsonObject("dar").getAsJsonArray("expiredTokens").add(server.db.getAsJsonObject("login")
                .getAsJsonObject("sessions").getAsJsonObject(USER_EMAIL).get("authenticationToken"));
        click(view(R.id.nextDateIcon));
        dialog = dialog();
        assertEquals("Token has been expired", dialogText());
        server.db.getAsJsonObject("dar").getAsJsonArray("expiredTokens").remove(0);
        click(dialog.findViewById(R.id.submitButton));
        Call shown = server.lastCall(dataPath(today.offSetDay(-2)));
        int again = server.calls.size();
        click(view(R.id.prevDateIcon));
        waitFor("the sample day again", () -> server.lastCall(dataPath(today.offSetDay(-2))) != shown && view(R.id.daily_activity_rpt_table).isShown());
        assertEquals("rest/security/authenticate", server.calls.get(again).actionId);
    }

    @Test
    public void aFailedSignInLeavesNoFiguresOnThePage() {
        openReport(false);
        goToSampleDay();
        // The next load has to sign in again, and the DAR server fails: once its message is closed, the page shows
        // no figures rather than the sample day's under the next date.
        FNApplicationHelper.application().storeAppData("isDarAuthenticated", false);
        StandInServer.Handler authenticate = server.handler("rest/security/authenticate");
        server.action("rest/security/authenticate", (call, s) -> {
            StandInServer.Reply reply = StandInServer.Reply.raw("Unavailable", "text/plain");
            reply.status = 500;
            return reply;
        });
        try {
            click(view(R.id.nextDateIcon));
            click(dialog().findViewById(R.id.submitButton));
        } finally {
            server.action("rest/security/authenticate", authenticate);
        }
        settle(300);
        assertTrue(view(R.id.noRecord).isShown());
        assertFalse(view(R.id.daily_activity_rpt_table).isShown());
    }
}
