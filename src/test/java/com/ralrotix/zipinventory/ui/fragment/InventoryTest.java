package com.ralrotix.zipinventory.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.ui.component.FNSearchBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.ralrotix.zipinventory.AppTest;
import com.ralrotix.zipinventory.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The inventory jobs from the launcher, on the stand-in's records (stubs/server/data/inventory.json). */
public class InventoryTest extends AppTest {

    /**
     * Set from login() at the start of every test and read by nearly every helper to reach the
     * current fragment, the drawer or the search bar, so no helper may run before it is set.
     */
    private ERSMainActivity main;

    /**
     * The dashboard opens on the weekly report, whose header is the date seven days back as
     * header(7) formats it. Selecting the spinner's second entry switches to the monthly report,
     * whose header is twelve days back. The legend names are read in the order the grid's adapter
     * builds them.
     */
    @Test
    public void dashboardShowsUsageByCategory() throws Exception {
        main = login();
        DashboardFragment dashboard = current(DashboardFragment.class);
        // Waits on the report-type label itself rather than on the fragment, so the assertions
        // after it read the filled report.
        waitFor("the report", () -> text(dashboard, R.id.reportType).equals("Weekly report"));
        assertEquals(header(7), text(dashboard, R.id.dateView));
        assertEquals(Arrays.asList("Liquor", "Beer", "Food"), texts(dashboard, R.id.legendsGridView, R.id.legendName));
        shot(main, "inventory_dashboard");
        ((Spinner) dashboard.getView().findViewById(R.id.inventoryType)).setSelection(1);
        waitFor("the monthly report", () -> text(dashboard, R.id.reportType).equals("Monthly report"));
        assertEquals(header(12), text(dashboard, R.id.dateView));
    }

    @Test
    public void takeNewInventory() throws Exception {
        main = login();
        StrLocationsFragment locations = takeInventory(1);
        // today() is the date in the default store's time zone, which is the app's business day.
        // It is not the JVM's date, which differs for some hours of the day.
        assertEquals("Monthly", server.lastCall("createInventory").str("countFreqID"));
        assertEquals(today().toString(), server.lastCall("createInventory").str("busiDate"));
        assertNotNull(count("Monthly", today().toString()));
        waitFor("the locations", () -> rows(locations) == 3);
        assertEquals(Arrays.asList("Bar", "Dry storage", "Walk-in cooler"), texts(locations, R.id.altaListView, R.id.storageName));
        // Taking the same count again asks first.
        main.onBackPressed();
        DashboardFragment dashboard = current(DashboardFragment.class);
        click(dashboard.getView().findViewById(R.id.createInvTile));
        TakeInventoryFragment take = current(TakeInventoryFragment.class);
        ((Spinner) take.getView().findViewById(R.id.inventoryType)).setSelection(1);
        // Lets the spinner's posted selection callback run before the submit reads the chosen
        // frequency.
        settle(100);
        click(take.getView().findViewById(R.id.submitButton));
        waitFor("the question", () -> latestDialogText().equals("You already have a Monthly inventory for " + today() + ". Do you want to continue?"));
        shot(main, "inventory_take_again");
        // The dialog's submit button is the yes answer, and reaching StrLocationsFragment is the
        // only check that it took effect.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submitButton));
        current(StrLocationsFragment.class);
        assertEquals(3, server.db.getAsJsonObject("inventory").getAsJsonArray("inventories").size());
    }

