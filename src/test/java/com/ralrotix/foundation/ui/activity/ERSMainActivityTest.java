package com.ralrotix.foundation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.android.foundation.ui.fragment.FNSettingsPage;
import com.android.foundation.ui.helper.FNClockTask;
import com.android.foundation.ui.model.FNMenuItem;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ralrotix.foundation.entity.EOCompany;
import com.ralrotix.foundation.entity.EOCustomer;
import com.ralrotix.foundation.service.ERSFirebaseMessagingService;
import com.ralrotix.foundation.ui.fragment.ChangePasswordFragment;
import com.ralrotix.foundation.ui.fragment.SiteSearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The main shell's jobs from the launch: the real login chain, then the drawer, the header and
 * the settings page as a user taps them.
 */
public class ERSMainActivityTest extends ShellTest {

    /**
     * Returns the class name of the loader's current fragment, which is compared with a menu
     * item's compName.
     */
    private String shownPage(ERSMainActivity main) {
        return fragment(main, R.id.dataContainer, FNFragmentLoader.class).getCurrentFragment().getClass().getName();
    }

    private String headerText(ERSMainActivity main, int id) {
        return ((TextView) main.headerFragment().getView().findViewById(id)).getText().toString();
    }

    /**
     * Moves the main looper's clock on by this many seconds and runs everything that falls due,
     * including delayed timers.
     */
    private void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Every drawer entry and tab of the menu assets opens its page; Settings opens its page; back goes home. */
    @Test
    public void navigateDrawerTabsSettingsAndBack() throws Exception {
        // A phone on a US network (the feedback and contact pages read the country from it).
        onUsNetwork();
        ERSMainActivity main = login();
        FNMenuItem home = FNApplicationHelper.application().firstMenu();
        assertEquals(home.activeComponentArray.get(0).compName, shownPage(main));

        // The bell of the home page opens the notification menu (the chat, for this user).
        click(main.headerFragment().getView().findViewById(R.id.notificationView));
        // The page loads asynchronously, so the test waits for it instead of checking at once.
        waitFor("the notification menu", () -> ers().notificationMenu().activeComponentArray.get(0).compName.equals(shownPage(main)));
        FNListView drawer = main.navigationFragment().getView().findViewById(R.id.searchList);
        List<FNMenuItem> pages = new ArrayList<>();
        for (Object row : drawer.getItems()) {
            // Rows that aren't menu items, and direct-action rows, are skipped. Only the rest are
            // expected to open a page.
            if (row instanceof FNMenuItem && !((FNMenuItem) row).isDirectAction()) {
                pages.add((FNMenuItem) row);
            }
        }
        // This guards against an empty or partly loaded drawer, which would make the loop below
        // check nothing.
        assertTrue(pages.size() > 5);
        // The promoted apps' stories loop for ever: from here frames come only as the test lets time pass.
        ShadowChoreographer.setPaused(true);
        for (FNMenuItem item : pages) {
            openDrawerItem(main, item.getId());
            waitFor(item.getId(), () -> item.activeComponentArray.get(0).compName.equals(shownPage(main)));
            assertEquals(item.getHeaderTitle(), headerText(main, R.id.title));
            TabLayout tabs = main.findViewById(R.id.fragmentLoaderTabs);
            // Each active component of the item gets one tab.
            assertEquals(item.activeComponentArray.size(), tabs.getTabCount());
            // Tab 0 is shown when the item opens and was checked above, so clicking starts at tab
            // 1.
            for (int tab = 1; tab < tabs.getTabCount(); tab++) {
                click(((TabLayout.TabView) tabs.getTabAt(tab).view));
                settle(200);
                String compName = item.activeComponentArray.get(tab).compName;
                waitFor(compName, () -> compName.equals(shownPage(main)));
            }
        }
        pageShot(main, "help");

        // Settings is pushed over the page; back returns to that page.
        String before = shownPage(main);
        openDrawer(main);
        click(main.findViewById(R.id.settingsContainer));
        // This fails unless the data container now holds the settings page.
        fragment(main, R.id.dataContainer, FNSettingsPage.class);
        assertEquals(main.getString(R.string.SETTINGS), headerText(main, R.id.title));
        pageShot(main, "settings");
        back(main);
        assertEquals(before, shownPage(main));

        // A settings entry opens its page; back from the last page goes to the home menu.
        openSetting(main, "MENU_CHANGE_PASSWORD");
        assertEquals(ChangePasswordFragment.class.getName(), shownPage(main));
        // Back from the settings entry's page skips the page shown before Settings and goes to the
        // home menu.
        back(main);
        assertEquals(home.activeComponentArray.get(0).compName, shownPage(main));
        assertEquals(home.getHeaderTitle(), headerText(main, R.id.title));
    }

