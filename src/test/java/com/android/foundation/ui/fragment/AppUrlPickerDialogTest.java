/*
 * Walks the login screen's hidden developer settings and then a support login. Eleven logo taps
 * open the settings dialog, and a PIN unlocks its server list. A temporary SSO URL is saved with
 * support login on, which turns the login page into a two-email form. The test then checks which
 * email each server call carries.
 */
package com.android.foundation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.ralrotix.foundation.ui.activity.ERSLoginActivity;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.ralrotix.foundation.ui.activity.ERSPasswordActivity;
import com.ralrotix.foundation.ui.fragment.ERSNLoginFragment;
import com.ralrotix.zipinventory.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer.Call;

/** The developer settings opened from the login logo, then the support login they enable. */
public class AppUrlPickerDialogTest extends AppTest {

    @Test
    public void developerSettingsThenSupportLogin() throws Exception {
        ERSLoginActivity loginScreen = loginScreen();
        View page = fragment(loginScreen, R.id.viewPager, ERSNLoginFragment.class).getView();
        for (int tap = 0; tap < 10; tap++) {
            click(loginScreen.findViewById(R.id.appLogoLayout));
        }
        // Ten taps must not open the settings, so the eleventh tap below is the one that does.
        assertTrue(ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof AppUrlPickerDialog));
        click(loginScreen.findViewById(R.id.appLogoLayout));
        waitFor("the developer settings", () -> ShadowDialog.getLatestDialog() instanceof AppUrlPickerDialog);
        Dialog settings = ShadowDialog.getLatestDialog();
        type(settings.findViewById(R.id.ssoPin), "0000");
        click(settings.findViewById(R.id.submitButton));
        // A wrong PIN only raises this toast and leaves the dialog open, so the next PIN goes into
        // the same field.
        assertEquals(loginScreen.getString(R.string.invalid_pin), ShadowToast.getTextOfLatestToast());
        type(settings.findViewById(R.id.ssoPin), "7391");
        click(settings.findViewById(R.id.submitButton));
        // The accepted PIN reveals the server list, and the test waits for it to become visible.
        waitFor("the server list", () -> settings.findViewById(R.id.updateServerContainer).getVisibility() == View.VISIBLE);
        shot(settings, "developer_settings");

        // A temporary server: a URL that is not http(s) is refused, a good one becomes the app's SSO server.
        click(settings.findViewById(R.id.tempServerBttn));
        type(settings.findViewById(R.id.appUrlView), "127.0.0.1/sso/");
        click(settings.findViewById(R.id.submitButton));
        // An address without an http or https scheme is refused with this toast.
        assertEquals("Invalid Application Url", ShadowToast.getTextOfLatestToast());
        type(settings.findViewById(R.id.appUrlView), server.base() + "/sso/");
        // Support login is switched on before submitting, so the saved URL also brings the support
        // form checked below.
        click(settings.findViewById(R.id.enableSupportLogin));
        click(settings.findViewById(R.id.submitButton));
        assertFalse(settings.isShowing());
        // Submitting closes the dialog and stores the URL unchanged as the config's SSO URL,
        // marked as not direct.
        assertEquals(server.base() + "/sso/", FNApplicationHelper.application().appConfigObj().ssoUrl);
        assertFalse(FNApplicationHelper.application().appConfigObj().isDirectUrl);

        // Support login: the page asks for the customer's email too, and the support person's own password.
        assertEquals(View.VISIBLE, page.findViewById(R.id.customerEmailIDLayout).getVisibility());
        type(page.findViewById(R.id.userEditText), "support@example.com");
        type(page.findViewById(R.id.customerEmailIdText), USER_EMAIL);
        click(page.findViewById(R.id.loginButton));
        ERSPasswordActivity password = next(ERSPasswordActivity.class);
        // The reset link is hidden on the password screen in support mode.
        assertEquals(View.GONE, password.findViewById(R.id.forGotPassword).getVisibility());
        enterPassword(password, "help1234");
        next(ERSMainActivity.class);
        // Each login call names the customer as emailID and the support person as supportEmailID.
        Call support = server.lastCall("AjaxBean_loginViaMobile");
        assertEquals(USER_EMAIL, support.str("emailID"));
        assertEquals("support@example.com", support.str("supportEmailID"));
        assertEquals("support@example.com", server.lastCall("AjaxBean_getUserDetails").str("supportEmailID"));
        assertEquals(USER_EMAIL, server.lastCall("loginViaMob").str("emailID"));
    }
}