    /**
     * The existing list holds two counts, weekly and then monthly, dated seven and twelve days
     * back. Its request ends at today's business date. Opening the first count shows the seeded
     * weekly count's locations.
     */
    @Test
    public void browseExistingInventories() throws Exception {
        main = login();
        tapDrawerRow(main, "MENU_EXISTING_INVENTORY");
        ExistingInventoryFragment existing = current(ExistingInventoryFragment.class);
        // rows() returns -1 while no adapter is set, so this wait also covers the list's load.
        waitFor("the list", () -> rows(existing) == 2);
        assertEquals(today().toString(), server.lastCall("getInventoryList").str("endBusiDate"));
        assertEquals(Arrays.asList(header(7), header(12)), texts(existing, R.id.altaListView, R.id.invExistingDate));
        assertEquals(Arrays.asList("Weekly", "Monthly"), texts(existing, R.id.altaListView, R.id.invTypeName));
        // The first row's variance is shown with one space before the percent sign.
        assertEquals("6.96 %", texts(existing, R.id.altaListView, R.id.variancePerValue).get(0));
        shot(main, "inventory_existing");
        click(row(existing, 0));
        StrLocationsFragment locations = current(StrLocationsFragment.class);
        waitFor("the locations", () -> rows(locations) == 3);
        // The seeded count, seven days before the stand-in's own date.
        assertEquals(LocalDate.now().minusDays(7).toString(), server.lastCall("storageLocations").str("busiDate"));
        // The seeded count has all five items of its first location counted. Its action button
        // reads Unpost, the label postAndUnpostInventory sees once a count is posted.
        assertEquals("5/5 Counted", texts(locations, R.id.altaListView, R.id.item_counted_status).get(0));
        assertEquals("Unpost", text(locations, R.id.cancelButton));
    }

    /**
     * A weekly count for today is added with one stored count under each of two keys, in the same
     * shape count() reads. Frequency index 0 then opens that count. Each progress bar holds its
     * location's counted share in percent: 1 of 5 gives 20, 1 of 3 gives 33, and the empty
     * location's 0/0 shows 0.
     */
    @Test
    public void storageLocationsShowProgress() throws Exception {
        main = login();
        // The literal uses single quotes, which Gson's parseString accepts because it parses
        // leniently.
        server.db.getAsJsonObject("inventory").getAsJsonArray("inventories").add(JsonParser.parseString(
                "{'countFreqID':'Weekly','busiDate':'" + today() + "','isPosted':false,'counts':{'101':{'2':3},'201':{'5':1}}}"));
        StrLocationsFragment locations = takeInventory(0);
        waitFor("the locations", () -> rows(locations) == 3);
        assertEquals("Weekly", server.lastCall("storageLocations").str("countFreqID"));
        assertEquals(Arrays.asList("1/5 Counted", "0/0 Counted", "1/3 Counted"), texts(locations, R.id.altaListView, R.id.item_counted_status));
        assertEquals(Arrays.asList(20, 0, 33), progress(locations));
        assertEquals(Arrays.asList("$54.00", "$0.00", "$36.00"), texts(locations, R.id.altaListView, R.id.inventoryValue));
        shot(main, "inventory_locations");
    }