    /** The header's store icon lists the active stores; picking one reloads the page with that store's data. */
    @Test
    public void switchTheStoreFromTheHeader() throws Exception {
        ERSMainActivity main = login();
        openDrawerItem(main, "MENU_MESSAGE");
        View page = main.findViewById(R.id.dataContainer);
        waitFor("the chats of Acme Downtown", () -> shows(page, "Jane Doe"));
        assertEquals("Acme Downtown", headerText(main, R.id.subTitle));
        assertFalse(shows(page, "Ann Lee"));

        click(main.headerFragment().getView().findViewById(R.id.storeSelection));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The user has two active stores. Index 1 is the second one.
        assertEquals(2, popup.getMenu().size());
        MenuItem riverside = popup.getMenu().getItem(1);
        assertEquals("Acme Riverside", riverside.getTitle().toString());
        // The popup's listener is called directly with the item, as a tap on that item would call
        // it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(riverside);
        waitFor("the chats of Acme Riverside", () -> shows(page, "Ann Lee"));
        assertEquals(101L, (long) ers().eoSelectedObject().ssPK);
        // The switch sets ssPK 101 locally and also sends it in the next homeScreenChats request.
        assertEquals(101L, server.lastCall("homeScreenChats").selected().get("ssPK").getAsLong());
        assertEquals("Acme Riverside", headerText(main, R.id.subTitle));
        pageShot(main, "riverside");
    }

    /** Beyond 20 stores the icon opens a store search; short text filters, a submitted search asks the server. */
    @Test
    public void searchAStoreAmongMany() throws Exception {
        // Twenty-five sites is above 20, so the store icon opens the search page instead of a
        // popup.
        server.db.getAsJsonObject("shell").getAsJsonObject("user").addProperty("noOfSites", 25);
        ERSMainActivity main = login();
        click(main.headerFragment().getView().findViewById(R.id.storeSelection));
        View list = page(main, SiteSearchFragment.class).getView();
        settle(200);
        assertTrue(shows(list, "Acme Downtown"));
        assertTrue(shows(list, "Acme Riverside"));

        click(main.headerFragment().getView().findViewById(R.id.searchButton));
        EditText search = (EditText) ((ViewGroup) main.headerFragment().getView().findViewById(R.id.altaSearchBar)).getChildAt(0);
        type(search, "Riv");
        settle(200);
        assertFalse(shows(list, "Acme Downtown"));
        assertTrue(shows(list, "Acme Riverside"));
        // Typing alone filters the loaded list, and the server is not asked.
        assertNull(server.lastCall("getStoreDetails"));
        type(search, "harb");
        // Only submitting the search sends a request, with the typed text as idenNo.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the store found", () -> shows(list, "Acme Harbor"));
        assertEquals("harb", server.lastCall("getStoreDetails").str("idenNo"));
        pageShot(main, "search");

        click(row(list, "Acme Harbor"));
        settle(300);
        // Picking the row sets both the selected object and the current user's selected site.
        assertEquals(102L, (long) ers().eoSelectedObject().ssPK);
        assertEquals("Acme Harbor", ers().getCurrentUser().selectedSite().textDescription);
        assertEquals("Acme Harbor", headerText(main, R.id.subTitle));
    }

