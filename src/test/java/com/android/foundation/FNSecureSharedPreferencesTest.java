/*
 * Stores a mob password through the app, checks that the raw preference string holds no JSON
 * brace, then reads and parses it through a new FNSecureSharedPreferences, and expects null for an
 * absent key.
 */
package com.android.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.foundation.util.FNUtil;
import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.bean.ERSLoginInfo;
import com.ralrotix.zipinventory.AppTest;

import org.junit.Test;

/** The saved login is stored encrypted and read back by a new preferences instance, as at the app's next start. */
public class FNSecureSharedPreferencesTest extends AppTest {

    @Test
    public void securedValueReadBackByANewInstance() {
        ERSApplication app = (ERSApplication) app();
        app.storeMobPassword(USER_EMAIL, "mob-7c31");

        // Reads the raw value straight from the preferences named after the app, bypassing
        // FNSecureSharedPreferences.
        String stored = app.getSharedPreferences(FNUtil.appNameWithoutSpace(app), 0).getString("login_info", null);
        // The stored string is the assert message, so a failure prints what was written.
        assertFalse(stored, stored.contains("{"));
        FNSecureSharedPreferences preferences = new FNSecureSharedPreferences(app);
        ERSLoginInfo saved = FNGson.store().fromJson(ERSLoginInfo.class, preferences.getSecuredData("login_info", null));
        assertEquals(USER_EMAIL, saved.readableEmailId());
        assertEquals("mob-7c31", saved.readableMobPassword());
        assertEquals(USER_EMAIL, app.emailID());
        assertNull(preferences.getSecuredData("no_such_key", null));
    }
}
