/*
 * Part of the stand-in for the app's server (see StandInServer): contacts, store employees, certifications,
 * manager notes of a business day and coworker invitations, kept in data/people.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

class PeopleActions extends Actions {

    static final String EMPLOYEE_SEARCH = "EOEmpMain_Search_MBL_001";

    static void register(StandInServer server) {
        server.action("contacts", (call, s) -> Reply.data(ofStore(people(s).getAsJsonArray("contacts"), "sitePk", call)));

        server.data(EMPLOYEE_SEARCH, (call, s) -> {
            JsonObject data = new JsonObject();
            data.add(EMPLOYEE_SEARCH, ofStore(people(s).getAsJsonArray("employees"), "eoSiteMain", call));
            return Reply.data(data);
        });

        server.action("getEmpCertificationArray", (call, s) -> {
            JsonObject data = new JsonObject();
            data.add("empCertificateArray", certificates(s, call.str("headerID")));
            return Reply.data(data);
        });

        server.action("applyForCertification", (call, s) -> {
            JsonObject certificate = find(certificates(s, call.selected().get("scuPK").getAsString()), "primaryKey", call.str("certificatePK"));
            if (certificate == null) {
                return Reply.error("No such certification.");
            }
            certificate.addProperty("isApplied", true);
            return Reply.message("Applied for " + certificate.get("certifType").getAsString() + ".");
        });

        server.action("notesForDate", (call, s) -> {
            JsonObject days = people(s).getAsJsonObject("notes");
            String busiDate = call.str("busiDate");
            if (!days.has(busiDate)) {
                JsonObject day = new JsonObject();
                day.addProperty("primaryKey", 7000 + days.size());
                day.addProperty("isDayExist", true);
                day.addProperty("isDayNoteExist", false);
                day.addProperty("busiDate", busiDate);
                days.add(busiDate, day);
            }
            return Reply.data(days.get(busiDate));
        });

        server.action("addNotes", (call, s) -> {
            for (String busiDate : people(s).getAsJsonObject("notes").keySet()) {
                JsonObject day = people(s).getAsJsonObject("notes").getAsJsonObject(busiDate);
                if (day.get("primaryKey").getAsString().equals(call.str("headerID"))) {
                    String note = call.str("note");
                    day.addProperty("managerNotes", note.isEmpty() ? null : note);
                    day.addProperty("isDayNoteExist", !note.isEmpty());
                    return Reply.data(day);
                }
            }
            return Reply.error("No such business day.");
        });

        // A mass e-mail to the other employees of the stores given; the user is not offered it again.
        server.action("inviteUsers", (call, s) -> {
            JsonArray stores = call.object().getAsJsonArray("storePkList");
            int invited = 0;
            for (JsonElement element : people(s).getAsJsonArray("employees")) {
                JsonObject employee = element.getAsJsonObject();
                boolean isSender = employee.getAsJsonObject("eoEmpMain").get("emailID").getAsString().equalsIgnoreCase(call.header("emailID"));
                invited += stores.contains(employee.get("eoSiteMain")) && !isSender ? 1 : 0;
            }
            JsonObject invitation = new JsonObject();
            invitation.addProperty("emailID", call.header("emailID"));
            invitation.add("storePkList", stores);
            people(s).getAsJsonArray("invitations").add(invitation);
            people(s).getAsJsonObject("user").addProperty("showMassEmailInvitation", false);
            return Reply.message("Invitations were e-mailed to " + invited + " coworkers.");
        });
    }

    static JsonObject people(StandInServer s) {
        return s.db.getAsJsonObject("people");
    }

    /** The rows whose store (under key) is the one the request selects (selectedObjectHash.ssPK), or all without one. */
    static JsonArray ofStore(JsonArray rows, String key, Call call) {
        JsonElement store = call.selected().get("ssPK");
        JsonArray ofStore = new JsonArray();
        for (JsonElement row : rows) {
            if (store == null || store.isJsonNull() || store.getAsString().equals(str(row.getAsJsonObject(), key))) {
                ofStore.add(row);
            }
        }
        return ofStore;
    }

    static JsonArray certificates(StandInServer s, String scuPK) {
        return member(people(s).getAsJsonObject("certificates"), scuPK, new JsonArray());
    }
}
