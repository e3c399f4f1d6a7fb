/*
 * Runs the app's startup screen: it may stop at a dialog when the install source is not allowed,
 * otherwise shows the version name and checks the network when authentication is required. It then
 * runs setup through FNAsyncWorker and either loads the app configuration or goes straight to
 * onPostExecution. The configuration path hands this activity to FNAppConfigLoadTask as its
 * IAppUrlLoadTaskCallback, and onAppUrlLoadTaskComplete then also ends in onPostExecution.
 * onPostExecution decides between the main activity, SAML login, notification handling, the login
 * screen and auto-login. While it waits for a network, a connectivity receiver is registered in
 * onResume and unregistered in onPause, and it re-runs initView once a connection is active.
 */
package com.android.foundation.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.android.foundation.FNAppConfigLoadTask;
import com.android.foundation.FNTimestamp;
import com.android.foundation.R;
import com.android.foundation.asyncworker.FNAsyncWorker;
import com.android.foundation.asyncworker.IAsyncCallback;
import com.android.foundation.bean.BNELoginInfo;
import com.android.foundation.bg.FNRunnable;
import com.android.foundation.bg.FNScheduler;
import com.android.foundation.factory.FNLoginActivityFactory;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.factory.FNMainActivityFactory;
import com.android.foundation.factory.FNNotifServicesFactory;
import com.android.foundation.helper.IAppUrlLoadTaskCallback;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNNotificationDialog;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNNetworkUtil;
import com.android.foundation.util.FNTimeUtil;
import com.android.foundation.util.FNUIUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FNSplashScreen extends FNActivity implements IAppUrlLoadTaskCallback {

    /**
     * Captured when the activity object is created, so remainSecOnSplashScreen measures time spent
     * since then rather than since the layout was shown.
     */
    private final FNTimestamp startTime = FNTimestamp.currentTime();
    /**
     * Starts from the "isError" intent extra and is set to true by onErrorOccured.
     */
    protected boolean isError;
    protected FNTextView versionCodeTxt;
    /**
     * Kept so that a repeated showNetworkError call while this dialog is showing does not open a
     * second one; it is cleared when the dialog is clicked.
     */
    FNNotificationDialog altaNetworkErrorDialog;

    /**
     * Use this method to fetch your startup arguments
     */
    @Override
    protected void getArgs() {
        isError = getIntent().getBooleanExtra("isError", false);

    }

    /**
     * return layout id of this activity
     */
    @Override
    protected int layoutResID() {
        return R.layout.splash_screen;
    }

    /**
     * return Main Layout id of this activity
     */
    @Override
    protected void setMainLayout() {
        mainView = findViewById(R.id.main);
    }

    @Override
    protected boolean checkAppRequirements() {
        return false;
    }

    @Override
    protected void initView() {
        // The install-source check runs before super.initView, so a blocked install shows only the
        // dialog and none of the later startup steps run.
        if (application().isRestrictNonPlayStoreApp()) {
            if (application().isInstalledFromOtherSources()) {
                showInstalledFromOtherSourcesDialog();
                return;
            }
        }

        super.initView();
        /// check for Network Error

        versionCodeTxt = findViewById(R.id.ssVerCodeText);
        if (versionCodeTxt != null) {
            versionCodeTxt.setText(application().versionNameString());
        }
        // Without required authentication the network is not checked at all and startup continues
        // offline.
        if (application().isAuthenticationRequired() && !FNNetworkUtil.isNetworkAvailable()) {
            showNetworkError();
        } else {
            proceedInitView();
        }
    }

    protected void showNetworkError() {
        View view = findViewById(R.id.noNetworkView);
        // In wait mode the inline view is shown and the receiver restarts initView later;
        // otherwise a dialog is shown and clicking it closes the activity.
        if (application().waitForNetworkOnAppStartup()) {
            registerReceiver();
            if (view != null) view.setVisibility(View.VISIBLE);

        } else {
            if (view != null) view.setVisibility(View.GONE);

            if (altaNetworkErrorDialog != null && altaNetworkErrorDialog.isShowing()) {
                return;
            }

            altaNetworkErrorDialog = new FNNotificationDialog(this) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    // The reference is cleared before finishing so the duplicate-dialog guard
                    // above does not see a stale dialog.
                    FNSplashScreen.this.altaNetworkErrorDialog = null;
                    FNSplashScreen.this.finish();
                }
            };

            altaNetworkErrorDialog.show();
        }
    }


    protected void proceedInitView() {
        new FNAsyncWorker<>(new IAsyncCallback<Object, Object>() {

            @Override
            public void preExecute() {

            }

            @Override
            public Object onExecute(Object... params) {

                application().initIcons();
                // The cache directory is deleted on every pass through this setup, including the
                // pass after a network wait.
                FNFileUtil.deleteDirectoryTree(getCacheDir()); // clear cache
                application().sendPersistedException();
                return null;
            }

            @Override
            public void postExecute(Object result) {
                // call app get url api unless a server url is not loaded and an SSO object is persisted
                if (application().loadServerUrl() || isEmptyStr(application().getPersistedString("ssoObj"))) {
                    loadAppConfigTask();
                } else {
                    // Reached only when loadServerUrl() is false and a non-empty "ssoObj" string
                    // is persisted, so no configuration load is started.
                    onPostExecution();
                }

            }

            @Override
            public void onCancel() {

            }
        }, false).executeOnExecutor();
    }

    protected void loadAppConfigTask() {
        // Passes this activity as the callback, so the result arrives in onAppUrlLoadTaskComplete.
        new FNAppConfigLoadTask(this, false).loadAppUrlConfig();
    }

    public boolean isNotificationClicked() {
        // A launch counts as coming from a notification only when the extras contain the
        // "bindValue" key; a null intent or null extras gives false.
        return getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("bindValue");
    }

    protected void onPostExecution() {
        // Routing, e.g. no authentication leads to the main activity, and an authenticated saved
        // login with a "bindValue" extra leads to the notification service instead of autoLogin.
        if (!application().isAuthenticationRequired()) {
            // The main activity is started through a one-shot schedule after 3 seconds,
            // independent of minSecOnSplashScreen.
            new FNScheduler(new FNRunnable() {
                @Override
                protected void execute() {
                    application().startActivityFinishOld(FNMainActivityFactory.factory().activityClass());
                }
            }).singleRun(3, TimeUnit.SECONDS);
        } else {

            // SAML login is used only when the isCustomerBasedSAML resource is false, no saved
            // login is active, and a loaded app config has isSAMLEnabled set.
            if (!getResources().getBoolean(R.bool.isCustomerBasedSAML) && isLoggedOut() && application().appConfigObj() != null && application().appConfigObj().isSAMLEnabled) {
                if (isNotificationClicked()) {
                    Bundle bundle = getIntent().getExtras();
                    FNNotifServicesFactory.service().onCreate(this, bundle != null ? bundle.getBundle("bindValue") : null);
                } else
                    FNLoginServiceFactory.factory().startSAMLLogin();
            } else {
                // With auto-login disabled the saved info is ignored, so the user always gets the
                // login screen here.
                BNELoginInfo loginInfo = (application().autoLoginEnabled()) ? application().savedLoginInfo() : null;

                // decide on basis of login info either to start login screen or main
                if (loginInfo == null || !loginInfo.isLoggedIn()) {
                    startLoginActivity();
                } else {
                    if (isNotificationClicked()) {
                        Bundle bundle = getIntent().getExtras();
                        FNNotifServicesFactory.service().onCreate(this, bundle != null ? bundle.getBundle("bindValue") : null);
                    } else {
                        FNLoginServiceFactory.factory().autoLogin(loginInfo, false);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A receiver exists only during a network wait, so re-registering here restores it after
        // onPause removed it.
        if (broadcastReceiver != null) registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    /**
     * Uses the same rule as the saved-login check in onPostExecution; both must change together or
     * SAML and normal routing will disagree.
     */
    private boolean isLoggedOut() {
        BNELoginInfo loginInfo = (application().autoLoginEnabled()) ? application().savedLoginInfo() : null;
        return loginInfo == null || !loginInfo.isLoggedIn();
    }

    public void startLoginActivity() {
        Class clazz = FNLoginActivityFactory.factory().activityClass();
        // When the factory gives no class, an alert is shown and dismissing it closes the splash
        // screen.
        if (clazz != null) {
            application().startActivity(clazz, null, false);
        } else {
            new FNAlertDialog(this, false, true) {
                @Override
                public void onWarningDismiss() {
                    dismiss();
                    FNSplashScreen.this.finish();
                }
            }.show("Login activity is not defined");
        }
    }

    /**
     * Do not suppress this method, if required super can be called in subclass.
     */
    public void onErrorOccured(FNHttpResponse fnHttpResponse) {
        // The flag is set before loadErrorUI so an override can read it; the default loadErrorUI
        // goes to the login screen.
        isError = true;
        loadErrorUI(fnHttpResponse);
    }

    protected void loadErrorUI(FNHttpResponse fnHttpResponse) {
        // Override in your class to display the error UI in Relative Layout
        startLoginActivity();
    }

    @Override
    public void execute(View view) {

    }

    @Override
    public <T> void onAppUrlLoadTaskComplete(T response) {
        // Start your app here
        if (application().loadSSOConfig()) {
            // When SSO config is expected, an empty response only shows the maintenance dialog; a
            // non-empty response must be an ArrayList or the cast throws.
            if (isEmpty(response)) {
                FNUIUtil.showDialog(this, R.string.androidMaintenance);
            } else {
                application().setDefaultSSOConfig((ArrayList) response);
            }
        }
        // Routing continues in every case, including after the maintenance dialog is shown.
        onPostExecution();
    }

    protected int remainSecOnSplashScreen() {
        FNTimestamp endTime = FNTimeUtil.currentTime();
        // Clamped at zero, e.g. with the default minimum of 2, a difference of 1 returns 1 and a
        // difference of 3 returns 0.
        int splashSec = FNTimeUtil.secondsDifference(endTime, startTime);
        return Math.max(minSecOnSplashScreen() - splashSec, 0);
    }

    protected int minSecOnSplashScreen() {
        // Default minimum of 2 seconds used by remainSecOnSplashScreen; subclasses may override
        // it.
        return 2;
    }

    private void showInstalledFromOtherSourcesDialog() {
        new FNAlertDialog(this) {
            @Override
            public void onDefault() {
                super.onDefault();
                FNSplashScreen.this.finish();
            }
        }.show(R.string.not_from_play_store_message);
    }

    /**
     * Non-null only while a network wait is active; onResume uses this to decide whether to
     * re-register.
     */
    private BroadcastReceiver broadcastReceiver;

    private void registerReceiver() {
        // The receiver is built once per network wait and reused, so each later registration
        // during that wait uses the same instance.
        if (application().waitForNetworkOnAppStartup() && broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Without a ConnectivityManager the broadcast is ignored and the wait
                    // continues.
                    if (connectivityManager == null) return;
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                    if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        // Unregistered before the field is nulled so the instance is really
                        // removed; the null also stops onResume from re-registering, and initView
                        // then restarts the whole startup flow, including the install-source
                        // check.
                        FNSplashScreen.this.unregisterReceiver();
                        FNSplashScreen.this.broadcastReceiver = null;
                        initView();
                    }
                }
            };
        }

        // Nothing is registered when waiting is off and no receiver was built.
        if (broadcastReceiver != null)
            registerReceiver(broadcastReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));

    }

    private void unregisterReceiver() {
        // Called from onPause whenever a receiver exists, so it depends on onResume or
        // showNetworkError having registered it first.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

}
