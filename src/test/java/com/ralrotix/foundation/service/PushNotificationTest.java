package com.ralrotix.foundation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.EONotification;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.ralrotix.foundation.ui.activity.ERSSplashScreen;
import com.ralrotix.foundation.ui.activity.ShellTest;
import com.ralrotix.foundation.ui.fragment.ERSMessageFragment;

import org.junit.Test;

/**
 * A push reaches the app through its messaging service, which posts a notification; tapping it opens the
 * app at the notifications. The user here has no chat, so the notification menu is the notifications page.
 */
public class PushNotificationTest extends ShellTest {

    private static final String MESSAGE = "Your schedule for next week is published";

    /** The tap on the notification of this push, as the system would deliver it. */
    private Intent tapOnTheNotification() {
        // If no notification matches, shown stays null and reading its title fails. With several
        // matches, the last one in the tray wins.
        Notification shown = null;
        for (Notification notification : tray()) {
            // One push leaves two notifications in the tray. Only the one with a tap intent and
            // this push's text is the one the user taps.
            if (notification.contentIntent != null && MESSAGE.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                shown = notification;
            }
        }
        // The title joins the sender with the count of messages received.
        assertEquals("Store Manager (1 message(s) received)", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // This is the intent saved in the notification's pending intent, which is what the system
        // would start on a tap.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    private void showsTheMessage(ERSMainActivity main) {
        View page = page(main, ERSMessageFragment.class).getView();
        waitFor("the message", () -> shows(page, MESSAGE));
        // Once the message is shown, no notification is left in the tray.
        assertTrue(tray().isEmpty());
    }

    @Test
    public void aPushOpensTheAppAtMyNotifications() throws Exception {
        // With chat off for this user, the notification menu is the notifications page and not the
        // chat.
        userFlag("chat", "enableChitChat", false);
        login();
        push("sender", "Store Manager", "userID", USER_EMAIL, "notificationMessage", MESSAGE, "customerID", "10", "siteID", "100");
        // The tray holds two notifications after this single push.
        assertEquals(2, tray().size());
        Intent tap = tapOnTheNotification();
        // The tap opens the splash screen first, not the main screen directly.
        assertEquals(ERSSplashScreen.class.getName(), tap.getComponent().getClassName());
        start(tap);
        ERSMainActivity main = next(ERSMainActivity.class);
        showsTheMessage(main);
        shot(main, "opened");
    }

    /** With messages from two chats in the tray, each chat's notification opens its own chat. */
    @Test
    public void eachChatsNotificationOpensThatChat() throws Exception {
        login();
        push("sender", "Jane Doe", "userID", USER_EMAIL, "notificationMessage", "Can you cover my shift on Friday?", "eoChatGrp", "11", "customerID", "10");
        push("sender", "John Roe", "userID", USER_EMAIL, "notificationMessage", "Delivery moved to Monday", "eoChatGrp", "12", "customerID", "10");
        int chats = 0;
        for (Notification notification : tray()) {
            if (notification.extras.containsKey("chatPk")) {
                // The tap intent carries the notification entity under "eoNotification" inside the
                // "bindValue" bundle. Its chatPk has to match the chatPk the notification was
                // posted with.
                EONotification opened = shadowOf(notification.contentIntent).getSavedIntent().getBundleExtra("bindValue").getParcelable("eoNotification");
                assertNotNull(opened);
                assertEquals(notification.extras.getLong("chatPk"), opened.chatPk);
                chats++;
            }
        }
        // Both pushes count, so each chat keeps a notification of its own in the tray.
        assertEquals(2, chats);
    }

    /** Pushes for another user, or after a logout, are dropped; a tap once the app's session is gone logs in first. */
    @Test
    public void pushesReachOnlyTheLoggedInUserAndATapWithNoSessionLogsInFirst() throws Exception {
        userFlag("chat", "enableChitChat", false);
        login();
        push("sender", "Store Manager", "userID", "someone.else@example.com", "notificationMessage", MESSAGE, "customerID", "10");
        assertTrue(tray().isEmpty());
        push("sender", "Store Manager", "userID", USER_EMAIL, "notificationMessage", MESSAGE, "customerID", "10");
        Intent tap = tapOnTheNotification();

        // The app's process has ended since (no user, no login answer in memory); the saved login remains.
        FNApplicationHelper.application().resetSessionData();
        // The count is taken before the tap, so only calls caused by the tap are looked at.
        int from = callCount();
        start(tap);
        ERSMainActivity main = next(ERSMainActivity.class);
        // With no session left, the tap logs in again from the saved login before showing the
        // page.
        assertTrue(calledSince(from, "loginViaMob"));
        showsTheMessage(main);

        openDrawerItem(main, "MENU_LOGOUT");
        confirm();
        next(ERSSplashScreen.class);
        push("sender", "Store Manager", "userID", USER_EMAIL, "notificationMessage", MESSAGE, "customerID", "10");
        // After the logout, even a push for this same user is dropped.
        assertTrue(tray().isEmpty());
    }
}
