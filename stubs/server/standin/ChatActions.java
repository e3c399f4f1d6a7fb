/*
 * Part of the stand-in for the app's server (see StandInServer): the chat server, as the logged-in user sees it.
 * Records are db.chat (data/chat.json): "groups" (one row a chat; sitePk is the store of a store's chat, which
 * broadCastMsg goes by; isBlocked / canUnblock hold the block state that blockUser and unblockUser change and
 * blockedUsers lists), "messages" (chat pk -> messages in order), "participants" (group pk -> people),
 * "attachments" (pk -> file: those sent in chats, and the profile photos that ShellActions keeps there;
 * getPresignedURL hands out their /chatfiles/ address), "broadcasts" and "invites".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

class ChatActions extends Actions {

    /** Messages a full load of a chat returns, as the app pages back in windows of 20. */
    static final int PAGE = 20;

    static void register(StandInServer server) {
        server.action("homeScreenChats", (call, s) -> Reply.data(homeScreen(s, call, false)));
        server.action("myInbox", (call, s) -> Reply.data(homeScreen(s, call, true)));
        server.action("chatMsgesForGrp", ChatActions::messages);
        server.action("sendMessage", ChatActions::send);
        server.action("forwardMessage", ChatActions::forward);
        server.action("userList", (call, s) -> {
            JsonElement people = chat(s).getAsJsonObject("participants").get(call.str("chatPk"));
            return Reply.data(people != null ? people : new JsonArray());
        });
        server.action("blockUser", (call, s) -> block(s, call, true));
        server.action("unblockUser", (call, s) -> block(s, call, false));
        server.action("blockedUsers", ChatActions::blockedUsers);
        server.action("broadCastMsg", ChatActions::broadcast);
        server.action("inviteUser", ChatActions::invite);
        server.get("/tom/ErsDeviceRestController/getPresignedURL/", (call, s) -> {
            String pk = call.path.substring(call.path.lastIndexOf('/') + 1);
            return files(s).has(pk) ? Reply.data(Map.of("fileURL", fileURL(s, pk))) : Reply.error("No attachment " + pk);
        });
        server.get("/chatfiles/", (call, s) -> {
            JsonObject file = files(s).getAsJsonObject(call.path.split("/")[2]);
            return file == null ? null : Reply.raw(Base64.getDecoder().decode(file.get("data").getAsString()), file.get("fileType").getAsString());
        });
    }

    static JsonObject chat(StandInServer s) {
        return s.db.getAsJsonObject("chat");
    }

    static JsonObject group(StandInServer s, long pk) {
        return find(chat(s).getAsJsonArray("groups"), "primaryKey", pk);
    }

    static JsonArray messagesOf(StandInServer s, JsonObject group) {
        return member(chat(s).getAsJsonObject("messages"), String.valueOf(group.get("primaryKey").getAsLong()), new JsonArray());
    }

    /** The chat server's files (those sent in chats, and profile photos), by primary key. */
    static JsonObject files(StandInServer s) {
        return chat(s).getAsJsonObject("attachments");
    }

    /** Keeps a file with the chat server's files, and returns its primary key. */
    static long keep(StandInServer s, JsonObject file) {
        long pk = 1000;
        for (String key : files(s).keySet()) {
            pk = Math.max(pk, Long.parseLong(key));
        }
        files(s).add(String.valueOf(++pk), file);
        return pk;
    }

    /** The address the app GETs a kept file from. */
    static String fileURL(StandInServer s, Object pk) {
        return s.base() + "/chatfiles/" + pk + "/" + files(s).getAsJsonObject(String.valueOf(pk)).get("fileName").getAsString();
    }

    /** The chat list: the selected store's chats (those of no store or of its pk, ssPK), or all of them for the inbox. */
    static JsonObject homeScreen(StandInServer s, Call call, boolean allStores) {
        JsonElement store = call.selected().get("ssPK");
        JsonArray rows = new JsonArray();
        int unread = 0;
        for (JsonElement element : chat(s).getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            JsonElement site = group.get("sitePk");
            unread += group.has("numUnReadMsgs") ? group.get("numUnReadMsgs").getAsInt() : 0;
            if (allStores || site == null || store == null || site.getAsLong() == store.getAsLong()) {
                rows.add(row(s, group));
            }
        }
        rows.asList().sort((a, b) -> lastAt(b).compareTo(lastAt(a)));
        JsonObject home = new JsonObject();
        home.addProperty("inboxMsgCount", unread);
        home.add("bneChatGroups", rows);
        home.add("broadCastGroups", allStores ? new JsonArray() : chat(s).getAsJsonArray("broadCastGroups"));
        return home;
    }

    static String lastAt(JsonElement row) {
        JsonElement at = row.getAsJsonObject().get("lastModifiedAt");
        return at == null ? "" : at.getAsString();
    }

    /** A chat's row: its record with the text and time of its last message. */
    static JsonObject row(StandInServer s, JsonObject group) {
        JsonObject row = group.deepCopy();
        JsonArray msgs = messagesOf(s, group);
        if (msgs.size() > 0) {
            JsonObject last = msgs.get(msgs.size() - 1).getAsJsonObject();
            row.add("lastMsgText", last.get("msgText"));
            row.add("lastModifiedAt", last.get("sentAt"));
        }
        return row;
    }

    /** The chat with the messages whose indexNum is in [start, end], grouped by business date (the date of sentAt). */
    static JsonObject withMessages(StandInServer s, JsonObject group, int start, int end) {
        JsonObject result = row(s, group);
        JsonArray byDate = new JsonArray();
        JsonObject day = null;
        for (JsonElement element : messagesOf(s, group)) {
            JsonObject msg = element.getAsJsonObject();
            int index = msg.get("indexNum").getAsInt();
            if (index < start || index > end) {
                continue;
            }
            String busiDate = msg.get("sentAt").getAsString().substring(0, 10);
            if (day == null || !busiDate.equals(day.get("busiDate").getAsString())) {
                day = new JsonObject();
                day.addProperty("busiDate", busiDate);
                day.addProperty("friendlyName", busiDate);
                day.add("bneChatMsgs", new JsonArray());
                byDate.add(day);
            }
            day.getAsJsonArray("bneChatMsgs").add(msg);
        }
        result.add("msgesByBusiDate", byDate);
        return result;
    }

    static JsonObject latest(StandInServer s, JsonObject group) {
        int count = messagesOf(s, group).size();
        return withMessages(s, group, count - PAGE + 1, count);
    }

    static Reply messages(Call call, StandInServer s) {
        JsonObject group = group(s, Long.parseLong(call.str("primaryKey")));
        if (group == null) {
            return Reply.error("No such chat");
        }
        group.addProperty("numUnReadMsgs", 0);
        if (call.str("startIndex") != null) {
            return Reply.data(withMessages(s, group, Integer.parseInt(call.str("startIndex")), Integer.parseInt(call.str("endIndex"))));
        }
        return Reply.data(latest(s, group));
    }

    /** The time now, in the server format, in the zone of the user's first store. */
    static String now(StandInServer s) {
        JsonObject site = LoginActions.login(s).getAsJsonObject("user").getAsJsonArray("sitesForCustApp").get(0).getAsJsonObject();
        return ZonedDateTime.now(ZoneId.of(str(site, "timezone"))).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static long nextMessagePk(StandInServer s) {
        long max = 0;
        for (Map.Entry<String, JsonElement> chat : chat(s).getAsJsonObject("messages").entrySet()) {
            for (JsonElement msg : chat.getValue().getAsJsonArray()) {
                max = Math.max(max, msg.getAsJsonObject().get("primaryKey").getAsLong());
            }
        }
        return max + 1;
    }

    /** Appends a message of mine to a chat, numbered after its last one. */
    static JsonObject append(StandInServer s, JsonObject group, JsonObject msg) {
        JsonArray msgs = messagesOf(s, group);
        msg.addProperty("primaryKey", nextMessagePk(s));
        msg.addProperty("indexNum", msgs.size() + 1);
        msg.addProperty("isSentByMe", true);
        msg.addProperty("status", "SENT");
        msg.addProperty("sentAt", now(s));
        msgs.add(msg);
        return msg;
    }

    static JsonObject findMessage(StandInServer s, long pk) {
        for (Map.Entry<String, JsonElement> chat : chat(s).getAsJsonObject("messages").entrySet()) {
            for (JsonElement msg : chat.getValue().getAsJsonArray()) {
                if (msg.getAsJsonObject().get("primaryKey").getAsLong() == pk) {
                    return msg.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static Reply send(Call call, StandInServer s) {
        JsonObject group = group(s, Long.parseLong(call.str("primaryKey")));
        if (group == null) {
            return Reply.error("No such chat");
        }
        if (bool(group, "isBlocked")) {
            return Reply.error("This chat is blocked");
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("msgText", call.str("msgText"));
        msg.addProperty("sentBy", name(s, call.str("emailID")));
        if (call.str("eoChatMsg") != null) {
            JsonObject replied = findMessage(s, Long.parseLong(call.str("eoChatMsg")));
            if (replied != null) {
                JsonObject reply = new JsonObject();
                for (String key : new String[]{"primaryKey", "msgText", "sentBy", "sentAt", "attachment", "isSentByMe"}) {
                    if (replied.has(key)) {
                        reply.add(key, replied.get(key));
                    }
                }
                msg.add("replyOfMsg", reply);
            }
        }
        JsonElement detail = call.object().get("attachmentDetail");
        if (detail != null && detail.isJsonObject()) {
            JsonObject file = detail.getAsJsonObject().deepCopy();
            JsonObject attachment = new JsonObject();
            attachment.addProperty("primaryKey", keep(s, file));
            copy(file, attachment, "fileName", "fileType", "fileSize");
            msg.add("attachment", attachment);
        }
        append(s, group, msg);
        return Reply.data(latest(s, group));
    }

    /** Each selected message, as a forwarded copy, goes to each chat chosen; the answer is the last chat. */
    static Reply forward(Call call, StandInServer s) {
        JsonObject last = null;
        for (JsonElement to : call.object().getAsJsonArray("userDetails")) {
            JsonObject group = group(s, to.getAsJsonObject().get("primaryKey").getAsLong());
            if (group == null) {
                continue;
            }
            for (JsonElement element : call.object().getAsJsonArray("eoChatMsgArray")) {
                JsonObject original = element.getAsJsonObject();
                JsonObject msg = new JsonObject();
                msg.add("msgText", original.get("msgText"));
                msg.add("attachment", original.get("attachment"));
                msg.addProperty("sentBy", name(s, call.str("emailID")));
                msg.addProperty("isForwarded", true);
                msg.add("msgInitiatedAt", original.get("sentAt"));
                msg.add("msgInitiatedBy", original.get("sentBy"));
                append(s, group, msg);
            }
            last = group;
        }
        return last == null ? Reply.error("No chat chosen") : Reply.data(latest(s, last));
    }

    static Reply block(StandInServer s, Call call, boolean blocked) {
        JsonObject group = group(s, Long.parseLong(call.str("chatPk")));
        if (group == null) {
            return Reply.error("No such chat");
        }
        group.addProperty("isBlocked", blocked);
        group.addProperty("canUnblock", blocked);
        return Reply.data(row(s, group));
    }

    static Reply blockedUsers(Call call, StandInServer s) {
        JsonArray blocked = new JsonArray();
        for (JsonElement element : chat(s).getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            if (bool(group, "isBlocked") && bool(group, "canUnblock")) {
                JsonObject user = new JsonObject();
                copy(group, user, "primaryKey", "name", "objUrl");
                blocked.add(user);
            }
        }
        return Reply.data(blocked);
    }

    /**
     * Sends the text to every chat of the chosen group types (broadcastTo: typeIDs) in the chosen stores (siteTo: the
     * stores' primary keys, a JSON array of numbers), and keeps the broadcast.
     */
    static Reply broadcast(Call call, StandInServer s) {
        JsonArray types = call.object().getAsJsonArray("broadcastTo");
        JsonArray stores = call.object().getAsJsonArray("siteTo");
        int sent = 0;
        for (JsonElement element : chat(s).getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            if (types.contains(group.get("typeID")) && stores.contains(group.get("sitePk"))) {
                JsonObject msg = new JsonObject();
                msg.addProperty("msgText", call.str("msgText"));
                msg.addProperty("sentBy", name(s, call.str("emailID")));
                append(s, group, msg);
                sent++;
            }
        }
        chat(s).getAsJsonArray("broadcasts").add(call.object().deepCopy());
        return Reply.message("Message broadcast to " + sent + " chats");
    }

    static Reply invite(Call call, StandInServer s) {
        JsonObject group = group(s, Long.parseLong(call.str("primaryKey")));
        if (group == null) {
            return Reply.error("No such chat");
        }
        JsonObject invite = new JsonObject();
        invite.add("chatPk", group.get("primaryKey"));
        invite.addProperty("invitedBy", call.str("emailID"));
        chat(s).getAsJsonArray("invites").add(invite);
        return Reply.message("An invitation was sent to " + group.get("name").getAsString());
    }

    /** The name of the user with this e-mail in the login records, else the e-mail. */
    static String name(StandInServer s, String emailID) {
        JsonObject account = LoginActions.account(s, emailID);
        JsonArray users = account == null ? null : account.getAsJsonArray("userDetailArray");
        if (users == null || users.isEmpty()) {
            return emailID;
        }
        return str(users.get(0).getAsJsonObject(), "firstName") + " " + str(users.get(0).getAsJsonObject(), "lastName");
    }
}
