/*
 * Decides where the app goes once splash loading finishes, after first loading the app details. If
 * no authentication is required, the main activity opens after a delay. Otherwise a saved login is
 * used only when auto-login is enabled and the email, mobile password and password are all
 * non-empty; if not, the login screen opens. With usable saved credentials, a notification tap is
 * handed to the notification service instead of auto-login.
 */
package com.ralrotix.foundation.ui.activity;

import android.content.Intent;
import android.os.Handler;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.bean.ERSLoginInfo;
import com.ralrotix.foundation.factory.HelpJsonFactory;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.factory.FNMainActivityFactory;
import com.android.foundation.factory.FNNotifServicesFactory;
import com.android.foundation.ui.activities.FNSplashScreen;

public class ERSSplashScreen extends FNSplashScreen {

    @Override
    protected void onPostExecution() {
        HelpJsonFactory.factory().loadAppsDetail();
        if (!application().isAuthenticationRequired()) {
            // Waits 3000 ms; the later finish removes the splash from the back stack.
            new Handler().postDelayed(() -> {
                startActivity(new Intent(ERSSplashScreen.this, FNMainActivityFactory.factory().activityClass()));
                finish();
            }, 3000);
        } else {
            // This stays null when auto-login is disabled, so the check below sends the user to
            // the login screen.
            ERSLoginInfo loginInfo = null;
            if (application().autoLoginEnabled()) {
                loginInfo = ersApplication().savedLoginInfo();
            }
            // The empty-record check comes first, so the readable getters are skipped by
            // short-circuit evaluation when there is no record.
            if (isEmpty(loginInfo) || isEmptyStr(loginInfo.readableEmailId()) || isEmptyStr(loginInfo.readableMobPassword()) || isEmptyStr(loginInfo.readablePassword())) {
                startLoginActivity();
            } else {
                if (isNotificationClicked()) {
                    FNNotifServicesFactory.service().onCreate(this, getIntent().getExtras().getBundle("bindValue"));
                } else {
                    FNLoginServiceFactory.factory().autoLogin(loginInfo, false);
                }
            }
        }
    }

    public ERSApplication ersApplication() {
        return FNApplicationHelper.application(ERSApplication.class);
    }

}
