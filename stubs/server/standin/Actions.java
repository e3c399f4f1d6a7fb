/*
 * Part of the stand-in for the app's server (see StandInServer): registers the routes of every job area, and holds
 * the helpers the areas (its subclasses) share to read and change their records.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;

import standin.StandInServer.Reply;

public class Actions {

    static void registerAll(StandInServer server) {
        // The image server: config, help, promotion and word-list files, and the images they name, served as they are.
        server.get("/img/", (call, s) -> {
            String type = URLConnection.guessContentTypeFromName(call.path);
            if (type != null && type.startsWith("image/")) {
                byte[] image = s.bytes(call.path.substring(1));
                return image == null ? null : Reply.raw(image, type);
            }
            String text = s.file(call.path.substring(1));
            return text == null ? null : Reply.raw(text, call.path.endsWith(".json") ? "application/json" : "text/plain");
        });
        LoginActions.register(server);
        RegistrationActions.register(server);
        ShellActions.register(server);
        PeopleActions.register(server);
        DarActions.register(server);
        ChatActions.register(server);
        InventoryActions.register(server);
    }

    /** The text under key, or null when the record has none. */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    /** The first row whose key holds this value (as text, case aside), or null. */
    static JsonObject find(JsonArray rows, String key, Object value) {
        for (JsonElement row : rows) {
            if (value != null && String.valueOf(value).equalsIgnoreCase(str(row.getAsJsonObject(), key))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Copies the members under these keys (JSON null where the record has none). */
    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            to.add(key, from.get(key));
        }
    }

    /** The member under key, added as the empty value given when the record has none yet. */
    @SuppressWarnings("unchecked")
    static <T extends JsonElement> T member(JsonObject o, String key, T empty) {
        if (!o.has(key)) {
            o.add(key, empty);
        }
        return (T) o.get(key);
    }
}
