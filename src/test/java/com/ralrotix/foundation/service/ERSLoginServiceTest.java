/*
 * Drives the app's login chain from the launch against the test server, one test per branch. The
 * branches are email and activation code, company and organisation choice, second-level user,
 * forced password change, upgrade prompt, biometric auto-login, SAML sign-in, and code resend with
 * a forgotten password. Each test walks the screens with helpers inherited from AppTest. It then
 * checks the requests the server recorded, read back with lastCall, and what the app kept on the
 * device. Some tests change the account data or the JVM's security providers and undo that at the
 * end, so later logins see the default setup.
 */
package com.ralrotix.foundation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOCompany;
import com.ralrotix.foundation.entity.EOCustomer;
import com.ralrotix.foundation.entity.EOSSOUser;
import com.ralrotix.foundation.ui.activity.ERSActivationActivity;
import com.ralrotix.foundation.ui.activity.ERSCompanyActivity;
import com.ralrotix.foundation.ui.activity.ERSCustomerActivity;
import com.ralrotix.foundation.ui.activity.ERSLoginActivity;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.ralrotix.foundation.ui.activity.ERSPasswordActivity;
import com.ralrotix.foundation.ui.activity.ERSSecondAuthLabelActivity;
import com.ralrotix.foundation.ui.fragment.ERSNLoginFragment;
import com.ralrotix.zipinventory.AppTest;
import com.android.foundation.ui.activities.FNSAMLLoginActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.time.Duration;
import java.util.Base64;

import standin.StandInServer.Call;

/** The login jobs and the branches of the login chain, through the login screens from the launch. */
public class ERSLoginServiceTest extends AppTest {

    /** The message of the dialog shown last; its main button closes it. */
    private String dialogMessage() {
        // Read the text first, because the click on the next line closes the dialog.
        String text = dialogText();
        click(dialog().findViewById(R.id.submitButton));
        // Clearing Robolectric's record of shown dialogs means a later dialog() returns only a
        // dialog opened after this one.
        ShadowDialog.reset();
        return text;
    }

    @Test
    public void logsInWithEmailAndActivationCode() throws Exception {
        // An empty email is the page's own check; a wrong code is the server's.
        ERSLoginActivity loginScreen = loginScreen();
        ERSNLoginFragment page = fragment(loginScreen, R.id.viewPager, ERSNLoginFragment.class);
        // The login button is tapped with the email field still empty.
        click(page.getView().findViewById(R.id.loginButton));
        // The expected text is an app resource, so no server request is involved in this
        // rejection.
        assertEquals(loginScreen.getString(R.string.email_id_not_blank), dialogMessage());

        ERSActivationActivity activation = requestCode(USER_EMAIL);
        shot(activation, "activation");
        // "111111" is not the code of this account.
        enterCode(activation, "111111");
        assertEquals("The activation code is not valid. Please check it and try again.", dialogMessage());

        // A fresh login with the right code goes through, since the activation screen above is
        // left behind.
        ERSMainActivity main = login();
        shot(main, "main");
        Call loginViaMob = server.lastCall("loginViaMob");
        // The single-company account lands on organisation 10 with no choice screen in between.
        assertEquals(10, loginViaMob.object().get("orgPK").getAsLong());
        // The query field named passwordHash carries the typed company password as is.
        assertEquals(USER_PASSWORD, loginViaMob.query().get("passwordHash").getAsString());
        assertEquals(USER_EMAIL, ers().getCurrentUser().emailID);
        assertEquals(100L, (long) ers().getCurrentUser().selectedObjectHash().ssPK);
        // The device keeps the email, the mobile password and the company password for the next start.
        assertEquals(USER_EMAIL, ers().savedLoginInfo().readableEmailId());
        // The saved mobile password is a different value from the company password, which is
        // checked next through password().
        assertEquals("mob-7c31", ers().savedLoginInfo().readableMobPassword());
        assertEquals(USER_PASSWORD, ers().password());
    }

