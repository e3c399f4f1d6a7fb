/*
 * Runs the login page: a username or email field, a password field, and an optional customer email
 * field used for support login. loadView binds the views, setClickListeners wires input handling,
 * and setAccessibility decides whether the sign-up link and the support field are shown. A login
 * starts from the login button or the password field's done action. It then passes isValidLogin,
 * whose checks run in a fixed order, and only then are credentials sent through the login service
 * factory. Calling setEnableSupportLogin refreshes the support field's visibility right away.
 */
package com.ralrotix.foundation.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNELoginCredentials;
import com.ralrotix.foundation.util.ERSUtil;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

public class ERSLoginFragment extends ERSAuthFragment {
    private FNEditText userEditText;
    private FNEditText passwordEditText;
    private FNEditText customerEmailView;

    private FNTextView registerUserView;
    private FNTextView forgotPwdView;
    private FNButton loginButton;

    private FNFontViewField emailIdValidIndicator;
    private FNFontViewField validCustEmailIndicator;
    /**
     * Container of the customer email field. It is visible only while support login is enabled.
     */
    private View supportLoginLayout;

    @Override
    protected int fragmentLayout() {
        return R.layout.fragment_login;
    }

    @Override
    protected void loadView() {
        userEditText = (FNEditText) findViewById(R.id.userEditText);
        emailIdValidIndicator = (FNFontViewField) findViewById(R.id.validEmailIndicator);

        passwordEditText = (FNEditText) findViewById(R.id.passwordEditText);

        customerEmailView = (FNEditText) findViewById(R.id.customerEmailIdText);
        validCustEmailIndicator = (FNFontViewField) findViewById(R.id.validCustEmailIndicator);

        registerUserView = (FNTextView) findViewById(R.id.registerUserView);
        forgotPwdView = (FNTextView) findViewById(R.id.forgotPwdView);
        loginButton = (FNButton) findViewById(R.id.loginButton);
        supportLoginLayout = findViewById(R.id.customerEmailIDLayout);

        FNUIUtil.tintWidget(getContext(), userEditText, android.R.color.white);
        FNUIUtil.tintWidget(getContext(), passwordEditText, android.R.color.white);
    }

    @Override
    protected void dataToView() {
        super.dataToView();
        // In username mode (isLoginWithEmailID false) the user field's hint is replaced so it
        // accepts an email or a username. In email mode the layout's hint stays.
        if (!getResources().getBoolean(R.bool.isLoginWithEmailID)) {
            userEditText.setHint(R.string.hint_email_or_username);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, any login response stored on the application is
        // cleared.
        if (isVisibleToUser) {
            ERSApplication application = FNApplicationHelper.application(ERSApplication.class);
            application.setLoginResponse(null);
        }
    }

    @Override
    protected void setAccessibility() {
        registerUserView.setVisibility(ersApplication().allowSignup() ? View.VISIBLE : View.GONE);
        checkSupportLoginViewVisibility();
    }

    @Override
    protected void setClickListeners() {
        registerUserView.setOnClickListener(this);
        forgotPwdView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Live email-format indicators are attached only in email mode, because only that mode
        // requires an email address.
        if (getResources().getBoolean(R.bool.isLoginWithEmailID)) {
            userEditText.addTextChangedListener(FNUtil.validEmailChecker(emailIdValidIndicator));
            customerEmailView.addTextChangedListener(FNUtil.validEmailChecker(validCustEmailIndicator));
        }

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs after the login attempt.
                if (isDoneOnEnter(event, actionId)) {
                    authenticateUser(passwordEditText);
                }
                return false;
            }
        });

        ERSUtil.showHidePassword(passwordEditText, (FNFontViewField) findViewById(R.id.showHidePasswordIndicator));

    }

    /**
     * The support flag can change after setAccessibility has run, so visibility is recomputed here
     * as well.
     */
    @Override
    public void setEnableSupportLogin(final boolean enableSupportLogin) {
        super.setEnableSupportLogin(enableSupportLogin);
        checkSupportLoginViewVisibility();
    }

    private void checkSupportLoginViewVisibility() {
        supportLoginLayout.setVisibility(isEnableSupportLogin() ? View.VISIBLE : View.GONE);
    }

    /**
     * The view argument is not read. Nothing is sent unless validation passes. The support ID is
     * read from the customer email field even when support login is off, in which case it is
     * whatever that field holds.
     */
    protected void authenticateUser(View view) {
        if (isValidLogin()) {
            FNUIUtil.hideKeyboard(getLoginAcitivty());
            BNELoginCredentials credentials = new BNELoginCredentials(getTextFromView(userEditText), null, getTextFromView(passwordEditText));
            credentials.supportId = getTextFromView(customerEmailView);
            FNLoginServiceFactory.factory().authenticateUser(true, credentials);
        }
    }

    @Override
    public void execute(View view) {
        // Dispatches by view id: the sign-up and forgot-password links open those pages on the
        // login activity, and the login button starts authentication.
        if (view.getId() == R.id.registerUserView) {
            getLoginAcitivty().openPageForId("SIGNUP_PAGE");
        } else if (view.getId() == R.id.loginButton) {
            authenticateUser(view);
        } else if (view.getId() == R.id.forgotPwdView) {
            getLoginAcitivty().openPageForId("FORGOT_PWD_PAGE");
        }
    }

    @Override
    protected void resetViews() {
        userEditText.setText(null);
        passwordEditText.setText(null);
        customerEmailView.setText(null);
    }

    /**
     * Only the first failing check sets the message. An empty user, or in email mode a badly
     * formed email, comes first. Next is an empty password. Last, when support login is enabled,
     * is an empty support ID or, in email mode, a badly formed one. For example, in email mode
     * "bob" fails the first check and shows enterValidMail, while in username mode "bob" passes
     * it. A non-empty message is shown in a dialog and the method returns false.
     */
    protected boolean isValidLogin() {
        String userEmail = getTextFromView(userEditText);
        String password = getTextFromView(passwordEditText);
        String supportId = getTextFromView(customerEmailView);
        String message = "";
        try {
            if (isEmptyStr(userEmail) || (getResources().getBoolean(R.bool.isLoginWithEmailID) && !FNUtil.isValidEmail(userEmail))) {
                message = getString(getResources().getBoolean(R.bool.isLoginWithEmailID) ? R.string.enterValidMail : R.string.enterValidMailOrID);
            } else if (isEmptyStr(password)) {
                message = getString(R.string.enterPass);
            } else if (isEnableSupportLogin() && (isEmptyStr(supportId) || (getResources().getBoolean(R.bool.isLoginWithEmailID) && !FNUtil.isValidEmail(supportId)))) {
                message = getString(getResources().getBoolean(R.bool.isLoginWithEmailID) ? R.string.enterValidMail : R.string.enterValidMailOrID);
            }
        } catch (Exception e) {

        }
        if (isNonEmptyStr(message)) {
            FNUIUtil.showDialog(getContext(), message);
            return false;
        }
        return true;
    }

    @Override
    public boolean isOpenAppUrlSelectionDialog() {
        return true;
    }

    /**
     * Reports the SAML login page as this page's previous page id.
     */
    @Override
    public String previousPageId() {
        return "SAML_LOGIN_PAGE";
    }
}
