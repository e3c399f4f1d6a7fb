/*
 * Part of the stand-in for the app's server (see StandInServer): the SSO's login actions (activation code, mobile
 * password, companies, company password, organisations), the instance's loginViaMob and getGMTTime, and a plain
 * sign-in page standing in for a company's SAML identity provider. The accounts live in data/login.json; the
 * codes, mobile passwords, tokens and SAML sign-ins it hands out are kept there too, so a later call checks them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

class LoginActions extends Actions {

    static void register(StandInServer server) {
        server.action("AjaxBean_getOTP", LoginActions::getOTP);
        server.action("AjaxBean_verifyOTP", LoginActions::verifyOTP);
        server.action("AjaxBean_verifyMobPassword", LoginActions::verifyMobPassword);
        server.action("AjaxBean_getCompany", (call, s) -> companies(s, account(s, call.str("emailID")), null));
        server.action("AjaxBean_loginViaMobile", LoginActions::supportLogin);
        server.action("AjaxBean_getUserDetails", LoginActions::userDetails);
        server.action("AjaxBean_forgotPassword", LoginActions::forgotPassword);
        server.action("AjaxBean_changeCompanyPwd", LoginActions::changeCompanyPwd);
        server.action("loginViaMob", LoginActions::loginViaMob);
        server.action("getGMTTime", (call, s) -> {
            JsonObject time = new JsonObject();
            time.addProperty("gmtTime", System.currentTimeMillis());
            return Reply.data(time);
        });
        server.get("/sso/saml", LoginActions::samlPage);
    }

    static JsonObject login(StandInServer s) {
        return s.db.getAsJsonObject("login");
    }

    static JsonObject account(StandInServer s, String email) {
        return find(login(s).getAsJsonArray("accounts"), "emailID", email);
    }

    /** The record a session keeps per email (issued code, token, SAML sign-in), made on first use. */
    static JsonObject session(StandInServer s, String email) {
        return member(login(s).getAsJsonObject("sessions"), email.toLowerCase(), new JsonObject());
    }

    /** Sends an activation code: the account's own, or the shared one for an email not yet registered. */
    static Reply getOTP(Call call, StandInServer s) {
        String email = call.str("emailID");
        if (email == null || !email.contains("@")) {
            return Reply.error("Please enter a valid email ID.");
        }
        JsonObject account = account(s, email);
        String code = account != null && account.has("otp") ? str(account, "otp") : str(login(s), "otp");
        session(s, email).addProperty("otp", code);
        return Reply.message("An activation code has been sent to " + email + ".");
    }

    static Reply verifyOTP(Call call, StandInServer s) {
        String email = call.str("emailID");
        if (email == null || !String.valueOf(call.str("otp")).equals(str(session(s, email), "otp"))) {
            return Reply.error("The activation code is not valid. Please check it and try again.");
        }
        session(s, email).remove("otp");
        JsonObject account = account(s, email);
        JsonObject answer = new JsonObject();
        if (account == null) {
            answer.addProperty("isRegistrationRequired", true);
            return Reply.data(answer);
        }
        answer.addProperty("status", "ACTIVE");
        answer.addProperty("mobPassword", str(account, "mobPassword"));
        answer.addProperty("isRegistrationRequired", false);
        if (account.has("tempUsrDetail")) {
            answer.add("tempUsrDetail", account.get("tempUsrDetail"));
        }
        return Reply.data(answer);
    }

    /** A known mobile password is ACTIVE; any other (none, or an old one) is EXPIRED and the current one is handed out. */
    static Reply verifyMobPassword(Call call, StandInServer s) {
        JsonObject account = account(s, call.str("emailID"));
        if (account == null) {
            return Reply.error("No account was found for " + call.str("emailID") + ".");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", str(account, "mobPassword").equals(call.str("mobPassword")) ? "ACTIVE" : "EXPIRED");
        answer.addProperty("mobPassword", str(account, "mobPassword"));
        return Reply.data(answer);
    }

    /** BNECompanyResponse: the account's companies; the company key only when there is one choice. */
    static Reply companies(StandInServer s, JsonObject account, Long companyPK) {
        if (account == null) {
            return Reply.error("No account was found for this email ID.");
        }
        JsonArray companies = new JsonArray();
        for (JsonElement pk : account.getAsJsonArray("companies")) {
            companies.add(company(s, pk.getAsLong()));
        }
        JsonObject answer = new JsonObject();
        answer.add("companyArray", companies);
        if (companyPK == null && companies.size() == 1) {
            companyPK = companies.get(0).getAsJsonObject().get("primaryKey").getAsLong();
        }
        answer.addProperty("sCompanyPK", companyPK);
        answer.addProperty("companyID", companyPK == null ? null : str(company(s, companyPK), "companyID"));
        answer.addProperty("isCompanyPwdCreated", str(account, "password") != null);
        answer.addProperty("isForgotPassword", account.has("tempPassword"));
        return Reply.data(answer);
    }

    static JsonObject company(StandInServer s, long pk) {
        return find(login(s).getAsJsonArray("companies"), "primaryKey", pk);
    }

    /** A support person logs in for a customer: the support account must be marked isSupport. */
    static Reply supportLogin(Call call, StandInServer s) {
        JsonObject support = account(s, call.str("supportEmailID"));
        if (support == null || !bool(support, "isSupport")) {
            return Reply.error(call.str("supportEmailID") + " is not a support account.");
        }
        JsonObject customer = account(s, call.str("emailID"));
        Long first = customer == null ? null : customer.getAsJsonArray("companies").get(0).getAsLong();
        return companies(s, customer, first);
    }

    /** EOLoginResponse for one company: checks the company password, the SAML sign-in, or the support person's password. */
    static Reply userDetails(Call call, StandInServer s) {
        String email = call.str("emailID");
        JsonObject account = account(s, email);
        JsonObject company = null;
        for (JsonElement pk : account == null ? new JsonArray() : account.getAsJsonArray("companies")) {
            JsonObject c = company(s, pk.getAsLong());
            if (str(c, "name").equals(call.str("companyName")) || str(c, "companyID").equals(call.str("companyName"))) {
                company = c;
            }
        }
        if (company == null) {
            return Reply.error("You are not authorised to use this application.");
        }
        String password = call.str("passwordHash");
        JsonObject support = account(s, call.str("supportEmailID"));
        if (support != null) {
            if (!bool(support, "isSupport") || password == null || !password.equals(str(support, "password"))) {
                return Reply.error("The support login is not valid.");
            }
        } else if (bool(company, "isSamlLogin")) {
            if (!bool(session(s, email), "samlSignedIn")) {
                return Reply.error("Please sign in with your company account first.");
            }
        } else if (password == null || !(password.equals(str(account, "password")) || password.equals(str(account, "tempPassword")))) {
            return Reply.error("The password is not valid.");
        }
        String token = "token-" + Integer.toHexString(new Random().nextInt());
        session(s, email).addProperty("authenticationToken", token);
        JsonArray details = new JsonArray();
        for (JsonElement d : account.getAsJsonArray("userDetailArray")) {
            JsonObject detail = d.getAsJsonObject().deepCopy();
            if (str(detail, "companyID").equals(str(company, "companyID"))) {
                JsonObject instance = new JsonObject();
                instance.addProperty("StorePrefferdURL", s.base() + "/inst");
                instance.add("OtherUIInstances", new JsonArray());
                detail.add("redirectUrl", instance);
                detail.remove("password");
                details.add(detail);
            }
        }
        JsonObject ssoUser = new JsonObject();
        ssoUser.addProperty("routeUrl", str(account, "routeUrl"));
        ssoUser.add("userDetailArray", details);
        JsonObject answer = new JsonObject();
        answer.addProperty("authenticationToken", token);
        answer.addProperty("isSecAuthEnabled", bool(account, "isSecAuthEnabled"));
        answer.addProperty("isManual", bool(account, "isManual"));
        answer.add("ssoUser", ssoUser);
        return Reply.data(answer);
    }

    /** Issues a temporary password, kept on the account until the password is changed. */
    static Reply forgotPassword(Call call, StandInServer s) {
        JsonObject account = account(s, call.str("emailID"));
        if (account == null) {
            return Reply.error("No account was found for " + call.str("emailID") + ".");
        }
        account.addProperty("tempPassword", "T" + (1000 + new Random().nextInt(9000)));
        return Reply.message("A temporary password has been sent to " + call.str("emailID") + ".");
    }

    static Reply changeCompanyPwd(Call call, StandInServer s) {
        JsonObject account = account(s, call.str("emailID"));
        String password = call.str("newPassword");
        if (account == null || password == null || password.length() < 4) {
            return Reply.error("The password could not be changed.");
        }
        account.addProperty("password", password);
        account.remove("tempPassword");
        account.remove("routeUrl");
        return Reply.message("Your password has been changed.");
    }

    /** EOCurrentUser for the organisation (and second-level user) chosen, built from every area's "user" fields. */
    static Reply loginViaMob(Call call, StandInServer s) {
        JsonObject object = call.object();
        String email = call.str("emailID");
        JsonObject account = account(s, email);
        if (account == null || !String.valueOf(call.str("authenticationToken")).equals(str(session(s, email), "authenticationToken"))) {
            return Reply.error("Your session has expired. Please log in again.");
        }
        long orgPK = object.get("orgPK").getAsLong();
        JsonObject org = null, secUser = null;
        for (JsonElement d : account.getAsJsonArray("userDetailArray")) {
            JsonObject detail = d.getAsJsonObject();
            if (detail.get("fkOnrMainID").getAsLong() == orgPK) {
                org = detail;
                if (object.has("fkUsrMainID") && detail.has("userPK") && detail.get("userPK").getAsLong() == object.get("fkUsrMainID").getAsLong()) {
                    secUser = detail;
                }
            }
        }
        if (org == null || (object.has("fkUsrMainID") && secUser == null)) {
            return Reply.error("You are not authorised to use this application.");
        }
        if (secUser != null && bool(account, "isSecAuthEnabled") && !str(secUser, "password").equals(call.str("passwordHash"))) {
            return Reply.error("The user ID or password is not valid.");
        }
        JsonObject user = login(s).getAsJsonObject("user").deepCopy();
        for (Map.Entry<String, JsonElement> area : s.db.entrySet()) {
            if (!area.getKey().equals("login") && area.getValue().isJsonObject() && area.getValue().getAsJsonObject().has("user")) {
                merge(user, area.getValue().getAsJsonObject().getAsJsonObject("user"));
            }
        }
        if (account.has("user")) {
            merge(user, account.getAsJsonObject("user"));
        }
        user.addProperty("emailID", str(account, "emailID"));
        JsonObject named = secUser != null ? secUser : org;
        user.addProperty("title", str(named, "firstName") + " " + str(named, "lastName"));
        user.addProperty("orgName", str(org, "org"));
        user.addProperty("serverTime", System.currentTimeMillis());
        JsonArray tomcat = new JsonArray();
        tomcat.add(s.base() + "/tom");
        user.add("tomcatRestBaseURLArray", tomcat);
        user.addProperty("darAPIBaseURL", s.base() + "/dar/");
        user.addProperty("feedbackURL", s.base() + "/fb/");
        if (secUser != null) {
            user.getAsJsonObject("selectedObjectHash").addProperty("isUserLogin", true);
            user.getAsJsonObject("selectedObjectHash").addProperty("userPK", secUser.get("userPK").getAsLong());
        }
        JsonElement photo = ShellActions.profilePicture(s, user.getAsJsonObject("selectedObjectHash").get("scuPK").getAsString());
        if (photo != null) {
            user.add("profilePicture", photo.deepCopy());
        }
        return Reply.data(user);
    }

    static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    /**
     * The company's sign-in page (standing in for its identity provider): /sso/saml shows an email form whose
     * button opens /sso/saml/signin/<email>, which signs that account in and sets the cookie idpUserDetails (the
     * email, base64 then URL-encoded) that the app's SAML screen reads.
     */
    static Reply samlPage(Call call, StandInServer s) throws Exception {
        String prefix = "/sso/saml/signin/";
        String email = call.path.startsWith(prefix) ? URLDecoder.decode(call.path.substring(prefix.length()), "UTF-8") : null;
        JsonObject account = account(s, email);
        if (account == null) {
            return Reply.raw("<html><body>Company sign-in<br><input id='email' type='email'><button onclick=\"location.href='"
                    + prefix + "'+encodeURIComponent(document.getElementById('email').value)\">Sign in</button></body></html>",
                    "text/html");
        }
        session(s, email).addProperty("samlSignedIn", true);
        Reply reply = Reply.raw("<html><body>Signed in as " + email + "</body></html>", "text/html");
        reply.headers.put("Set-Cookie", "idpUserDetails=" + URLEncoder.encode(
                Base64.getEncoder().encodeToString(email.getBytes(StandardCharsets.UTF_8)), "UTF-8") + "; Path=/");
        return reply;
    }
}
