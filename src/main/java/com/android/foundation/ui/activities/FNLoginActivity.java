package com.android.foundation.ui.activities;

import com.android.foundation.ui.base.FNActivity;

/**
 * Base of the login screen. Its views are loaded once the layout is set; subclasses host the
 * login pages and answer the support-login and URL-picker questions for the page shown.
 */
public abstract class FNLoginActivity extends FNActivity {

    @Override
    protected void initView() {
        // super runs first because loadView looks for the views of the layout set there.
        super.initView();
        loadView();
    }

    /**
     * Finds and fills the views of the layout set in initView.
     */
    public abstract void loadView();

    /**
     * Empty, so the login screen reads no arguments.
     */
    @Override
    protected void getArgs() {
    }

    public abstract boolean isEnableSupportLogin();

    public abstract void setEnableSupportLogin(boolean isEnableSupportLogin);

    /**
     * Whether tapping the logo may open the server URL picker.
     */
    public abstract boolean isOpenAppUrlSelectionDlg();
}