    /** The list row showing this text. */
    private static View row(View list, String text) {
        // Returns the first touchable view that shows the text, and fails the test if none does.
        for (View view : list.getTouchables()) {
            if (shows(view, text)) {
                return view;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Each return to the main screen asks the server for its time, and the drawer's clock shows it. */
    @Test
    public void theClockFollowsTheServer() throws Exception {
        ERSMainActivity main = login();
        assertTrue(server.lastCall("getGMTTime") != null);
        // The server's clock reads 2030-01-15 14:30 UTC (09:30 in the store's New York).
        StandInServer.Handler serverTime = (call, s) -> {
            JsonObject time = new JsonObject();
            time.addProperty("gmtTime", 1894717800000L);
            return StandInServer.Reply.data(time);
        };
        StandInServer.Handler ownTime = server.handler("getGMTTime");
        server.action("getGMTTime", serverTime);
        try {
            // Pausing and resuming counts as a return to the main screen, which asks for the time
            // again.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            // The comparison is in whole minutes, since the clock may already have run on:
            // 1894717800000 / 60000 = 31578630.
            waitFor("the server time", () -> FNClockTask.getInstance().getServerTimeMs() != null
                    && FNClockTask.getInstance().getServerTimeMs() / 60000 == 1894717800000L / 60000);
            openDrawer(main);
            // This gives the drawer clock time to redraw with the server time.
            settle(1500);
            String clock = ((TextView) main.findViewById(R.id.timeView)).getText().toString();
            // Only the start and the end of the clock text are checked. The middle is left free.
            assertTrue(clock, clock.startsWith("Tue, Jan 15 09:30"));
            assertTrue(clock, clock.endsWith("AM, America/New_York"));
        } finally {
            server.action("getGMTTime", ownTime);
        }
    }

    /** The drawer shows the user's name, email, organisation and profile photo, fetched from the server. */
    @Test
    public void theDrawerShowsMyPhotoAndName() throws Exception {
        ERSMainActivity main = login();
        openDrawer(main);
        View drawer = main.navigationFragment().getView();
        assertEquals("Maria Lopez", ((TextView) drawer.findViewById(R.id.loginUsrName)).getText().toString());
        assertEquals("manager@example.com", ((TextView) drawer.findViewById(R.id.loginUserEmailId)).getText().toString());
        assertEquals("Acme East", ((TextView) drawer.findViewById(R.id.orgName)).getText().toString());
        // The photo comes in two requests: first a presigned URL, then the file at the path it
        // returns. The second one arrives later, hence the wait.
        assertTrue(server.lastCall("/tom/ErsDeviceRestController/getPresignedURL/9000") != null);
        waitFor("the photo", () -> server.lastCall("/chatfiles/9000/maria.png") != null);
        settle(500);
        shot(main, "drawer");
    }

    /** Logout in the drawer asks first, tells the server, and goes back to the login screen. */
    @Test
    public void logOut() throws Exception {
        ERSMainActivity main = login();
        // Firebase hands the app its device token; the logout names it, so the server stops pushing to this device.
        Robolectric.setupService(ERSFirebaseMessagingService.class).onNewToken("fcm-token-1");
        openDrawerItem(main, "MENU_LOGOUT");
        assertEquals(main.getString(R.string.sureTologout), dialogText());
        confirm();
        next(ERSSplashScreen.class);
        next(ERSLoginActivity.class);
        StandInServer.Call logout = server.lastCall("logoutViaMob");
        assertEquals(USER_EMAIL, logout.str("emailID"));
        assertEquals("fcm-token-1", logout.str("deviceToken"));
        assertEquals(USER_EMAIL, server.db.getAsJsonObject("shell").getAsJsonArray("logouts").get(0).getAsJsonObject().get("emailID").getAsString());
        assertNull(ers().getCurrentUser());
        // A personal device keeps the email after a logout but forgets the password.
        assertEquals(USER_EMAIL, ers().savedLoginInfo().readableEmailId());
        assertNull(ers().savedLoginInfo().readablePassword());
    }

    /** Change organisation and Change company in Settings lead to the choice again and log into the one picked. */
    @Test
    public void switchOrganisationAndCompanyWhileLoggedIn() throws Exception {
        ERSMainActivity main = loginMulti();
        // Acme East logs in with orgPK 10.
        assertEquals(10, server.lastCall("loginViaMob").object().get("orgPK").getAsLong());

        openSetting(main, "MENU_CHANGE_ORG");
        ERSCustomerActivity orgs = next(ERSCustomerActivity.class);
        // Changing the organisation logs the user out before the choice is shown again.
        assertEquals("multi@example.com", server.lastCall("logoutViaMob").str("emailID"));
        tapRecord(orgs, r -> r instanceof EOCustomer && ((EOCustomer) r).org.equals("Acme West"));
        main = next(ERSMainActivity.class);
        assertEquals(11, server.lastCall("loginViaMob").object().get("orgPK").getAsLong());
        assertEquals("Acme West", ers().getCurrentUser().orgName);

        openSetting(main, "MENU_CHANGE_COMPANY");
        tapRecord(next(ERSCompanyActivity.class), r -> r instanceof EOCompany && ((EOCompany) r).name.equals("Bolt Retail"));
        next(ERSMainActivity.class);
        // The picked company's name goes to AjaxBean_getUserDetails, and its organisation logs in
        // as 12.
        assertEquals("Bolt Retail", server.lastCall("AjaxBean_getUserDetails").str("companyName"));
        assertEquals(12, server.lastCall("loginViaMob").object().get("orgPK").getAsLong());
    }

    /** Shared device in Settings turns the mode on for the suite's apps after a confirmation and logs out. */
    @Test
    public void turnOnSharedDeviceMode() throws Exception {
        ERSMainActivity main = login();
        assertFalse(ers().isSharedDevice());
        openSetting(main, "MENU_SHARED_DEVICE");
        assertEquals(main.getString(com.ralrotix.foundation.R.string.shared_device_enable), dialogText());
        confirm();
        next(ERSSplashScreen.class);
        next(ERSLoginActivity.class);
        assertTrue(ers().isSharedDevice());
        assertEquals(USER_EMAIL, server.lastCall("logoutViaMob").str("emailID"));
        // On a shared device a logout forgets who logged in.
        assertNull(ers().savedLoginInfo().readableEmailId());

        // The next login offers to turn the mode off again.
        main = login();
        openSetting(main, "MENU_SHARED_DEVICE");
        assertEquals(main.getString(com.ralrotix.foundation.R.string.shared_device_disable), dialogText());
        confirm();
        // The flag is cleared asynchronously, and the user stays logged in.
        waitFor("the flag removed", () -> !ers().isSharedDevice());
        assertTrue(ers().getCurrentUser() != null);
    }

    /** Another app of the suite marks the device as shared. */
    private void markDeviceShared() {
        ContentValues row = new ContentValues();
        row.put("key", "shared_device");
        row.put("value", "{\"isSharedDevice\":true}");
        // This row goes through the content provider of another app in the suite, under the key
        // "shared_device".
        app().getContentResolver().insert(Uri.parse("content://com.ralrotix.zipinventory/ers"), row);
    }

    /** After the user's timeout with no touch, a shared device logs out; a personal one stays logged in. */
    @Test
    public void inactivityLogsOutOnlyASharedDevice() throws Exception {
        ERSMainActivity main = login();
        int from = callCount();
        // A personal device gets no logout even after 301 s with no touch.
        idleFor(301);
        assertFalse(calledSince(from, "logoutViaMob"));
        assertTrue(ers().getCurrentUser() != null);

        // Another app of the suite marks the device as shared; the user touches the screen, which arms the timer.
        markDeviceShared();
        // The second touch restarts the timer. Without it, 500 s would have passed since the first
        // touch.
        main.onUserInteraction();
        idleFor(250);
        main.onUserInteraction();
        idleFor(250);
        settle(300);
        // At 250 s after the last touch there is still no logout.
        assertFalse(calledSince(from, "logoutViaMob"));
        // At 310 s after the last touch the logout has come, so the timeout lies somewhere between
        // 250 s and 310 s.
        idleFor(60);
        waitFor("the logout", () -> calledSince(from, "logoutViaMob"));
        next(ERSSplashScreen.class);
    }

    /** The main screen a user logged out of by hand, once destroyed, leaves no timer to log out the next user. */
    @Test
    public void aLeftMainScreenDoesNotLogOutTheNextUser() throws Exception {
        markDeviceShared();
        ERSMainActivity left = login();
        openDrawerItem(left, "MENU_LOGOUT");
        confirm();
        next(ERSSplashScreen.class);
        next(ERSLoginActivity.class);
        // The left screen is destroyed explicitly, since nothing else in the test would end it.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(left);

        ERSMainActivity main = login();
        int from = callCount();
        // A touch every 60 s keeps the new screen's own timer from ever running out. Any logout
        // here could only come from the destroyed screen's timer.
        for (int minute = 0; minute < 6; minute++) {
            main.onUserInteraction();
            idleFor(60);
        }
        settle(300);
        assertFalse(calledSince(from, "logoutViaMob"));
    }

    /** The drawer and settings items a user gets follow the user's flags (hideUserKey of the menu assets). */
    @Test
    public void menuItemsFollowTheUsersFlags() {
        FNMenuItem chat = menuFor("{\"isManager\":true,\"isCrew\":false,\"isEnableNotification\":true,\"enableChitChat\":true,"
                + "\"isDarDashboardEnable\":true,\"enableSharedDeviceAccessInApps\":true}");
        // A manager with chat enabled gets the chat summary as the message menu.
        assertEquals("com.pelronix.chitchatlib.ui.fragment.ChitChatSummaryFragment", chat.activeComponentArray.get(0).compName);
        assertTrue(ers().menuForId("MENU_LABOR_DASHBOARD") != null);
        assertTrue(ers().settingsMenuForId("MENU_SHARED_DEVICE") != null);
        assertTrue(ers().settingsMenuForId("MENU_NOTIFICATION_PREFS") != null);

        FNMenuItem notifications = menuFor("{\"isCrew\":true,\"isEnableNotification\":true,\"isDarDashboardEnable\":true,"
                + "\"enableSharedDeviceAccessInApps\":true}");
        // Crew without the manager flag gets the notifications page, and no labor dashboard or
        // shared-device entry.
        assertEquals("com.ralrotix.foundation.ui.fragment.ERSMessageFragment", notifications.activeComponentArray.get(0).compName);
        assertNull(ers().menuForId("MENU_LABOR_DASHBOARD"));
        assertNull(ers().settingsMenuForId("MENU_SHARED_DEVICE"));

        // With notifications off, there is no message menu and no notification preferences entry.
        assertNull(menuFor("{\"isManager\":true,\"isCrew\":false,\"isEnableNotification\":false}"));
        assertNull(ers().settingsMenuForId("MENU_NOTIFICATION_PREFS"));
    }

    /** Loads the menus for a user with these flags and returns its MENU_MESSAGE item. */
    private FNMenuItem menuFor(String userJson) {
        // This sets the user directly and skips the login, so only the menu filtering runs.
        ers().setCurrentUser(com.android.foundation.FNGson.store().fromJson(com.ralrotix.foundation.entity.EOCurrentUser.class, userJson));
        ers().loadMenu();
        return ers().menuForId("MENU_MESSAGE");
    }
}
