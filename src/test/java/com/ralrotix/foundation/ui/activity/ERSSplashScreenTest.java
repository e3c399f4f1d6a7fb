package com.ralrotix.foundation.ui.activity;

import static org.junit.Assert.assertEquals;

import com.android.foundation.FNApplicationHelper;
import com.ralrotix.zipinventory.AppTest;

import org.junit.Test;

/** The launch on a first start loads the environment config and opens the login screen. */
public class ERSSplashScreenTest extends AppTest {

    /** A first start: no environment config stored yet (the base class stores one). */
    @Override
    public void pointAppAtServer() {
        // The base class stores a config first. Removing both keys afterwards makes the launch
        // behave as a first start.
        super.pointAppAtServer();
        FNApplicationHelper.application().removePersistedKey("ssoObj");
        FNApplicationHelper.application().removePersistedKey("envVersionId");
    }

    @Test
    public void firstStartFallsBackToTheConfigAssetAndOpensLogin() throws Exception {
        shot(launch(), "splash");
        ERSLoginActivity login = next(ERSLoginActivity.class);
        settle(500);
        shot(login, "login");
        // The SSO URL read here comes from the config asset that the launch fell back to.
        assertEquals("http://127.0.0.1:8080/sso/", FNApplicationHelper.application().appConfigObj().ssoUrl);
    }
}
