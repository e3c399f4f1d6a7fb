/*
 * Part of the stand-in for the app's server (see StandInServer): the main shell's actions (logout, store search),
 * the notification preferences, the profile, the profile photo and the change of the company password. The
 * records are data/shell.json: "profiles" and "notifPrefs" by scuPK (each account's own, set in its login record's
 * selectedObjectHash), "stores" (every store a search can find) and "logouts" (the devices logged out). The company
 * password is the account's in data/login.json. Profile photos are kept with the chat server's files (ChatActions),
 * which its getPresignedURL serves, and named on the profile, from which LoginActions gives them to the user.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

class ShellActions extends Actions {

    static final String NOTIF_PREF = "EOCustUser_NotifPref";

    static void register(StandInServer server) {
        server.action("logoutViaMob", (call, s) -> {
            JsonObject device = new JsonObject();
            for (String key : new String[]{"emailID", "deviceType", "deviceToken"}) {
                device.addProperty(key, call.str(key));
            }
            shell(s).getAsJsonArray("logouts").add(device);
            return Reply.data(null);
        });
        server.action("getStoreDetails", ShellActions::stores);

        server.data(NOTIF_PREF, (call, s) -> {
            JsonObject data = new JsonObject();
            data.add(NOTIF_PREF, new JsonObject());
            data.getAsJsonObject(NOTIF_PREF).add("notifPref", record(s, "notifPrefs", call.str("headerID")));
            return Reply.data(data);
        });
        server.action("updateNotifPref", (call, s) -> {
            JsonObject prefs = record(s, "notifPrefs", call.str("headerID"));
            for (Map.Entry<String, JsonElement> e : call.object().entrySet()) {
                if (prefs.has(e.getKey()) && !e.getKey().equals("primaryKey")) {
                    prefs.add(e.getKey(), e.getValue());
                }
            }
            return Reply.data(prefs).with("Your notification preferences have been saved.");
        });

        server.action("getProfileData", (call, s) -> Reply.data(record(s, "profiles", call.str("headerID"))));
        server.action("updateCustUser", (call, s) -> {
            JsonObject profile = record(s, "profiles", call.selected().get("scuPK").getAsString());
            for (String key : new String[]{"phoneNumber", "showContactInfo", "isEmailEnable", "enablePushNotification"}) {
                if (call.object().has(key)) {
                    profile.add(key, call.object().get(key));
                }
            }
            return Reply.data(profile);
        });
        server.action("updateProfileImage", ShellActions::updateProfileImage);
        server.action("AjaxBean_changePassword", ShellActions::changePassword);
    }

    static JsonObject shell(StandInServer s) {
        return s.db.getAsJsonObject("shell");
    }

    /** The record of this user (scuPK) in a table of shell.json. */
    static JsonObject record(StandInServer s, String table, String scuPK) {
        JsonObject record = shell(s).getAsJsonObject(table).getAsJsonObject(scuPK);
        if (record == null) {
            throw new IllegalArgumentException("No " + table + " for " + scuPK);
        }
        return record;
    }

    /** The stores whose number or name holds the text typed. */
    static Reply stores(Call call, StandInServer s) {
        String text = call.str("idenNo").toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonElement element : shell(s).getAsJsonArray("stores")) {
            JsonObject store = element.getAsJsonObject();
            if (store.get("id").getAsString().toLowerCase().contains(text)
                    || store.get("textDescription").getAsString().toLowerCase().contains(text)) {
                found.add(store);
            }
        }
        return Reply.data(found);
    }

    /** The photo on the profile of this user (scuPK), or null. */
    static JsonElement profilePicture(StandInServer s, String scuPK) {
        JsonObject profile = shell(s).getAsJsonObject("profiles").getAsJsonObject(scuPK);
        return profile == null ? null : profile.get("profilePicture");
    }

    /** Keeps the photo with the chat server's files and makes it the profile picture of the user (empNum or fkUsrMainID). */
    static Reply updateProfileImage(Call call, StandInServer s) {
        JsonObject photo = call.object().getAsJsonObject("attachmentDetail").deepCopy();
        long pk = ChatActions.keep(s, photo);
        JsonObject picture = new JsonObject();
        picture.addProperty("primaryKey", pk);
        picture.add("fileName", photo.get("fileName"));
        record(s, "profiles", call.str(call.object().has("fkUsrMainID") ? "fkUsrMainID" : "empNum")).add("profilePicture", picture);
        return Reply.data(Map.of("fileURL", ChatActions.fileURL(s, pk)));
    }

    /** The old password (passwordHash) must be the account's; the new one replaces it. */
    static Reply changePassword(Call call, StandInServer s) {
        JsonObject account = LoginActions.account(s, call.str("emailID"));
        String password = call.str("newPassword");
        if (account == null || !call.str("passwordHash").equals(str(account, "password"))) {
            return Reply.error("The current password is not correct.");
        }
        if (!password.equals(call.str("confirmPassword"))) {
            return Reply.error("The new passwords do not match.");
        }
        account.addProperty("password", password);
        return Reply.data(null);
    }
}