    @Test
    public void chooseCompanyAndOrganisation() throws Exception {
        // This account's code leads to a company list instead of straight to the password.
        enterCode(requestCode("multi@example.com"), "112233");
        ERSCompanyActivity companies = next(ERSCompanyActivity.class);
        shot(companies, "companies");
        // Rows are matched by the entity they are tagged with, not by their text.
        tapRecord(companies, r -> r instanceof EOCompany && ((EOCompany) r).name.equals("Acme Foods"));
        ERSPasswordActivity password = next(ERSPasswordActivity.class);
        enterPassword(password, "wrong");
        assertEquals("The password is not valid.", dialogMessage());
        enterPassword(password, "multi1234");
        ERSCustomerActivity orgs = next(ERSCustomerActivity.class);
        shot(orgs, "orgs");
        tapRecord(orgs, r -> r instanceof EOCustomer && ((EOCustomer) r).org.equals("Acme West"));
        next(ERSMainActivity.class);
        assertEquals("Acme Foods", server.lastCall("AjaxBean_getUserDetails").str("companyName"));
        // Acme West is organisation 11, so the login request carries that key instead of the
        // default 10.
        assertEquals(11, server.lastCall("loginViaMob").object().get("orgPK").getAsLong());
        // The company choice is remembered on the device by its key, here 1.
        assertEquals(1L, (long) ers().savedLoginInfo().secCompanyPK);
        assertEquals(11L, ers().scPK());
    }

    @Test
    public void secondLevelAuthentication() throws Exception {
        // The shared account asks for its password before listing the users behind it.
        enterCode(requestCode("shared@example.com"), "445566");
        enterPassword(next(ERSPasswordActivity.class), "bolt1234");
        ERSSecondAuthLabelActivity users = next(ERSSecondAuthLabelActivity.class);
        shot(users, "users");
        tapRecord(users, r -> r instanceof EOSSOUser && ((EOSSOUser) r).id.equals("store.manager"));
        // Each user row has its own password field and login button, so the row is found again to
        // reach them.
        View row = findTagged(users.getWindow().getDecorView(), r -> r instanceof EOSSOUser && ((EOSSOUser) r).id.equals("store.manager"));
        click(row.findViewById(R.id.loginButton));
        // An empty password is refused by the app before any request is made.
        assertEquals(users.getString(R.string.password_blank), dialogMessage());
        type(row.findViewById(R.id.passwordEditText), "nope");
        click(row.findViewById(R.id.loginButton));
        assertEquals("The user ID or password is not valid.", dialogMessage());
        type(row.findViewById(R.id.passwordEditText), "sm1234");
        click(row.findViewById(R.id.loginButton));
        ERSMainActivity main = next(ERSMainActivity.class);
        // The chosen user's key, 40, is sent as fkUsrMainID, and the service keeps it as the
        // selected user.
        assertEquals(40, server.lastCall("loginViaMob").object().get("fkUsrMainID").getAsLong());
        assertEquals(40L, ers().selectedUserPk());
        assertEquals("sm1234", ers().userPassword());
        // The drawer names the user chosen, not the organisation's other user.
        waitFor("the user's name", () -> findText(main.getWindow().getDecorView(), "Store Manager") != null);
    }

    @Test
    public void changePasswordWhenTheServerRoutesThere() throws Exception {
        // routeUrl on the account sends the chain to the change-password screen after the password
        // is accepted.
        account(USER_EMAIL).addProperty("routeUrl", "changePassword");
        enterCode(requestCode(USER_EMAIL), USER_CODE);
        enterPassword(next(ERSPasswordActivity.class), USER_PASSWORD);
        // The change screen is a second instance of the password activity.
        ERSPasswordActivity change = next(ERSPasswordActivity.class);
        shot(change, "change");
        type(change.findViewById(R.id.newpasswordEditText), "new12345");
        // The confirmation differs by one character, so the comparison check fires.
        type(change.findViewById(R.id.confrmpasswordEditText), "new1234");
        click(change.findViewById(R.id.changePwdButton));
        assertEquals(change.getString(R.string.compare_password), dialogMessage());
        type(change.findViewById(R.id.confrmpasswordEditText), "new12345");
        click(change.findViewById(R.id.changePwdButton));
        assertEquals("Your password has been changed.", dialogMessage());
        next(ERSMainActivity.class);
        // The server's account now holds the new password, and the next user-details request sends
        // it.
        assertEquals("new12345", account(USER_EMAIL).get("password").getAsString());
        assertEquals("new12345", server.lastCall("AjaxBean_getUserDetails").str("passwordHash"));
        // Put the default password back so later logins with USER_PASSWORD still succeed.
        account(USER_EMAIL).addProperty("password", USER_PASSWORD);
    }

