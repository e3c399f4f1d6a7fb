package com.ralrotix.foundation.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.foundation.R;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.fragment.FNSettingsPage;
import com.android.foundation.ui.model.FNMenuItem;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrotix.foundation.service.ERSFirebaseMessagingService;
import com.ralrotix.zipinventory.AppTest;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Steps of the main shell's jobs that the tests of several classes take: the drawer, the settings page, the
 * dialogs and the error indicator, as a user meets them.
 */
public abstract class ShellTest extends AppTest {

    private JsonObject records;

    /** Each test starts from the stand-in's records as the class found them (a test may change passwords or flags). */
    @Before
    public void keepRecords() {
        records = server.db.deepCopy();
    }

    @After
    public void restoreRecords() {
        server.db = records;
    }

    /** Sets a flag of the logged-in user in the stand-in's records of an area, before the login. */
    protected void userFlag(String area, String flag, boolean value) {
        server.db.getAsJsonObject(area).getAsJsonObject("user").addProperty(flag, value);
    }

    /** Opens the drawer (at once: its slide runs only as frames are drawn, which pictures would catch half way). */
    protected void openDrawer(ERSMainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        settle(200);
    }

    /** Opens the drawer and taps the entry of this menu id. */
    protected void openDrawerItem(ERSMainActivity main, String menuId) {
        openDrawer(main);
        tapRow(main.navigationFragment().getView().findViewById(R.id.searchList), menuId);
    }

    /** Opens the drawer, taps Settings and then the settings entry of this menu id. */
    protected void openSetting(ERSMainActivity main, String menuId) {
        openDrawer(main);
        click(main.findViewById(R.id.settingsContainer));
        FNFragment settings = fragment(main, R.id.dataContainer, FNSettingsPage.class);
        settle(200);
        tapRow(settings.getView().findViewById(R.id.altaListView), menuId);
    }

    /** Scrolls a menu list to the row of this menu id and taps it. */
    private void tapRow(FNListView list, String menuId) {
        List<Object> rows = list.getItems();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof FNMenuItem && menuId.equals(((FNMenuItem) rows.get(i)).getId())) {
                list.setSelection(i);
            }
        }
        settle(200);
        View row = list.findViewWithTag(menuId);
        assertNotNull("a row for " + menuId, row);
        click(row);
        settle(300);
    }

    /** The back key, once the drawer's closing slide (which runs only as frames are drawn) is over. */
    protected void back(ERSMainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).closeDrawer(GravityCompat.START, false);
        main.onBackPressed();
        settle(300);
    }

    /** A picture of the page with the drawer shut (its closing slide runs only as frames are drawn). */
    protected void pageShot(ERSMainActivity main, String name) throws Exception {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).closeDrawer(GravityCompat.START, false);
        settle(200);
        shot(main, name);
    }

    /** Whether a shown text view under the view holds this text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The page (the tab of the menu shown) once it is of this type. */
    @SuppressWarnings("unchecked")
    protected <T extends FNFragment> T page(ERSMainActivity main, Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(main.getCurrentFragment()));
        return (T) main.getCurrentFragment();
    }

    /** A push message as Firebase hands it to the app's messaging service (keys and values in turn). */
    protected void push(String... data) {
        Map<String, String> message = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            message.put(data[i], data[i + 1]);
        }
        Robolectric.setupService(ERSFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        settle(300);
    }

    /** The notifications the app has in the system tray. */
    protected List<Notification> tray() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the row (of a list screen of the login chain) whose record passes the test. */
    protected void tapRecord(Activity activity, Predicate<Object> record) {
        View[] found = new View[1];
        waitFor("a row", () -> (found[0] = find(activity.getWindow().getDecorView(), record)) != null);
        click(found[0]);
    }

    private static View find(View view, Predicate<Object> record) {
        if (view.getTag() != null && record.test(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), record);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown message dialog, once there is one (not the busy indicator that shows while a request runs). */
    protected Dialog dialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_alert_message) != null);
        return ShadowDialog.getLatestDialog();
    }

    protected String dialogText() {
        return ((FNTextView) dialog().findViewById(R.id.txt_alert_message)).getText().toString();
    }

    /** Taps the dialog's confirming (OK / Yes) button. */
    protected void confirm() {
        Dialog dialog = dialog();
        click(dialog.findViewById(R.id.submitButton));
        assertTrue(!dialog.isShowing());
        settle(300);
    }

    /** The text of the error indicator the app shows over the header, or null when none is shown. */
    protected String errorShown() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        String text = null;
        for (Object root : (List<?>) views.get(instance)) {
            View message = ((View) root).findViewById(R.id.error_msg);
            if (message != null && ((View) root).isShown()) {
                text = ((FNTextView) message).getText().toString();
            }
        }
        return text;
    }

    /** The number of calls the stand-in has seen so far, to look at those made after a step. */
    protected int callCount() {
        return server.calls.size();
    }

    protected boolean calledSince(int from, String actionId) {
        synchronized (server.calls) {
            return server.calls.subList(from, server.calls.size()).stream().anyMatch(c -> actionId.equals(c.actionId) || c.path.startsWith(actionId));
        }
    }
}
