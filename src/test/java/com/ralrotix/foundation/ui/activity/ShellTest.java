package com.ralrotix.foundation.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.foundation.R;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.fragment.FNSettingsPage;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrotix.foundation.entity.EOCompany;
import com.ralrotix.foundation.entity.EOCustomer;
import com.ralrotix.foundation.service.ERSFirebaseMessagingService;
import com.ralrotix.zipinventory.AppTest;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Steps of the main shell's jobs that the tests of several classes take: the drawer, the settings page, the
 * dialogs' confirming button and the pushes, as a user meets them.
 */
public abstract class ShellTest extends AppTest {

    /** Opens the drawer (at once: its slide runs only as frames are drawn, which pictures would catch half way). */
    protected void openDrawer(ERSMainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        // This lets the drawer's contents lay out before rows are looked up.
        settle(200);
    }

    /** Logs multi@example.com (two companies, three organisations) in to Acme Foods' Acme East, up to the main screen. */
    protected ERSMainActivity loginMulti() {
        // This requests a code for the email, then enters the code.
        enterCode(requestCode("multi@example.com"), "112233");
        tapRecord(next(ERSCompanyActivity.class), r -> r instanceof EOCompany && ((EOCompany) r).name.equals("Acme Foods"));
        enterPassword(next(ERSPasswordActivity.class), "multi1234");
        tapRecord(next(ERSCustomerActivity.class), r -> r instanceof EOCustomer && ((EOCustomer) r).org.equals("Acme East"));
        return next(ERSMainActivity.class);
    }

    /** Opens the drawer and taps the entry of this menu id. */
    protected void openDrawerItem(ERSMainActivity main, String menuId) {
        openDrawer(main);
        tapDrawerRow(main, menuId);
    }

    /** Opens the drawer, taps Settings and then the settings entry of this menu id. */
    protected void openSetting(ERSMainActivity main, String menuId) {
        openDrawer(main);
        click(main.findViewById(R.id.settingsContainer));
        FNFragment settings = fragment(main, R.id.dataContainer, FNSettingsPage.class);
        settle(200);
        tapRow(settings.getView().findViewById(R.id.altaListView), menuId);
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

    /** The page (the tab of the menu shown) once it is of this type. */
    @SuppressWarnings("unchecked")
    protected <T extends FNFragment> T page(ERSMainActivity main, Class<T> type) {
        // Fragments are swapped asynchronously, so the test waits until the current one has this
        // type. The cast below is covered by that check.
        waitFor(type.getSimpleName(), () -> type.isInstance(main.getCurrentFragment()));
        return (T) main.getCurrentFragment();
    }

    /** A push message as Firebase hands it to the app's messaging service (keys and values in turn). */
    protected void push(String... data) {
        Map<String, String> message = new HashMap<>();
        // Arguments go in key/value pairs. An odd count makes the last key's value read fail, and
        // a repeated key keeps its last value.
        for (int i = 0; i < data.length; i += 2) {
            message.put(data[i], data[i + 1]);
        }
        // A new service instance handles every push.
        Robolectric.setupService(ERSFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        settle(300);
    }

    /** The notifications the app has in the system tray. */
    protected List<Notification> tray() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the dialog's confirming (OK / Yes) button. */
    protected void confirm() {
        Dialog dialog = dialog();
        click(dialog.findViewById(R.id.submitButton));
        // A tap on the confirming button has to close the dialog.
        assertTrue(!dialog.isShowing());
        settle(300);
    }

    /** The number of calls the stand-in has seen so far, to look at those made after a step. */
    protected int callCount() {
        // This size is the index that calledSince starts from.
        return server.calls.size();
    }

    /**
     * Matches a call by its action id, or by a path that starts with the given text.
     */
    protected boolean calledSince(int from, String actionId) {
        // The sub-list is a view over the live list, so the scan runs with the list locked. A
        // start index past the end fails.
        synchronized (server.calls) {
            return server.calls.subList(from, server.calls.size()).stream().anyMatch(c -> actionId.equals(c.actionId) || c.path.startsWith(actionId));
        }
    }
}