    @Test
    public void upgradePromptOptionalThenForced() throws Exception {
        JsonObject user = new JsonObject();
        // With isStopPrevVersion false the prompt is optional and keeps a cancel button.
        user.add("eoAppVcDetail", JsonParser.parseString("{\"isStopPrevVersion\":false}"));
        account(USER_EMAIL).add("user", user);
        enterCode(requestCode(USER_EMAIL), USER_CODE);
        enterPassword(next(ERSPasswordActivity.class), USER_PASSWORD);
        Dialog optional = dialog();
        shot(optional, "optional");
        click(optional.findViewById(R.id.cancelButton));
        next(ERSMainActivity.class);

        // The account holds this same JsonObject, so changing it in place changes what the next
        // login receives.
        user.add("eoAppVcDetail", JsonParser.parseString("{\"isStopPrevVersion\":true}"));
        // Forget the optional dialog so dialog() below finds the forced one.
        ShadowDialog.reset();
        launch();
        Dialog forced = dialog();
        shot(forced, "forced");
        // A forced upgrade hides the cancel option.
        assertEquals(View.GONE, forced.findViewById(R.id.btn_cancel_layout).getVisibility());
        click(forced.findViewById(R.id.submitButton));
        // The submit button opens a link whose data names the app's package as id.
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().contains("id=" + app().getPackageName()));
    }

    @Test
    public void autoLoginWithBiometricsAfterConsent() throws Exception {
        // Robolectric's biometric state stands in for the device's sensor; a provider named AndroidKeyStore for its key store.
        shadowOf(app().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ((ShadowBiometricManager) Shadow.extract(app().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // The JVM has no AndroidKeyStore provider, so one is registered that is backed by Bouncy
        // Castle's key store and AES key generator.
        Security.addProvider(new Provider("AndroidKeyStore", "1", "device key store") {
            {
                put("KeyStore.AndroidKeyStore", "org.bouncycastle.jcajce.provider.keystore.bc.BcKeyStoreSpi$Std");
                put("KeyGenerator.AES", "org.bouncycastle.jcajce.provider.symmetric.AES$KeyGen");
            }
        });
        enterCode(requestCode(USER_EMAIL), USER_CODE);
        enterPassword(next(ERSPasswordActivity.class), USER_PASSWORD);
        Dialog consent = dialog();
        shot(consent, "biometric_consent");
        // dialogText reads the consent text without closing the dialog; the submit click does
        // that.
        assertEquals(app().getString(R.string.enable_biometric), dialogText());
        click(consent.findViewById(R.id.submitButton));
        next(ERSMainActivity.class);
        // The consent is persisted as the string "true" under enableTouchID.
        assertEquals("true", ers().getPersistedString("enableTouchID"));

        // The next start asks for the biometric and logs in with the saved credentials (the company password is
        // sent as the mobile password, which the server renews).
        launch();
        waitFor("the biometric prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        next(ERSMainActivity.class);
        assertEquals(USER_PASSWORD, server.lastCall("AjaxBean_verifyMobPassword").str("mobPassword"));

        // Choosing the app password instead opens the password screen.
        launch();
        waitFor("the biometric prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // A cancel by the user falls back to the password screen.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled");
        enterPassword(next(ERSPasswordActivity.class), USER_PASSWORD);
        next(ERSMainActivity.class);

        // A sensor that is unavailable ends the prompt with an error: the password screen opens as well.
        launch();
        waitFor("the biometric prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE, "unavailable");
        enterPassword(next(ERSPasswordActivity.class), USER_PASSWORD);
        next(ERSMainActivity.class);
        // Remove the provider so later tests do not find it registered.
        Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void samlLoginThroughTheCompanySignInPage() throws Exception {
        // This account's code leads to the SAML sign-in screen instead of a password.
        enterCode(requestCode("saml@example.com"), "778899");
        FNSAMLLoginActivity saml = next(FNSAMLLoginActivity.class);
        WebView web = saml.findViewById(com.android.foundation.R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.base() + "/sso/saml", page);
        // The browser's part: the user signs in on the company's page, which sets the cookie the screen reads.
        HttpURLConnection signIn = (HttpURLConnection) new URL(page + "/signin/saml%40example.com").openConnection();
        // Another cookie of the page whose name merely contains the screen's cookie name is not the sign-in's.
        CookieManager.getInstance().setCookie(page, "old_idpUserDetails=" + URLEncoder.encode(Base64.getEncoder().encodeToString("someone@example.com".getBytes(StandardCharsets.UTF_8)), "UTF-8"));
        // The header is the one the server set for the signed-in email; %40 in the path is the
        // encoded @.
        CookieManager.getInstance().setCookie(page, signIn.getHeaderField("Set-Cookie"));
        // Only requests made after this point are counted below.
        int from = server.calls.size();
        // A redirect finishes a second page after the cookie is set; the login starts once.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // The second call stands for the page finished after a redirect; it must not start a
        // second login.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        next(ERSMainActivity.class);
        // The lock keeps the list from being appended to while the sublist is streamed, since
        // requests may be recorded from another thread.
        synchronized (server.calls) {
            assertEquals(1, server.calls.subList(from, server.calls.size()).stream().filter(c -> "AjaxBean_getUserDetails".equals(c.actionId)).count());
        }
        Call details = server.lastCall("AjaxBean_getUserDetails");
        assertEquals("saml@example.com", details.str("emailID"));
        // The details request marks the login as a SAML one.
        assertTrue(details.object().get("isSamlLogin").getAsBoolean());
        assertEquals(13, server.lastCall("loginViaMob").object().get("orgPK").getAsLong());
    }

    @Test
    public void resendCodeAndForgotPassword() throws Exception {
        ERSActivationActivity activation = requestCode(USER_EMAIL);
        // Moving the main looper 31 seconds on makes the resend link appear, as the next assertion
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        View resend = activation.findViewById(R.id.resend_code_link);
        assertEquals(View.VISIBLE, resend.getVisibility());
        Call first = server.lastCall("AjaxBean_getOTP");
        click(resend);
        waitFor("the server's message", () -> activation.findViewById(R.id.message_bar).getVisibility() == View.VISIBLE);
        // A second code request is recorded as a new call object, so a reference comparison is
        // enough.
        assertTrue(server.lastCall("AjaxBean_getOTP") != first);
        assertEquals("An activation code has been sent to manager@example.com.",
                ((TextView) activation.findViewById(R.id.pop_up_msg)).getText().toString());

        enterCode(activation, USER_CODE);
        ERSPasswordActivity password = next(ERSPasswordActivity.class);
        click(password.findViewById(R.id.forGotPassword));
        // A malformed email is refused by the app with a resource message.
        type(password.findViewById(R.id.customerEmailIdText), "not-an-email");
        click(password.findViewById(R.id.changePwdButton));
        assertEquals(app().getString(R.string.enterValidMail), dialogMessage());
        type(password.findViewById(R.id.customerEmailIdText), USER_EMAIL);
        click(password.findViewById(R.id.changePwdButton));
        assertEquals("A temporary password has been sent to manager@example.com.", dialogMessage());
        // After the reset the password field's hint asks for the temporary password.
        assertEquals(app().getString(R.string.temp_password), ((TextView) password.findViewById(R.id.newpasswordEditText)).getHint().toString());
        // The temporary password is read from the account data, where the server stored it.
        enterPassword(password, account(USER_EMAIL).get("tempPassword").getAsString());
        next(ERSMainActivity.class);
    }
}
