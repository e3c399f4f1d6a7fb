package com.pelronix.chitchatlib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.android.foundation.entity.EONotification;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelronix.chitchatlib.R;
import com.pelronix.chitchatlib.entity.EOChatMsg;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.ralrotix.zipinventory.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The chat jobs, from the drawer's chat item of a logged-in user, against the stand-in's chat records. */
public class ChatTest extends AppTest {

    /**
     * Set only by openChats through login(); every helper that looks at the screen reads it.
     */
    ERSMainActivity main;

    /** Each test looks at its own calls only (the stand-in's records are restored by AppTest). */
    @Before
    public void forgetCalls() {
        // send, the waits and the lastCall null checks all compare against this log, so a call
        // left over from an earlier test would end a wait early or fail an assertNull.
        server.calls.clear();
    }

    /** The nearest view with this id holding the view. */
    static View up(View view, int id) {
        while (view.getId() != id) view = (View) view.getParent();
        return view;
    }

    /** The list row holding the view. */
    static View row(View view) {
        while (!(view.getParent() instanceof AbsListView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Follows only first children, so the list must be the view itself or sit at the end of a
     * chain of first children; a non-group view on the way fails the cast.
     */
    static AbsListView list(View view) {
        return view instanceof AbsListView ? (AbsListView) view : list(((ViewGroup) view).getChildAt(0));
    }

    /** What a conversation's list holds, top to bottom: "# date" headers and message texts. */
    static List<String> conversation(ChitChatMsgFragment msgs) {
        // comment_list may wrap its list, so list() digs down to the AbsListView before its
        // adapter is read.
        Adapter adapter = list(msgs.getView().findViewById(R.id.comment_list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Every adapter item is either a date header or an EOChatMsg; the output looks like "#
            // 2024-05-30", "Can you cover my shift on Friday?", "# Today", and so on.
            rows.add(item instanceof FNUIEntityHeader ? "# " + ((FNUIEntityHeader) item).getTitle() : ((EOChatMsg) item).msgText);
        }
        return rows;
    }

    static JsonObject chat() {
        return server.db.getAsJsonObject("chat");
    }

    /**
     * A linear search by primaryKey; returns null when no group has that key.
     */
    static JsonObject group(long pk) {
        for (JsonElement group : chat().getAsJsonArray("groups")) {
            if (group.getAsJsonObject().get("primaryKey").getAsLong() == pk) return group.getAsJsonObject();
        }
        return null;
    }

    static JsonArray messages(long pk) {
        // Messages are keyed by the group's primary key as a string, so chat 11 reads
        // "messages"."11".
        return chat().getAsJsonObject("messages").getAsJsonArray(String.valueOf(pk));
    }

    View page() {
        return main.findViewById(R.id.dataContainer);
    }

    /** Logs in and opens the chat list from the drawer. */
    void openChats() {
        main = login();
        tapDrawerRow(main, "MENU_MESSAGE");
        // The "Jane Doe" row appearing is taken as the sign that the chat list has loaded.
        waitFor("the chat list", () -> findText(page(), "Jane Doe") != null);
    }

    ChitChatMsgFragment open(String chat) {
        // Clicks the row container around the name, not the name's text view.
        click(up(findText(page(), chat), R.id.rowContainer));
        return opened();
    }

    ChitChatMsgFragment opened() {
        ChitChatMsgFragment msgs = fragment(main, R.id.dataContainer, ChitChatMsgFragment.class);
        // Returns only once the list has at least one row, so a chat that loads nothing never gets
        // past this wait.
        waitFor("the messages", () -> list(msgs.getView().findViewById(R.id.comment_list)).getCount() > 0);
        return msgs;
    }

    void send(ChitChatMsgFragment msgs, String text) {
        // The count is taken before typing, so the wait below ends on the call this tap made;
        // settle then lets the reply update the rows.
        int calls = server.calls.size();
        type(msgs.getView().findViewById(R.id.et_comment), text);
        click(msgs.getView().findViewById(R.id.add_comment));
        waitFor("the message sent", () -> server.calls.size() > calls);
        settle(300);
    }

    /** Long-presses the message row showing this text, as a user selects a message. */
    void select(ChitChatMsgFragment msgs, String text) {
        // The long press goes to the whole row, as a user's press would, not to the text view
        // inside it.
        row(findText(msgs.getView(), text)).performLongClick();
        settle(100);
    }

    /** Taps the OK button of the dialog shown last. */
    void ok() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.submitButton));
    }

    @Test
    public void conversationSendReplyForwardBlock() throws Exception {
        // Only crew members, not managers, may block a person: this account logs in as one.
        JsonObject account = account(USER_EMAIL);
        // Reuses the account's "user" object when there is one, so its other fields stay as they
        // are, and sets both flags.
        JsonObject crew = account.has("user") ? account.getAsJsonObject("user") : new JsonObject();
        crew.addProperty("isCrew", true);
        crew.addProperty("isManager", false);
        account.add("user", crew);
        openChats();
        shot(main, "chat_list");
        // The unread badge on Jane Doe's row counts one message.
        assertEquals("1", ((TextView) row(findText(page(), "Jane Doe")).findViewById(R.id.count_textView2)).getText().toString());

        ChitChatMsgFragment msgs = open("Jane Doe");
        // Opening Jane Doe's chat loads group 11.
        assertEquals("11", server.lastCall("chatMsgesForGrp").str("primaryKey"));
        send(msgs, "Yes, I can.");
        send(msgs, "See you Friday.");
        assertEquals(List.of("# 2024-05-30", "Can you cover my shift on Friday?", "# Today", "Yes, I can.", "See you Friday."), conversation(msgs));
        // Index 2 in the server's array: the original message at 0, followed by the two sends.
        assertEquals("See you Friday.", messages(11).get(2).getAsJsonObject().get("msgText").getAsString());

        select(msgs, "Can you cover my shift on Friday?");
        click(main.findViewById(R.id.replayMsg));
        send(msgs, "Friday works.");
        // The reply's sendMessage call carries "3" as eoChatMsg, and the stored message at index 3
        // holds the selected message as replyOfMsg.
        assertEquals("3", server.lastCall("sendMessage").str("eoChatMsg"));
        assertEquals("Can you cover my shift on Friday?", messages(11).get(3).getAsJsonObject().getAsJsonObject("replyOfMsg").get("msgText").getAsString());
        assertEquals("Can you cover my shift on Friday?", ((TextView) row(findText(msgs.getView(), "Friday works.")).findViewById(R.id.replayMsgText)).getText().toString());
        shot(main, "chat_reply");

        select(msgs, "See you Friday.");
        click(main.findViewById(R.id.forwardMsg));
        ForwardFragment forward = fragment(main, R.id.dataContainer, ForwardFragment.class);
        settle(300);
        click(row(findText(forward.getView(), "John Roe")));
        // The screen's view is rebuilt (as when it comes back from the back stack): the tick is gone, and ticking
        // John Roe again still sends to him once.
        main.getSupportFragmentManager().beginTransaction().detach(forward).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(forward).commitNow();
        settle(300);
        click(row(findText(forward.getView(), "John Roe")));
        click(forward.getView().findViewById(R.id.submitButton));
        // Waits until the forward screen has been replaced and the chat list shows again.
        waitFor("the chat list again", () -> main.getSupportFragmentManager().findFragmentById(R.id.dataContainer) != forward && findText(page(), "Jane Doe") != null);
        // Index 1 of John Roe's chat (group 12): the forwarded message comes after its one
        // existing message.
        JsonObject forwarded = messages(12).get(1).getAsJsonObject();
        assertEquals("See you Friday.", forwarded.get("msgText").getAsString());
        assertTrue(forwarded.get("isForwarded").getAsBoolean());
        assertNotNull(findText(row(findText(page(), "John Roe")), "See you Friday."));
        // Ticking John Roe before and after the rebuild still puts him in userDetails only once.
        assertEquals(1, server.lastCall("forwardMessage").object().getAsJsonArray("userDetails").size());

        msgs = open("Jane Doe");
        // Block, then unblock: each pass goes through the profile and its confirm dialog and then
        // reopens the chat, so the input is disabled after the block and enabled after the
        // unblock.
        for (String action : new String[]{"blockUser", "unblockUser"}) {
            click(main.findViewById(R.id.titleContainer));
            ChitChatProfileDetailFragment profile = fragment(main, R.id.dataContainer, ChitChatProfileDetailFragment.class);
            click(profile.getView().findViewById(R.id.block_layout));
            ok();
            waitFor(action, () -> server.lastCall(action) != null);
            msgs = opened();
            assertEquals(action.equals("blockUser"), group(11).get("isBlocked").getAsBoolean());
            assertEquals(action.equals("unblockUser"), msgs.getView().findViewById(R.id.et_comment).isEnabled());
        }
    }

    @Test
    public void groupChatOlderPagesAndParticipants() throws Exception {
        // 25 messages in the managers' chat: ten on May 27, twelve on May 28, three yesterday in the store's zone.
        String yesterday = today().minusDays(1).toString();
        JsonArray msgs = new JsonArray();
        for (int i = 1; i <= 25; i++) {
            JsonObject msg = new JsonObject();
            msg.addProperty("primaryKey", 100 + i);
            msg.addProperty("indexNum", i);
            msg.addProperty("msgText", "Message " + i);
            msg.addProperty("sentBy", "John Roe");
            // For example, i = 1 gives "2024-05-27 10:11:00" and i = 25 gives yesterday's date at
            // "10:35:00"; the minutes run from 11 to 35.
            msg.addProperty("sentAt", (i <= 10 ? "2024-05-27" : i <= 22 ? "2024-05-28" : yesterday) + " 10:" + (10 + i) + ":00");
            msgs.add(msg);
        }
        chat().getAsJsonObject("messages").add("2", msgs);
        openChats();
        ChitChatMsgFragment chat = open("Store 1 Managers");
        List<String> rows = conversation(chat);
        // The first page begins at Message 6, which means it held messages 6 to 25.
        assertEquals(List.of("# 2024-05-27", "Message 6"), rows.subList(0, 2));
        assertEquals(List.of("# Yesterday", "Message 23", "Message 24", "Message 25"), rows.subList(rows.size() - 4, rows.size()));

        // Scrolling to the top loads the five older messages into the day they belong to.
        list(chat.getView().findViewById(R.id.comment_list)).setSelection(0);
        // 28 rows means all 25 messages plus three headers (2024-05-27, 2024-05-28, Yesterday);
        // startIndex shows the older-page request was made.
        waitFor("the older page", () -> server.lastCall("chatMsgesForGrp").str("startIndex") != null && conversation(chat).size() == 28);
        assertEquals("5", server.lastCall("chatMsgesForGrp").str("endIndex"));
        rows = conversation(chat);
        assertEquals(List.of("# 2024-05-27", "Message 1", "Message 2"), rows.subList(0, 3));
        // The header sits at row 0 and Messages 1 to 10 fill rows 1 to 10, so the 2024-05-28
        // header falls at row 11.
        assertEquals(List.of("Message 10", "# 2024-05-28", "Message 11"), rows.subList(10, 13));

        click(main.findViewById(R.id.titleContainer));
        ChitChatProfileDetailFragment people = fragment(main, R.id.dataContainer, ChitChatProfileDetailFragment.class);
        waitFor("the participants", () -> findText(people.getView(), "John Roe") != null);
        assertEquals("2", server.lastCall("userList").str("chatPk"));
        // The count text comes from the participants list, which holds only John Roe here.
        assertEquals("1 participants", ((TextView) people.getView().findViewById(R.id.participant_count)).getText().toString());
    }

    @Test
    public void refusedAndFailedMessagesRetried() throws Exception {
        openChats();
        ChitChatMsgFragment msgs = open("John Roe");
        // The server's message count before any sends, used below to check that refused messages
        // were not stored.
        int sent = messages(12).size();
        // Censorship type 2 refuses a message with a restricted word (stubs/server/files/img/restricted_words.txt),
        // once the chat has the list (it is fetched beside the messages; until then nothing is refused).
        waitFor("the restricted words", () -> org.robolectric.util.ReflectionHelpers.getField(msgs, "fileRestrictWord") != null);
        type(msgs.getView().findViewById(R.id.et_comment), "Well darn, late again.");
        click(msgs.getView().findViewById(R.id.add_comment));
        settle(300);
        // The message is refused on the device, so no sendMessage call is made at all.
        assertNull(server.lastCall("sendMessage"));
        assertEquals(getString(R.string.profinity_msg), dialogText());
        ok();

        // John blocks this user meanwhile: the server refuses the messages, each of which stays marked for retry,
        // also when the second is sent before the first one's refusal arrives (no answer is handled between the two taps).
        group(12).addProperty("isBlocked", true);
        type(msgs.getView().findViewById(R.id.et_comment), "Running late.");
        // The first tap is clicked directly, with no settle, so the second message goes out before
        // the first one's refusal is handled.
        msgs.getView().findViewById(R.id.add_comment).performClick();
        send(msgs, "Stuck in traffic.");
        settle(500);
        View failed = row(findText(msgs.getView(), "Running late."));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.iconRetry).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.retryProgressBar).getVisibility());
        assertEquals(View.VISIBLE, row(findText(msgs.getView(), "Stuck in traffic.")).findViewById(R.id.iconRetry).getVisibility());
        // Both refused messages stayed out of the server's records.
        assertEquals(sent, messages(12).size());
        // Closes the refusal dialog that was shown last.
        ShadowDialog.getLatestDialog().dismiss();

        group(12).addProperty("isBlocked", false);
        // Once the group is unblocked, retrying the first failed row sends it again.
        click(failed.findViewById(R.id.iconRetry));
        waitFor("the message kept", () -> messages(12).size() == sent + 1);
        settle(300);
        assertEquals("Running late.", messages(12).get(sent).getAsJsonObject().get("msgText").getAsString());
        assertEquals(View.GONE, row(findText(msgs.getView(), "Running late.")).findViewById(R.id.iconRetry).getVisibility());
    }

    @Test
    public void notificationReloadsChatWhoseLoadFailed() throws Exception {
        // The chat's first load fails, so it shows nothing.
        openChats();
        // The real handler is kept so that the finally block can put it back even if the click or
        // the waits fail.
        StandInServer.Handler messages = server.handler("chatMsgesForGrp");
        server.action("chatMsgesForGrp", (call, s) -> StandInServer.Reply.error("The chat could not be loaded."));
        ChitChatMsgFragment msgs;
        try {
            click(up(findText(page(), "Jane Doe"), R.id.rowContainer));
            msgs = fragment(main, R.id.dataContainer, ChitChatMsgFragment.class);
            waitFor("the failed load", () -> server.lastCall("chatMsgesForGrp") != null);
            settle(300);
        } finally {
            server.action("chatMsgesForGrp", messages);
        }
        // Taken after the handler is restored, so the check below looks only at calls the
        // notification caused.
        int calls = server.calls.size();

        // A new message in this chat is notified while nothing is shown: the chat is loaded again.
        EONotification notification = new EONotification();
        // Targets site 100 and chat 11, the chat whose load failed.
        notification.eoSiteMainPk = 100;
        notification.chatPk = 11;
        // The broadcast is limited to the app's own package, under the action the app listens for.
        main.sendBroadcast(new Intent("FNNotification.Broadcast").setPackage(main.getPackageName()).putExtra("eoNotification", notification));
        waitFor("the messages", () -> list(msgs.getView().findViewById(R.id.comment_list)).getCount() > 0);
        // Only calls made after the snapshot count, which shows the chat was fetched again.
        assertTrue(server.calls.subList(calls, server.calls.size()).stream().anyMatch(call -> "chatMsgesForGrp".equals(call.actionId)));
        assertEquals(List.of("# 2024-05-30", "Can you cover my shift on Friday?"), conversation(msgs));
    }

    @Test
    public void notificationKeepsTheChatListScrolled() throws Exception {
        // Twenty more chats than the page shows; the user scrolls down, and a notification refreshes the list.
        JsonArray groups = chat().getAsJsonArray("groups");
        // Copies of the first group with keys 100 to 119, so the list is long enough to scroll.
        for (int i = 0; i < 20; i++) {
            JsonObject team = groups.get(0).getAsJsonObject().deepCopy();
            team.addProperty("primaryKey", 100 + i);
            team.addProperty("name", "Team " + i);
            groups.add(team);
        }
        openChats();
        FNListView chats = page().findViewById(R.id.usernameList);
        chats.setSelection(10);
        settle(300);
        // The assertion below only means something if the list really scrolled, hence first > 0.
        int first = chats.getFirstVisibleItemPosition();
        assertTrue(first > 0);
        int calls = server.calls.size();
        EONotification notification = new EONotification();
        notification.eoSiteMainPk = 100;
        // No chatPk this time, so the notification goes to the chat list instead of a
        // conversation.
        main.sendBroadcast(new Intent("FNNotification.Broadcast").setPackage(main.getPackageName()).putExtra("eoNotification", notification));
        waitFor("the refresh", () -> server.calls.subList(calls, server.calls.size()).stream().anyMatch(call -> "homeScreenChats".equals(call.actionId)));
        settle(300);
        // The refreshed list keeps the same first visible row.
        assertEquals(first, chats.getFirstVisibleItemPosition());
    }

    String getString(int id) {
        return app().getString(id);
    }

    /** Picks a file as the system's picker would hand it back to the app. */
    void pick(File file) {
        click(main.findViewById(R.id.icon_attachment));
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The app asks for the file with request code 510.
        assertEquals(510, picker.requestCode);
        // Hands back a file: Uri with RESULT_OK, the way a picker would.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle(500);
    }

    @Test
    public void attachmentSentAndOpened() throws Exception {
        openChats();
        open("Jane Doe");
        File dir = Files.createTempDirectory("pick").toFile();
        File big = new File(dir, "big.pdf");
        // 5 MiB plus one byte, just over the size limit.
        Files.write(big.toPath(), new byte[5 * 1024 * 1024 + 1]);
        pick(big);
        // Refused on the device, so no sendMessage call is made.
        assertNull("a file over 5 MB is refused", server.lastCall("sendMessage"));

        File note = new File(dir, "note.txt");
        Files.writeString(note.toPath(), "Freezer temperature log");
        pick(note);
        waitFor("the attachment sent", () -> server.lastCall("sendMessage") != null);
        JsonObject detail = server.lastCall("sendMessage").object().getAsJsonObject("attachmentDetail");
        assertEquals("note.txt", detail.get("fileName").getAsString());
        settle(300);
        shot(main, "chat_attachment");

        // Storage permission is granted before the tap, so opening goes straight to the download.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(row(findText(page(), "note.txt")).findViewById(R.id.image_type));
        Intent[] view = new Intent[1];
        // The array carries the intent out of the lambda; started activities are taken one by one
        // until an ACTION_VIEW intent turns up.
        waitFor("the file opened", () -> (view[0] = shadowOf(app()).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(view[0].getAction()));
        assertEquals("text/plain", view[0].getType());
        // The file is fetched through a presigned URL.
        assertNotNull(server.lastCall("/tom/ErsDeviceRestController/getPresignedURL/"));
        File downloaded = new File(main.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "note.txt");
        // The downloaded copy has the same text that was attached.
        assertEquals("Freezer temperature log", Files.readString(downloaded.toPath()));
    }

    @Test
    public void inboxAcrossStores() throws Exception {
        openChats();
        click(page().findViewById(R.id.myInbox));
        ChitChatInboxFragment inbox = fragment(main, R.id.dataContainer, ChitChatInboxFragment.class);
        waitFor("the inbox", () -> findText(inbox.getView(), "Ann Lee") != null);
        assertNotNull(server.lastCall("myInbox"));
        // Inbox rows show the store number of the chat's store.
        assertEquals("0102", ((TextView) row(findText(inbox.getView(), "Ann Lee")).findViewById(R.id.store_no)).getText().toString());
        click(row(findText(inbox.getView(), "Ann Lee")));
        ChitChatMsgFragment msgs = opened();
        // The inbox item opens its conversation, which ends with that message.
        assertEquals("Can you send a case?", conversation(msgs).get(conversation(msgs).size() - 1));
    }

    /** Broadcasts a text to one group type in one store, from the chat list's FAB, and returns to the chat list. */
    void broadcast(String group, String store, String text) {
        // Steps through the FAB menu, the group type, the store and the message screens in order.
        click(page().findViewById(R.id.fabSettingImg));
        click(page().findViewById(R.id.broadcastFabIcon));
        BroadcastGroupsFragment groups = fragment(main, R.id.dataContainer, BroadcastGroupsFragment.class);
        settle(300);
        click(row(findText(groups.getView(), group)).findViewById(R.id.checkbox));
        click(groups.getView().findViewById(R.id.submitButton));
        BroadcastStoresFragment stores = fragment(main, R.id.dataContainer, BroadcastStoresFragment.class);
        settle(300);
        click(row(findText(stores.getView(), store)).findViewById(R.id.checkbox));
        click(stores.getView().findViewById(R.id.submitButton));
        BroadcastMsgFragment compose = fragment(main, R.id.dataContainer, BroadcastMsgFragment.class);
        type(compose.getView().findViewById(R.id.messageView), text);
        click(compose.getView().findViewById(R.id.submitButton));
        // Matching the text matters because an earlier broadcast in the same test already left a
        // broadcastMsg call in the log.
        waitFor("the broadcast", () -> server.lastCall("broadCastMsg") != null && text.equals(server.lastCall("broadCastMsg").str("msgText")));
        settle(300);
        // Dismisses the confirmation with OK, after which the app returns to the chat list.
        ok();
        waitFor("the chat list", () -> main.getSupportFragmentManager().findFragmentById(R.id.dataContainer) != compose && findText(page(), "Jane Doe") != null);
    }

    static String lastText(long chat) {
        // The last entry of the chat's message array on the server.
        return messages(chat).get(messages(chat).size() - 1).getAsJsonObject().get("msgText").getAsString();
    }

    @Test
    public void broadcastToGroupsAndStores() throws Exception {
        // The chosen store decides which chats of the chosen type get the text: Store 1 Crew is Acme Downtown's,
        // Store 2 Crew Acme Riverside's.
        openChats();
        broadcast("Crew", "Acme Downtown", "Team meeting at 3.");
        // Acme Downtown's Crew gives broadcastTo ["4"] and siteTo [100].
        assertEquals("[\"4\"]", server.lastCall("broadCastMsg").object().get("broadcastTo").toString());
        assertEquals("[100]", server.lastCall("broadCastMsg").object().get("siteTo").toString());
        assertNotNull(findText(page(), "Team meeting at 3."));
        assertEquals("Team meeting at 3.", lastText(1));

        broadcast("Crew", "Acme Riverside", "Riverside closes at 9.");
        assertEquals("[101]", server.lastCall("broadCastMsg").object().get("siteTo").toString());
        // Chat 1 still ends with the first broadcast, so the second went only to the Riverside
        // store's chat.
        assertEquals("Team meeting at 3.", lastText(1));
        // Chat 3 held no messages before, so the broadcast is its only one.
        assertEquals(1, messages(3).size());
        assertEquals("Riverside closes at 9.", lastText(3));
    }

    @Test
    public void inviteUnregisteredCoworker() throws Exception {
        openChats();
        click(row(findText(page(), "Sam Poe")).findViewById(R.id.invite));
        waitFor("the invitation", () -> server.lastCall("inviteUser") != null);
        settle(300);
        ok();
        fragment(main, R.id.dataContainer, InviteFragment.class);
        // The invite is stored against chat 13.
        assertEquals(13, chat().getAsJsonArray("invites").get(0).getAsJsonObject().get("chatPk").getAsLong());
    }
}