    @Test
    public void countItemsAndSave() throws Exception {
        main = login();
        StrLocationsFragment locations = takeInventory(0);
        waitFor("the locations", () -> rows(locations) == 3);
        click(row(locations, 0));
        ItemFragment items = current(ItemFragment.class);
        ItemSummaryFragment summary = fragment(main, R.id.itemContainer, ItemSummaryFragment.class);
        click(row(summary, 0));
        ItemDetailFragment detail = fragment(main, R.id.itemContainer, ItemDetailFragment.class);
        // The calculator works out 2+3, which is typed as the Vodka bottle count.
        click(items.getView().findViewById(R.id.calcImg));
        Dialog calculator = ShadowDialog.getLatestDialog();
        // Each calculator key is found by its exact text. button(..., null) then reads the first
        // TextView in the dialog, which holds the result of 2+3.
        for (String key : new String[]{"2", "+", "3", "="}) click(button(calculator.getWindow().getDecorView(), key));
        assertEquals("5", ((TextView) button(calculator.getWindow().getDecorView(), null)).getText().toString());
        calculator.dismiss();
        // Row 1 of page 0 is built fresh from the adapter, so its value view carries the app's
        // click listener, which opens the keypad dialog.
        click(row(page(detail, 0), 1).findViewById(R.id.value));
        Dialog keypad = ShadowDialog.getLatestDialog();
        click(keypad.findViewById(R.id.button5));
        click(keypad.findViewById(R.id.submitButton));
        // The Gin partial bottle is marked at three quarters.
        ViewPager pager = detail.getView().findViewById(R.id.fragmentLoaderviewpager);
        pager.setCurrentItem(1);
        click(row(page(detail, 1), 1).findViewById(R.id.partialBottle));
        PartialBottleFragment partial = current(PartialBottleFragment.class);
        settle(300);
        View bottle = partial.getView().findViewById(R.id.container);
        int[] at = new int[2];
        bottle.getLocationOnScreen(at);
        // The touch is placed a quarter of the bottle's height below its top on screen, at (10,
        // at[1] + height / 4). The app records this position as 0.75, as the following assertion
        // checks. Both the down and the up event go to the button view.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            partial.getView().findViewById(R.id.button).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, at[1] + bottle.getHeight() / 4f, 0));
        }
        shot(main, "inventory_partial_bottle");
        click(partial.getView().findViewById(R.id.submitButton));
        ItemDetailFragment back = fragment(main, R.id.itemContainer, ItemDetailFragment.class);
        assertEquals("0.75", text(row(page(back, 1), 1), R.id.qtyValueNonEditable));
        ViewPager pager2 = back.getView().findViewById(R.id.fragmentLoaderviewpager);
        // getCount() - 1 is the index of the last pager page, which is shown before the detail's
        // submit is tapped.
        pager2.setCurrentItem(pager2.getAdapter().getCount() - 1);
        settle(300);
        shot(main, "inventory_last_page");
        click(back.getView().findViewById(R.id.submitButton));
        waitFor("the message", () -> latestDialogText().equals("2 item counts saved."));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submitButton));
        StrLocationsFragment reloaded = current(StrLocationsFragment.class);
        // After saving, the reloaded first location counts 2/5: the Vodka and Gin items just
        // entered.
        waitFor("the progress", () -> rows(reloaded) == 3 && texts(reloaded, R.id.altaListView, R.id.item_counted_status).get(0).equals("2/5 Counted"));
        JsonObject counts = count("Weekly", today().toString()).getAsJsonObject("counts");
        assertEquals(5, counts.getAsJsonObject("101").get("2").getAsDouble(), 0);
        assertEquals(0.75, counts.getAsJsonObject("102").get("3").getAsDouble(), 0);
        // Opened again, the location shows the saved counts.
        click(row(reloaded, 0));
        current(ItemFragment.class);
        ItemSummaryFragment again = fragment(main, R.id.itemContainer, ItemSummaryFragment.class);
        // Each summary row shows its current count as " : " followed by the stored value as a
        // decimal, in the adapter's order.
        assertEquals(Arrays.asList(" : 5.0", " : 0.75", " : 0.0", " : 0.0", " : 0.0"), texts(again, R.id.altaListView, R.id.currentCount));
        shot(main, "inventory_counted");
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    public void countOnTabletGrid() throws Exception {
        main = login();
        StrLocationsFragment locations = takeInventory(0);
        waitFor("the locations", () -> rows(locations) == 3);
        click(row(locations, 0));
        ItemTabFragment grid = current(ItemTabFragment.class);
        click(((ViewGroup) row(grid, 0).findViewById(R.id.valuesContainer)).getChildAt(1).findViewById(R.id.value));
        Dialog keypad = ShadowDialog.getLatestDialog();
        click(keypad.findViewById(R.id.button7));
        click(keypad.findViewById(R.id.submitButton));
        click(grid.getView().findViewById(R.id.saveBtn));
        waitFor("the message", () -> latestDialogText().equals("1 item counts saved."));
        assertEquals("$126.00", text(row(grid, 0), R.id.actualDollars));
        assertEquals(7, count("Weekly", today().toString()).getAsJsonObject("counts").getAsJsonObject("101").get("2").getAsDouble(), 0);
        shot(main, "inventory_tablet");
    }

    /**
     * Row 1 is Dry storage. Icon 2 starts the voice recognizer for a result. A cancelled result
     * with null data must still leave ItemFragment as the current fragment.
     */
    @Test
    public void emptyLocationSurvivesCancelledVoiceSearch() throws Exception {
        main = login();
        StrLocationsFragment locations = takeInventory(0);
        waitFor("the locations", () -> rows(locations) == 3);
        // Dry storage has no items, so no summary or detail page is placed.
        click(row(locations, 1));
        current(ItemFragment.class);
        click(searchBarIcon(2));
        // The shadow hands back the intent the icon started, and receiveResult delivers the result
        // to the main activity as Android would.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settle(100);
        assertTrue(main.getCurrentFragment() instanceof ItemFragment);
    }

    /**
     * A typed word is sent as searchText, and the results list each item with its storage
     * location. A word with no match gives zero rows and hides the footer. Voice searches only the
     * recognizer's first result. A cancelled scan shows a toast and stays on the locations. A
     * scanned EAN-13 is sent as barCode, and tapping its result opens the item's location summary.
     */
    @Test
    public void findItemByTextVoiceAndBarcode() throws Exception {
        main = login();
        StrLocationsFragment locations = takeInventory(0);
        waitFor("the locations", () -> rows(locations) == 3);
        search("gin");
        SearchResultFragment results = current(SearchResultFragment.class);
        waitFor("the results", () -> rows(results) == 1);
        assertEquals("gin", server.lastCall("searchVendorItems").str("searchText"));
        assertEquals(Arrays.asList("Gin 750ml"), texts(results, R.id.altaListView, R.id.vendorItemDes));
        assertEquals(Arrays.asList("Bar"), texts(results, R.id.altaListView, R.id.storageLocDesc));
        // A word with no match shows an empty list and no "search again" footer.
        search("absinthe");
        waitFor("no results", () -> "absinthe".equals(server.lastCall("searchVendorItems").str("searchText")) && rows(results) == 0);
        assertEquals(View.GONE, results.getView().findViewById(R.id.footerLayout).getVisibility());
        // Voice: the recognizer's first result is searched.
        Intent voice = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("rum", "run")));
        click(searchBarIcon(2));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, voice);
        waitFor("the voice search", () -> "rum".equals(server.lastCall("searchVendorItems").str("searchText")) && rows(results) == 1);
        main.onBackPressed();
        current(StrLocationsFragment.class);
        // Barcode: a cancelled scan searches nothing; the scanner's result is searched by barcode and its item opened.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        click(searchBarIcon(3));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        settle(200);
        assertEquals("No barcode detected", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getCurrentFragment() instanceof StrLocationsFragment);
        click(searchBarIcon(3));
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        // The result carries the scanned code and its format under SCAN_RESULT and
        // SCAN_RESULT_FORMAT.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "0080480280024").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        SearchResultFragment scanned = current(SearchResultFragment.class);
        waitFor("the barcode search", () -> rows(scanned) == 1);
        assertEquals("0080480280024", server.lastCall("searchVendorItems").str("barCode"));
        assertEquals(Arrays.asList("Vodka 1L"), texts(scanned, R.id.altaListView, R.id.vendorItemDes));
        shot(main, "inventory_search");
        click(row(scanned, 0));
        current(ItemFragment.class);
        // Opening the scanned item requests that location's items with its name, "Bar", as the
        // storage location text.
        assertEquals("Bar", server.lastCall("vendorItems").str("storageLocationText"));
        fragment(main, R.id.itemContainer, ItemSummaryFragment.class);
    }

    /**
     * A word searched from a barcode's results replaces the barcode. The request carries
     * searchText "gin" and no barCode parameter, and the list shows the word's results.
     */
    @Test
    public void wordSearchAfterBarcodeSearch() throws Exception {
        main = login();
        StrLocationsFragment locations = takeInventory(0);
        waitFor("the locations", () -> rows(locations) == 3);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        click(searchBarIcon(3));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "0080480280024").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        SearchResultFragment results = current(SearchResultFragment.class);
        waitFor("the barcode search", () -> rows(results) == 1);
        // A word typed on the barcode's results is searched instead of the barcode.
        search("gin");
        waitFor("the word search", () -> "gin".equals(server.lastCall("searchVendorItems").str("searchText")));
        assertNull(server.lastCall("searchVendorItems").str("barCode"));
        waitFor("the word's results", () -> texts(results, R.id.altaListView, R.id.vendorItemDes).equals(Arrays.asList("Gin 750ml")));
    }

    @Test
    public void searchWhenLocationsFailedToLoad() throws Exception {
        main = login();
        tapDrawerRow(main, "MENU_EXISTING_INVENTORY");
        ExistingInventoryFragment existing = current(ExistingInventoryFragment.class);
        waitFor("the list", () -> rows(existing) == 2);
        // The Weekly count is gone from the server by the time it is opened.
        server.db.getAsJsonObject("inventory").getAsJsonArray("inventories").remove(0);
        click(row(existing, 0));
        current(StrLocationsFragment.class);
        waitFor("the error", () -> latestDialogText().startsWith("There is no Weekly inventory"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submitButton));
        search("gin");
        SearchResultFragment results = current(SearchResultFragment.class);
        waitFor("the results", () -> rows(results) == 1);
        assertEquals(Arrays.asList("Gin 750ml"), texts(results, R.id.altaListView, R.id.vendorItemDes));
    }

    @Test
    public void postAndUnpostInventory() throws Exception {
        main = login();
        StrLocationsFragment locations = takeInventory(0);
        waitFor("the locations", () -> rows(locations) == 3);
        assertEquals("Post", text(locations, R.id.cancelButton));
        click(locations.getView().findViewById(R.id.cancelButton));
        waitFor("the post", () -> text(locations, R.id.cancelButton).equals("Unpost"));
        assertEquals("true", server.lastCall("postInventory").str("isPosted"));
        assertTrue(count("Weekly", today().toString()).get("isPosted").getAsBoolean());
        shot(main, "inventory_posted");
        click(locations.getView().findViewById(R.id.cancelButton));
        waitFor("the unpost", () -> text(locations, R.id.cancelButton).equals("Post"));
        assertFalse(count("Weekly", today().toString()).get("isPosted").getAsBoolean());
    }

    /**
     * The default summary requests category "1", weekly counts and actual data. It lists the
     * non-zero items by dollar variance from high to low: $44.0, $20.0, then a negative $9.0 shown
     * in parentheses. The two sort orders reorder the same three rows. The filter then brings a
     * fresh request with isActualData "false" and four rows, including the zero row.
     */
    @Test
    public void varianceSummarySortedAndFiltered() throws Exception {
        main = login();
        VarianceSummaryFragment summary = varianceSummary();
        assertEquals("1", server.lastCall("varianceItems").str("categoryPK"));
        assertEquals("Weekly", server.lastCall("varianceItems").str("countFreqID"));
        assertEquals("true", server.lastCall("varianceItems").str("isActualData"));
        assertEquals("Liquor", text(summary, R.id.inventoryHeader));
        // Non-zero items only, by dollar variance from high to low; Gin and Rum carry a warning.
        assertEquals(Arrays.asList("Gin 750ml", "Rum 750ml", "Vodka 1L"), texts(summary, R.id.altaListView, R.id.reportDescription));
        assertEquals(Arrays.asList("$44.0", "$20.0", "($9.0)"), texts(summary, R.id.altaListView, R.id.dollarVarianceValue));
        assertEquals(View.VISIBLE, row(summary, 0).findViewById(R.id.warningImg).getVisibility());
        assertEquals(View.INVISIBLE, row(summary, 2).findViewById(R.id.warningImg).getVisibility());
        shot(main, "inventory_variance");
        // By percent, Rum comes before Gin, although Gin's dollar variance is larger.
        assertEquals(Arrays.asList("Rum 750ml", "Gin 750ml", "Vodka 1L"), sortBy(summary, "Percent variance: high to low"));
        assertEquals(Arrays.asList("Vodka 1L", "Rum 750ml", "Gin 750ml"), sortBy(summary, "Dollar variance: low to high"));
        // Theoretical cost and all items: a new request, the zero row shown.
        click(summary.getView().findViewById(R.id.filter));
        FNFragment filter = current(com.android.foundation.ui.fragment.FilterPageFragment.class);
        click(row(filter, R.id.altaListView, 1));
        click(row(filter, R.id.categoryList, 1));
        settle(100);
        click(row(filter, R.id.altaListView, 1));
        click(filter.getView().findViewById(R.id.submitButton));
        VarianceSummaryFragment all = current(VarianceSummaryFragment.class);
        // Waits on both the new request flag and the row count, because the old request already
        // had three rows.
        waitFor("all items", () -> "false".equals(server.lastCall("varianceItems").str("isActualData")) && rows(all) == 4);
        assertEquals(Arrays.asList("Gin 750ml", "Rum 750ml", "Tequila 750ml", "Vodka 1L"), texts(all, R.id.altaListView, R.id.reportDescription));
        assertEquals(Arrays.asList("$40.0", "$18.0", "$0.0", "($8.5)"), texts(all, R.id.altaListView, R.id.dollarVarianceValue));
        // With the Weekly count gone from the server, the next filter answers no items: the list empties and the
        // filter stays at hand.
        server.db.getAsJsonObject("inventory").getAsJsonArray("inventories").remove(0);
        click(all.getView().findViewById(R.id.filter));
        FNFragment filterAgain = current(com.android.foundation.ui.fragment.FilterPageFragment.class);
        click(filterAgain.getView().findViewById(R.id.submitButton));
        VarianceSummaryFragment none = current(VarianceSummaryFragment.class);
        waitFor("no items", () -> rows(none) == 0);
        // Even with zero rows, the filter icon stays visible, so the user can change the filter
        // again.
        assertEquals(View.VISIBLE, none.getView().findViewById(R.id.filter).getVisibility());
    }

    /**
     * The first summary row, Gin, is requested with vendorItemPK "102", the same key under which
     * countItemsAndSave finds Gin's stored count. The figures are read in the order of the item
     * row container's children. The 40.0 % variance is above the 20% named in the warning, and the
     * warning container is visible.
     */
    @Test
    public void varianceReportForOneItem() throws Exception {
        main = login();
        VarianceSummaryFragment summary = varianceSummary();
        click(row(summary, 0));
        VarianceReportFragment report = current(VarianceReportFragment.class);
        waitFor("the report", () -> text(report, R.id.description).equals("Gin 750ml"));
        assertEquals("102", server.lastCall("varianceReport").str("vendorItemPK"));
        assertEquals("true", server.lastCall("varianceReport").str("isActualData"));
        List<String> figures = texts((ViewGroup) report.getView().findViewById(R.id.itemRowContainer), R.id.rptUnitValue);
        assertEquals(Arrays.asList("6.0", "6.0", "0.0", "0.0", "5.0", "7.0", "5.0", "$22.0", "2.0", "$44.0", "40.0 %"), figures);
        assertEquals("Total receipts: 6.0 Bottle", text(report, R.id.vendorTotalCount));
        assertEquals(Arrays.asList("Gin and tonic"), texts((ViewGroup) report.getView().findViewById(R.id.theoreticalLblRowContainer), R.id.menuItemDesc));
        assertEquals(View.VISIBLE, report.getView().findViewById(R.id.warningContainer).getVisibility());
        assertEquals("Variance is over 20% of theoretical usage.", text(report, R.id.warningMsg));
        shot(main, "inventory_variance_report");
    }

    // ---- helpers

    /** From the dashboard: the take-inventory tile, the count frequency at this index, Proceed. */
    private StrLocationsFragment takeInventory(int frequency) {
        // Expects the dashboard to be the current fragment; any other screen times out here.
        DashboardFragment dashboard = current(DashboardFragment.class);
        // Taps the tile only once it is visible.
        waitFor("the dashboard", () -> dashboard.getView().findViewById(R.id.createInvTile).getVisibility() == View.VISIBLE);
        click(dashboard.getView().findViewById(R.id.createInvTile));
        TakeInventoryFragment take = current(TakeInventoryFragment.class);
        ((Spinner) take.getView().findViewById(R.id.inventoryType)).setSelection(frequency);
        settle(100);
        click(take.getView().findViewById(R.id.submitButton));
        // Either outcome ends the wait. The locations open directly, or a message dialog appears.
        // latestDialogText returns "" while none shows, so any text means a dialog.
        waitFor("the locations or a question", () -> main.getCurrentFragment() instanceof StrLocationsFragment || !latestDialogText().isEmpty());
        // Only the "You already have" question is answered. Any other dialog is left open, and
        // current() then times out waiting for the locations.
        if (latestDialogText().startsWith("You already have")) click(ShadowDialog.getLatestDialog().findViewById(R.id.submitButton));
        return current(StrLocationsFragment.class);
    }

    /**
     * Opens the summary from the drawer and waits for the three rows of the default filter.
     */
    private VarianceSummaryFragment varianceSummary() {
        tapDrawerRow(main, "MENU_VARIANCE_SUMMARY");
        VarianceSummaryFragment summary = current(VarianceSummaryFragment.class);
        waitFor("the variance items", () -> rows(summary) == 3);
        return summary;
    }

    /**
     * Opens the sort popup and first checks that it offers exactly three orders, in this order. It
     * then picks the named order and returns the item descriptions in their new order.
     */
    private List<String> sortBy(VarianceSummaryFragment summary, String order) {
        click(summary.getView().findViewById(R.id.sortIcon));
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView list = find(popup.getWindow().getDecorView(), ListView.class);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(String.valueOf(list.getAdapter().getItem(i)));
        assertEquals(Arrays.asList("Dollar variance: high to low", "Dollar variance: low to high", "Percent variance: high to low"), names);
        int position = names.indexOf(order);
        // A row view is built from the adapter for the chosen position and passed to
        // performItemClick, with the position also used as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(100);
        return texts(summary, R.id.altaListView, R.id.reportDescription);
    }

    /**
     * Opens the search bar, writes into its first child, and fires IME_ACTION_SEARCH as the
     * keyboard's search key would.
     */
    private void search(String word) {
        click(main.findViewById(R.id.searchButton));
        EditText field = (EditText) ((ViewGroup) main.findViewById(R.id.altaSearchBar)).getChildAt(0);
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(100);
    }

    /** The search bar's icons: 2 voice, 3 camera. */
    private View searchBarIcon(int index) {
        // The search button is tapped first so that the bar is open. The index counts the bar's
        // children, child 0 being the text field that search() writes into.
        click(main.findViewById(R.id.searchButton));
        return ((FNSearchBar) main.findViewById(R.id.altaSearchBar)).getChildAt(index);
    }

    @SuppressWarnings("unchecked")
    private <T> T current(Class<T> type) {
        // Also waits for the fragment's view, because callers call getView() on the result
        // straight away.
        waitFor(type.getSimpleName(), () -> type.isInstance(main.getCurrentFragment()) && main.getCurrentFragment().getView() != null);
        return (T) main.getCurrentFragment();
    }

    /** The pager page of the item at this position. */
    private ItemDetailPageFragment page(ItemDetailFragment detail, int position) {
        ItemDetailPageFragment[] found = new ItemDetailPageFragment[1];
        // Finds the detail's child fragment that is an ItemDetailPageFragment with a matching
        // "position" argument and a view. It waits until the pager has added that page.
        waitFor("page " + position, () -> (found[0] = (ItemDetailPageFragment) detail.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ItemDetailPageFragment && f.getArguments().getInt("position") == position && f.getView() != null)
                .findFirst().orElse(null)) != null);
        return found[0];
    }

    private int rows(FNFragment page) {
        FNListView list = page.getView().findViewById(R.id.altaListView);
        // Answers -1 while no adapter is set, so waits on 0 or more rows do not pass before the
        // list is loaded.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The row view the page's list shows at this position (its click listener included). */
    private View row(FNFragment page, int position) {
        return row(page, R.id.altaListView, position);
    }

    private View row(FNFragment page, int listId, int position) {
        FNListView list = page.getView().findViewById(listId);
        // The adapter builds the row anew, with the FNListView's inner ListView as its parent.
        // Clicking this row therefore runs the app's own listener, but the view is not the one on
        // screen.
        return list.getAdapter().getView(position, null, (ListView) list.findViewById(R.id.listView1));
    }

    /** The text of a view in each row of a list (an FNListView or a grid). */
    private List<String> texts(FNFragment page, int listId, int viewId) {
        View list = page.getView().findViewById(listId);
        // Serves both an FNListView, whose adapter and inner listView1 hold the rows, and a plain
        // AdapterView such as the legend grid.
        android.widget.Adapter adapter = list instanceof FNListView ? ((FNListView) list).getAdapter() : ((android.widget.AdapterView<?>) list).getAdapter();
        ViewGroup parent = list instanceof FNListView ? list.findViewById(R.id.listView1) : (ViewGroup) list;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) texts.add(text(adapter.getView(i, null, parent), viewId));
        return texts;
    }

    /** Each row's counted progress in percent. */
    private List<Integer> progress(FNFragment page) {
        FNListView list = page.getView().findViewById(R.id.altaListView);
        List<Integer> progress = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each built row's counted-status view contains the ProgressBar whose value is read.
            progress.add(find(row(page, i).findViewById(R.id.item_counted_status), ProgressBar.class).getProgress());
        }
        return progress;
    }

    /** The text of a view in each child of a container. */
    private List<String> texts(ViewGroup container, int viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) texts.add(text(container.getChildAt(i), viewId));
        return texts;
    }

    private String text(FNFragment page, int viewId) {
        return text(page.getView(), viewId);
    }

    private String text(View parent, int viewId) {
        View view = parent.findViewById(viewId);
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        // When the id names a container rather than a TextView, the first TextView beneath it is
        // read.
        return String.valueOf(find(view, TextView.class).getText());
    }

    /** The text of the message dialog shown last, or "" while none shows (it does not wait). */
    private String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Does not wait. It answers "" when there is no dialog, when the latest one is dismissed,
        // or when the latest one has no message view, as with the busy indicator.
        return dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.txt_alert_message) == null ? ""
                : ((TextView) dialog.findViewById(R.id.txt_alert_message)).getText().toString();
    }

    private View button(View root, String text) {
        // With null, the first TextView under root is taken; with text, the first view showing
        // exactly that text.
        return text == null ? find(root, TextView.class) : findText(root, text);
    }

    private JsonObject count(String frequency, String busiDate) {
        // Returns the first stored count that matches both frequency and business date, or null
        // when none does, for instance after a test removes one.
        for (com.google.gson.JsonElement e : server.db.getAsJsonObject("inventory").getAsJsonArray("inventories")) {
            JsonObject count = e.getAsJsonObject();
            if (frequency.equals(count.get("countFreqID").getAsString()) && busiDate.equals(count.get("busiDate").getAsString())) return count;
        }
        return null;
    }

    /** A date some days back as the screens' headers show it. */
    private static String header(int daysAgo) {
        // Uses the JVM's date and zone, not today(). The format gives the weekday and month
        // abbreviations and a two-digit day, in the JVM's default locale.
        return new SimpleDateFormat("EEE, MMM dd").format(Date.from(LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }
}
