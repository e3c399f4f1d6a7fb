/*
 * Checks the profile, password, notification and blocked-user pages by driving the app from login
 * through the drawer and settings, then comparing what is shown with what the server holds. record
 * reads the server's stored rows under its shell section, so a save can be checked in the data it
 * changed and not only in the reply dialog. openProfile and openTwoNotifications bundle steps that
 * several tests share. Tests that need data in a given state change the server's chat groups or
 * user flags before logging in. A validation failure is checked both by the message shown and by
 * the absence of the matching server call.
 */
package com.ralrotix.foundation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.component.FNCellNumberField;
import com.android.foundation.ui.component.FNTextSwitch;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.ralrotix.foundation.ui.activity.ShellTest;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The jobs of the notifications, profile and settings pages from the launch, through the real login chain.
 */
public class ProfileJobsTest extends ShellTest {

    /**
     * Returns the stored row for a table and key. A missing key returns null, and a missing table
     * makes the chain throw a NullPointerException.
     */
    private JsonObject record(String table, String key) {
        return server.db.getAsJsonObject("shell").getAsJsonObject(table).getAsJsonObject(key);
    }

    private ProfileFragment openProfile(ERSMainActivity main) {
        openDrawer(main);
        // The profile opens from the drawer's profile area rather than from a menu row.
        click(main.navigationFragment().getView().findViewById(R.id.profileLayout));
        ProfileFragment profile = page(main, ProfileFragment.class);
        // The page counts as open once its save button is shown.
        waitFor("the profile", () -> profile.getView().findViewById(R.id.submitButton).isShown());
        return profile;
    }

    /** The profile shows the saved phone and switches; a short number is refused; a good one is saved. */
    @Test
    public void editMyProfile() throws Exception {
        ERSMainActivity main = login();
        View profile = openProfile(main).getView();
        FNCellNumberField phone = profile.findViewById(R.id.contactNo);
        FNTextSwitch email = profile.findViewById(R.id.isEnableEmail);
        // These are the default user's saved phone and e-mail, with both switches on.
        assertEquals("5551234567", phone.getValue());
        assertEquals("manager@example.com", ((TextView) profile.findViewById(R.id.userMailAdd)).getText().toString());
        assertTrue(email.isChecked());
        assertTrue(((FNTextSwitch) profile.findViewById(R.id.isEnableNotifications)).isChecked());
        pageShot(main, "profile");

        // A six-digit number fails the client's length check, so no update call is sent.
        type(phone, "555123");
        click(profile.findViewById(R.id.submitButton));
        assertEquals(main.getString(R.string.phone_num_less_digit), errorShown());
        assertNull(server.lastCall("updateCustUser"));

        type(phone, "5559876543");
        // Clicking the e-mail switch turns it off. It is saved as isEmailEnable false while push
        // notifications stay true.
        click(email);
        click(profile.findViewById(R.id.submitButton));
        assertEquals(main.getString(R.string.profileSaved), dialogText());
        confirm();
        // Profile 30 is the default user's stored row.
        assertEquals("5559876543", record("profiles", "30").get("phoneNumber").getAsString());
        assertFalse(record("profiles", "30").get("isEmailEnable").getAsBoolean());
        assertTrue(record("profiles", "30").get("enablePushNotification").getAsBoolean());
    }

