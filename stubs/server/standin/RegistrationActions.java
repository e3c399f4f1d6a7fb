/*
 * Part of the stand-in for the app's server (see StandInServer): the SSO's sign-up, store lookup and self-registration
 * actions and the feedback server's feedback and contact-us actions. The records live in data/registration.json:
 * sign-ups, the stores (with the Google place ids of their addresses), the registration requests (temporary users,
 * whose status a manager sets), the feedback and contact-us messages received, the API keys the feedback server
 * accepts, and accounts this area's jobs log in with. Those accounts, and for each request an account holding it as
 * its temporary user (which LoginActions.verifyOTP hands back), join the login records.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

class RegistrationActions extends Actions {

    static void register(StandInServer server) {
        LoginActions.login(server).getAsJsonArray("accounts").addAll(list(server, "accounts"));
        for (JsonElement request : list(server, "requests")) {
            tempAccount(server, request.getAsJsonObject());
        }
        server.action("AjaxBean_registerSSOUser", RegistrationActions::signUp);
        server.action("getStoreDetailsFromDB", RegistrationActions::storeDetails);
        server.action("AjaxBean_registerationUsingGoogleDetail", RegistrationActions::registration);
        server.action("FBAjaxBean_saveFeedBack", (call, s) -> message(call, s, "feedBack", "feedback"));
        server.action("FBAjaxBean_saveContactUs", (call, s) -> message(call, s, "contactUs", "contactUs"));
    }

    static JsonObject records(StandInServer s) {
        return s.db.getAsJsonObject("registration");
    }

    static JsonArray list(StandInServer s, String key) {
        return records(s).getAsJsonArray(key);
    }

    static void tempAccount(StandInServer s, JsonObject request) {
        JsonObject account = new JsonObject();
        account.add("emailID", request.get("emailID"));
        account.add("tempUsrDetail", request);
        LoginActions.login(s).getAsJsonArray("accounts").add(account);
    }

    /** An SSO account is asked for by email; one that already has an account is refused. */
    static Reply signUp(Call call, StandInServer s) {
        String email = call.str("emailID");
        if (email == null || !email.contains("@")) {
            return Reply.error("Please enter a valid email ID.");
        }
        if (LoginActions.account(s, email) != null) {
            return Reply.error(email + " is already registered. Please log in.");
        }
        JsonObject signUp = new JsonObject();
        signUp.addProperty("emailID", email);
        signUp.addProperty("eoappmainpk", call.str("eoappmainpk"));
        list(s, "signUps").add(signUp);
        return Reply.data(null);
    }

    /**
     * The store at the Google place the user picked, as the bare {"data": {storeNumber, storeAddress, schemaName}}
     * the app reads (data~data, no envelope); data is null when no store is at that place.
     */
    static Reply storeDetails(Call call, StandInServer s) {
        JsonObject store = find(list(s, "stores"), "googlePlaceID", call.str("googlePlaceID"));
        JsonObject details = null;
        if (store != null) {
            details = new JsonObject();
            copy(store, details, "storeNumber", "storeAddress", "schemaName");
        }
        JsonObject answer = new JsonObject();
        answer.add("data", details);
        return Reply.raw(StandInServer.GSON.toJson(answer), "application/json");
    }

    /**
     * The wizard's request is kept as the email's temporary user, awaiting a manager ("Submitted"); a resubmitted
     * one replaces the earlier request and clears the fields the manager had marked. Answers BNECompanyResponse.
     */
    static Reply registration(Call call, StandInServer s) {
        JsonObject form = call.object();
        String email = call.str("emailID");
        if (email == null || str(form, "firstName") == null || str(form, "lastName") == null) {
            return Reply.error("Please fill in your email ID, first name and last name.");
        }
        JsonObject request = find(list(s, "requests"), "emailID", email);
        if (request == null) {
            list(s, "requests").add(request = new JsonObject());
            request.addProperty("emailID", email);
            tempAccount(s, request);
        }
        copy(form, request, "emailID", "firstName", "lastName", "contactNumber", "storeNumber", "storeAddress",
                "userID", "timecard", "empID", "schemaName", "brandName");
        request.addProperty("status", "Submitted");
        request.addProperty("failureKeys", "");
        JsonObject answer = new JsonObject();
        answer.add("tempUsrDetail", request);
        return Reply.data(answer);
    }

    /** Feedback or a contact-us message, kept when the apiKey header is one the feedback server knows. */
    static Reply message(Call call, StandInServer s, String key, String listKey) {
        boolean known = false;
        for (JsonElement apiKey : list(s, "apiKeys")) {
            known |= apiKey.getAsString().equals(call.header("apiKey"));
        }
        if (!known) {
            return Reply.error("This application may not send messages.");
        }
        JsonObject message = call.object().getAsJsonObject(key);
        if (message == null) {
            return Reply.error("The message is empty.");
        }
        list(s, listKey).add(message);
        return Reply.data(null);
    }
}