    /** Tapping the photo opens the image picker; the picked photo is uploaded and shown here and in the drawer. */
    @Test
    public void changeMyProfilePhoto() throws Exception {
        // Another account than the default user's: its own profile, and the photo on it.
        ERSMainActivity main = loginMulti();
        ProfileFragment profile = openProfile(main);
        assertEquals("multi@example.com", ((TextView) profile.getView().findViewById(R.id.userMailAdd)).getText().toString());
        assertEquals("5552345678", ((FNCellNumberField) profile.getView().findViewById(R.id.contactNo)).getValue());
        click(profile.getView().findViewById(R.id.profileImg));
        // The picker is started for a result and read from the activity's shadow.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // A small single-colour PNG is written to the cache directory and returned as the picked
        // file.
        File photo = new File(main.getCacheDir(), "beach.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 160, 90));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        JsonObject user = record("profiles", "31");
        // The upload arrives as a JPEG named after the picked file, so beach.png becomes
        // beach.jpg. The wait reads the stored row itself, so it sees the change once it is made.
        waitFor("the upload", () -> user.has("profilePicture") && user.getAsJsonObject("profilePicture").get("fileName").getAsString().equals("beach.jpg"));
        // The default user's photo is unchanged, showing the upload went only to account 31.
        assertEquals("maria.png", record("profiles", "30").getAsJsonObject("profilePicture").get("fileName").getAsString());
        JsonObject upload = server.lastCall("updateProfileImage").object();
        JsonObject file = upload.getAsJsonObject("attachmentDetail");
        assertEquals("beach.jpg", file.get("fileName").getAsString());
        assertEquals("image/jpeg", file.get("fileType").getAsString());
        assertEquals(31, upload.get("empNum").getAsLong());

        long pk = user.getAsJsonObject("profilePicture").get("primaryKey").getAsLong();
        // The uploaded data is stored as a chat attachment under the new picture's key.
        assertEquals(file.get("data").getAsString(), server.db.getAsJsonObject("chat").getAsJsonObject("attachments")
                .getAsJsonObject(String.valueOf(pk)).get("data").getAsString());
        // The new photo is then fetched by that key and file name.
        waitFor("the new photo", () -> server.lastCall("/chatfiles/" + pk + "/beach.jpg") != null);
        pageShot(main, "photo");
    }

    /** The code's own messages for an empty field and a mismatch; a good change is saved and leads home. */
    @Test
    public void changeMyPassword() throws Exception {
        ERSMainActivity main = login();
        openSetting(main, "MENU_CHANGE_PASSWORD");
        View page = page(main, ChangePasswordFragment.class).getView();
        TextView old = page.findViewById(R.id.oldpasswordEditText);
        TextView next = page.findViewById(R.id.newpasswordEditText);
        TextView again = page.findViewById(R.id.confirmpasswordEditText);
        View submit = page.findViewById(R.id.submitButton);

        // A new password without a confirmation fails the empty-field check, and a different
        // confirmation then fails the match check. Neither one reaches the server.
        type(old, USER_PASSWORD);
        type(next, "acme5678");
        click(submit);
        assertEquals(main.getString(R.string.passwordValidation), errorShown());
        type(again, "acme5679");
        click(submit);
        assertEquals(main.getString(R.string.passwordMatchValidation), errorShown());
        assertNull(server.lastCall("AjaxBean_changePassword"));

        // A wrong current password is the server's to refuse; the page stays.
        type(old, "wrong");
        type(again, "acme5678");
        click(submit);
        assertEquals("The current password is not correct.", dialogText());
        confirm();
        // The page stays after the server refuses the wrong current password.
        assertTrue(main.getCurrentFragment() instanceof ChangePasswordFragment);

        type(old, USER_PASSWORD);
        click(submit);
        assertEquals(main.getString(R.string.password_changed), dialogText());
        StandInServer.Call change = server.lastCall("AjaxBean_changePassword");
        // The plain current password is sent in the field named passwordHash, together with the
        // user's e-mail.
        assertEquals(USER_PASSWORD, change.str("passwordHash"));
        assertEquals(USER_EMAIL, change.str("emailID"));
        confirm();
        // After confirming, the data container shows the loader for the app's first menu.
        assertEquals(FNApplicationHelper.application().firstMenu().getId(),
                main.getSupportFragmentManager().findFragmentById(com.android.foundation.R.id.dataContainer).getArguments().getString("menu_id"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(com.android.foundation.R.id.dataContainer) instanceof FNFragmentLoader);
        // The new password is kept both in the server's account and in the saved login info.
        assertEquals("acme5678", account(USER_EMAIL).get("password").getAsString());
        assertEquals("acme5678", ers().savedLoginInfo().readablePassword());
    }

    /** Logs in, has two notifications pushed to the user and opens the notifications page. */
    private ERSMainActivity openTwoNotifications() throws Exception {
        userFlag("chat", "enableChitChat", false);
        ERSMainActivity main = login();
        // Both pushes reach the signed-in user before the page opens, so both must be listed from
        // what was received.
        push("sender", "Store Manager", "userID", USER_EMAIL, "notificationMessage", "Your schedule for next week is published");
        push("sender", "Store Manager", "userID", USER_EMAIL, "notificationMessage", "Your time off on Friday is approved");
        openDrawerItem(main, "MENU_MESSAGE");
        return main;
    }

    /** The notifications received are listed; Clear works once rows are checked and removes them. */
    @Test
    public void viewAndClearMyNotifications() throws Exception {
        ERSMainActivity main = openTwoNotifications();
        View page = page(main, ERSMessageFragment.class).getView();
        waitFor("the notifications", () -> shows(page, "Your time off on Friday is approved"));
        assertTrue(shows(page, "Your schedule for next week is published"));
        assertEquals("EOCustUser_NotifPref", server.lastCall("getData").str("id"));
        // Opening the page leaves no notification in the tray.
        assertTrue(tray().isEmpty());
        View clear = page.findViewById(R.id.cancelButton);
        // Clear starts disabled and is enabled once the check box is ticked.
        assertFalse(clear.isEnabled());
        click(page.findViewById(R.id.checkMessageBox));
        assertTrue(clear.isEnabled());
        pageShot(main, "notifications");
        click(clear);
        settle(200);
        assertFalse(shows(page, "Your schedule for next week is published"));
        // The stored list under NotificationListPref becomes an empty JSON array.
        assertEquals("[]", main.getSharedPreferences("NotificationListPref", 0).getString("altanotifications", null));
    }

    /** When the notifications page's view is built again, each notification is listed once and the stored list keeps its size. */
    @Test
    public void myNotificationsStayOnceWhenThePageIsBuiltAgain() throws Exception {
        ERSMainActivity main = openTwoNotifications();
        ERSMessageFragment messages = page(main, ERSMessageFragment.class);
        waitFor("the notifications", () -> shows(messages.getView(), "Your time off on Friday is approved"));
        // Detaching and then attaching, each committed at once, destroys and recreates the
        // fragment's view while the fragment itself lives on, so the list is built a second time.
        messages.getParentFragmentManager().beginTransaction().detach(messages).commitNow();
        messages.getParentFragmentManager().beginTransaction().attach(messages).commitNow();
        waitFor("the notifications again", () -> shows(messages.getView(), "Your time off on Friday is approved"));
        assertTrue(shows(messages.getView(), "Your schedule for next week is published"));
        // Two rows and two stored entries show the rebuild did not add the notifications again.
        assertEquals(2, find(messages.getView(), ListView.class).getCount());
        assertEquals(2, JsonParser.parseString(main.getSharedPreferences("NotificationListPref", 0)
                .getString("altanotifications", "[]")).getAsJsonArray().size());
    }

    /** The consent comes first; once agreed, the preferences of the user's role are shown and saved. */
    @Test
    public void setMyNotificationPreferences() throws Exception {
        ERSMainActivity main = login();
        openSetting(main, "MENU_NOTIFICATION_PREFS");
        View page = page(main, ERSNotificationFragment.class).getView();
        waitFor("the consent", () -> page.findViewById(R.id.termConditionLayout).isShown());
        assertEquals(record("notifPrefs", "30").get("empConsentMessage").getAsString(),
                ((TextView) page.findViewById(R.id.termConditionView)).getText().toString());
        pageShot(main, "notification_consent");
        click(page.findViewById(R.id.submitButton));
        assertEquals("Your notification preferences have been saved.", dialogText());
        // Submitting the consent sends only the consent, without the preference fields.
        JsonObject agreed = server.lastCall("updateNotifPref").object();
        assertTrue(agreed.get("isEmpConsentEnable").getAsBoolean());
        assertFalse(agreed.has("enableNotification"));
        confirm();

        // After consent, the role's preferences appear: the schedule and shift-acceptance entries,
        // but no shift-offers entry.
        waitFor("the preferences", () -> page.findViewById(R.id.notifLayout).isShown());
        assertTrue(shows(page, main.getString(R.string.schedulePublish)));
        assertTrue(shows(page, main.getString(R.string.shiftAcceptanceNotification)));
        assertFalse(shows(page, main.getString(R.string.myShiftOffers)));
        // The availability checkbox is found by its tag.
        CheckBox availabilityPush = page.findViewWithTag("availabilityNotif");
        assertFalse(availabilityPush.isChecked());
        click(availabilityPush);
        pageShot(main, "preferences");
        click(page.findViewById(R.id.submitButton));
        confirm();
        // Saving turns the availability flag on and keeps the consent true.
        assertTrue(record("notifPrefs", "30").get("availabilityNotif").getAsBoolean());
        assertTrue(record("notifPrefs", "30").get("isEmpConsentEnable").getAsBoolean());

        // The question mark opens a summary that lists the same preferences.
        click(page.findViewById(R.id.questionMark));
        View summary = page(main, NotificationSummaryFragment.class).getView();
        settle(300);
        assertTrue(shows(summary, main.getString(R.string.schedulePublish)));
    }

    /** A crew member's profile leads to the chat users they blocked; unblocking one takes it off the list. */
    @Test
    public void unblockAChatUser() throws Exception {
        userFlag("login", "isCrew", true);
        JsonObject john = null;
        // The chat group is found by name in the server data and marked blocked and unblockable
        // before login, so the blocked list loads it.
        for (JsonElement group : server.db.getAsJsonObject("chat").getAsJsonArray("groups")) {
            if (group.getAsJsonObject().get("name").getAsString().equals("John Roe")) {
                john = group.getAsJsonObject();
            }
        }
        john.addProperty("isBlocked", true);
        john.addProperty("canUnblock", true);
        ERSMainActivity main = login();
        View card = openProfile(main).getView().findViewById(R.id.blocked_user_card);
        assertTrue(card.isShown());
        click(card);
        View list = page(main, BlockedUsersFragment.class).getView();
        waitFor("John Roe", () -> shows(list, "John Roe"));
        pageShot(main, "blocked");
        click(list.findViewById(R.id.unblock_button));
        waitFor("the unblock", () -> !shows(list, "John Roe"));
        // The unblock call names the group by its key, sent as a string.
        assertEquals(john.get("primaryKey").getAsLong(), Long.parseLong(server.lastCall("unblockUser").str("chatPk")));
        // The stored group itself is updated, not only the list.
        assertFalse(john.get("isBlocked").getAsBoolean());
    }

    /** Two blocked chat users unblocked one right after the other, before any reply, both leave the list. */
    @Test
    public void unblockTwoChatUsersAtOnce() throws Exception {
        userFlag("login", "isCrew", true);
        JsonObject john = null, sam = null;
        for (JsonElement group : server.db.getAsJsonObject("chat").getAsJsonArray("groups")) {
            String name = group.getAsJsonObject().get("name").getAsString();
            if (name.equals("John Roe")) {
                john = group.getAsJsonObject();
            } else if (name.equals("Sam Poe")) {
                sam = group.getAsJsonObject();
            }
        }
        // Both groups get the same flags, so both appear in the blocked list.
        for (JsonObject user : new JsonObject[]{john, sam}) {
            user.addProperty("isBlocked", true);
            user.addProperty("canUnblock", true);
        }
        ERSMainActivity main = login();
        click(openProfile(main).getView().findViewById(R.id.blocked_user_card));
        View list = page(main, BlockedUsersFragment.class).getView();
        waitFor("both blocked users", () -> shows(list, "John Roe") && shows(list, "Sam Poe"));
        ListView rows = find(list, ListView.class);
        // Both taps before the looper runs, so neither reply has arrived yet.
        rows.getChildAt(0).findViewById(R.id.unblock_button).performClick();
        rows.getChildAt(1).findViewById(R.id.unblock_button).performClick();
        waitFor("both unblocks", () -> !shows(list, "John Roe") && !shows(list, "Sam Poe"));
        // The adapter ends empty, not just the shown rows, after both replies.
        assertEquals(0, rows.getCount());
        assertFalse(john.get("isBlocked").getAsBoolean());
        assertFalse(sam.get("isBlocked").getAsBoolean());
    }
}
