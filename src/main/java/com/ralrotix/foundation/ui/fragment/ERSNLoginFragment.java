/*
 * Runs a two-step login screen: the user first enters an email or username, then an activation
 * code, while a support mode adds a customer email field and logs in directly. dataToView opens
 * the email step, prefilling a saved email. Button clicks and keyboard "done" actions go through
 * execute and onEditorAction to one of three actions: requesting a code, verifying it, or support
 * login. Each action validates the input, shows a dialog on error and otherwise calls
 * ERSLoginService from the factory. The current step is known only from view visibility: a visible
 * emailIDLayout means the email step.
 */
package com.ralrotix.foundation.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNELoginCredentials;
import com.ralrotix.foundation.bean.ERSLoginInfo;
import com.ralrotix.foundation.service.ERSLoginService;
import com.ralrotix.foundation.util.ERSUtil;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNLogUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

public class ERSNLoginFragment extends ERSAuthFragment implements TextView.OnEditorActionListener {

    /***
     * View Fields
     */
    private FNEditText emailIdEditText, passwordEditText, customerEmailView;
    private FNButton loginButton;
    /**
     * These layouts are shown or hidden to switch between the email step, the code step and the
     * support-login form.
     */
    private LinearLayout emailIDLayout, activationCodeLayout, customerEmailIDLayout, backToLoginLayout;
    private View regenerateActivationCodeLayout,signUpDisclaimerView;
    private View emailIDBottomLine, activationCodeBottomLine;
    private FNFontViewField emailIdValidIndicator;
    FNTextView backToLogin;

    @Override
    protected int fragmentLayout() {
        return R.layout.fragment_login_new;
    }

    @Override
    protected void loadView() {
        customerEmailView    = findViewById(R.id.customerEmailIdText);
        emailIdEditText      = findViewById(R.id.userEditText);
        emailIdValidIndicator = findViewById(R.id.validEmailIndicator);
        passwordEditText     = findViewById(R.id.passwordEditText);
        loginButton          = findViewById(R.id.loginButton);
        emailIDLayout        = findViewById(R.id.userEditTextLayout);
        activationCodeLayout = findViewById(R.id.passwordEditTextLayout);
        emailIDBottomLine    = findViewById(R.id.emailIdLine);
        activationCodeBottomLine  = findViewById(R.id.passwordLine);
        customerEmailIDLayout = findViewById(R.id.customerEmailIDLayout);
        regenerateActivationCodeLayout = findViewById(R.id.regenerateActivationCodeLayout);
        backToLoginLayout    = findViewById(R.id.backToLoginLayout);
        backToLogin    = findViewById(R.id.backToLogin);
        signUpDisclaimerView = findViewById(R.id.signUpDisclaimerView);
        // Tints both input fields white so they stand out against the layout.
        FNUIUtil.tintWidget(getContext(), emailIdEditText, android.R.color.white);
        FNUIUtil.tintWidget(getContext(), passwordEditText, android.R.color.white);
    }

    @Override
    protected void dataToView() {
        // When the resource allows usernames as well as emails, the default hint is replaced to
        // say so.
        if(!isLoginWithEmailId()){
            emailIdEditText.setHint(R.string.hint_email_or_username);
        }

        setupEnterEmailView();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the fragment becomes visible, the application's stored login response is reset
        // to null.
        if(isVisibleToUser){
            FNApplicationHelper.application(ERSApplication.class).setLoginResponse(null);
        }
    }

    @Override
    protected void setAccessibility() {
        checkSupportLoginViewVisibility();
    }

    @Override
    protected void setClickListeners() {
        regenerateActivationCodeLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        if(isLoginWithEmailId()) emailIdEditText.addTextChangedListener(FNUtil.validEmailChecker(emailIdValidIndicator));
        // The email field only gets the keyboard action listener on the email step, when the
        // button's displayed text equals "Next" ignoring case.
        if ((emailIDLayout.getVisibility() == View.VISIBLE) && getTextFromView(loginButton).equalsIgnoreCase("Next")) {
            emailIdEditText.setOnEditorActionListener(this);
        }
        passwordEditText.setOnEditorActionListener(this);
        customerEmailView.setOnEditorActionListener(this);
        backToLoginLayout.setOnClickListener(this);
        signUpDisclaimerView.setOnClickListener(this);
    }

    @Override
    public void setEnableSupportLogin(boolean enableSupportLogin) {
        super.setEnableSupportLogin(enableSupportLogin);

        // The flag is stored and the email field cleared only when support login is turned on;
        // turning it off just refreshes the views below.
        if(isEnableSupportLogin()){
            ersApplication().storeAppData("isSupportLogin", enableSupportLogin);
            emailIdEditText.setText("");
        }

        checkSupportLoginViewVisibility();
    }

    /**
     * Shows the email step: the email row is visible, the code row and the regenerate and back
     * links are hidden, and the button reads Next.
     */
    private void setupEnterEmailView(){
        emailIDLayout.setVisibility(View.VISIBLE);
        emailIDBottomLine.setVisibility(View.VISIBLE);
        activationCodeLayout.setVisibility(View.GONE);
        activationCodeBottomLine.setVisibility(View.GONE);
        regenerateActivationCodeLayout.setVisibility(View.INVISIBLE);
        backToLoginLayout.setVisibility(View.INVISIBLE);
        loginButton.setText(R.string.next);

        // Prefills only an empty field, so text already typed is kept when the user returns from
        // the code step.
        if (isEmptyView(emailIdEditText)) preFillEmailIfExists();

    }

    private void preFillEmailIfExists(){
        ERSLoginInfo loginInfo = ersApplication().savedLoginInfo();
        String email = loginInfo != null ? loginInfo.readableEmailId() : "";
        // Any credentials the login service held from an earlier attempt are cleared whenever the
        // email step is prefilled.
        ersLoginService().loginCredentials = null;

        if (isNonEmptyStr(email)) {
            emailIdEditText.setText(email);
            // Places the cursor after the prefilled text.
            emailIdEditText.setSelection(email.length());
        } else {
            emailIdEditText.setText(null);
        }
    }

    /**
     * Shows the code step: hides the email row, clears the code field, shows the regenerate and
     * back links, and labels the button Proceed.
     */
    private void setupAuthenticationCodeView(){
        emailIDLayout.setVisibility(View.GONE);
        emailIDBottomLine.setVisibility(View.GONE);
        passwordEditText.setText("");
        activationCodeLayout.setVisibility(View.VISIBLE);
        activationCodeBottomLine.setVisibility(View.VISIBLE);
        regenerateActivationCodeLayout.setVisibility(View.VISIBLE);
        backToLoginLayout.setVisibility(View.VISIBLE);
        passwordEditText.setHint(R.string.enterActivationCode);
        loginButton.setText(getString(R.string.proceed));
    }

    /**
     * Always hides the code row. The customer email row and the button label (Login or Next)
     * follow the support-login flag.
     */
    private void checkSupportLoginViewVisibility(){
        activationCodeLayout.setVisibility(View.GONE);
        activationCodeBottomLine.setVisibility(View.GONE);
        customerEmailIDLayout.setVisibility(isEnableSupportLogin() ? View.VISIBLE: View.GONE);
        loginButton.setText(isEnableSupportLogin() ? R.string.login: R.string.next);
    }

    public void getAuthenticationCode() {
        String emailID = getTextFromView(emailIdEditText);
        if (isValidEmail(emailID)) {
            FNUIUtil.hideKeyboard(getLoginAcitivty());
            String userEmailID = ersApplication().emailID();
            String userPassword = ersApplication().mobPassword();

            if(isNonEmptyStr(userEmailID) && isNonEmptyStr(userPassword) && userEmailID.equalsIgnoreCase(emailID)){
                BNELoginCredentials loginCredentials = new BNELoginCredentials(userEmailID, userPassword);
                ersLoginService().authenticateUser(true, loginCredentials);
            } else {
                ersLoginService().emailID = emailID;
                ersLoginService().getAuthCode(emailID);
            }
        }
    }

    /**
     * The email is still read from emailIdEditText, which keeps its text while hidden on the code
     * step.
     */
    public void verifyAuthenticationCode(){
        String activationCode = getTextFromView(passwordEditText);
        if(isValidOTPPassword(activationCode)){
            String emailId = getTextFromView(emailIdEditText);
            ersLoginService().verifyAuthCode(emailId, activationCode);
        }
    }

    @Override
    public boolean isOpenAppUrlSelectionDialog() {
        // True only while the email step is showing.
        return !isEmpty(emailIDLayout) && emailIDLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void execute(View view) {
        int id = view.getId();
        if (id == R.id.regenerateActivationCodeLayout) {
            getAuthenticationCode();
        } else if (id == R.id.loginButton) {
            // Support mode takes precedence; otherwise the visible step decides between requesting
            // and verifying a code.
            if(isEnableSupportLogin()) authenticateSupportUser();
            else if((!isEmpty(emailIDLayout)) && emailIDLayout.getVisibility() == View.VISIBLE){
                getAuthenticationCode();
            }
            else {
                verifyAuthenticationCode();
            }
        } else if (id == R.id.backToLoginLayout){
            setupEnterEmailView();
        }else if (id == R.id.signUpDisclaimerView) {
            // The terms text is chosen by the application's current language code.
            new ERSTermsConditionsDialog(getActivity()).show(getString(R.string.terms_and_conditions), ERSUtil.getTnCContent(FNApplicationHelper.application().languageCode()));
        }
    }

    /**
     * Support credentials carry the operator's email plus the customer email as supportId. The
     * operator email is stored as "supportEmail" before the call.
     */
    protected void authenticateSupportUser(){
        if (isValidSupportLogin()) {
            FNUIUtil.hideKeyboard(getLoginAcitivty());
            BNELoginCredentials loginCredentials = new BNELoginCredentials(getTextFromView(emailIdEditText));
            loginCredentials.supportId =  getTextFromView(customerEmailView);
            ersApplication().storeAppData("supportEmail", getTextFromView(emailIdEditText));
            ersLoginService().authenticateUser(true, loginCredentials);
        }
    }

    @Override
    protected void resetViews() {
        // Clears the email and code fields; the customer email field keeps its text.
        emailIdEditText.setText(null);
        passwordEditText.setText(null);
    }

    /**
     * An empty value always fails. Email format is checked only when the resource requires email
     * login, so a username passes otherwise. If an exception occurs before a message is set, it is
     * logged and the method returns true.
     */
    protected boolean isValidEmail(String email) {
        String errorMessage = "";
        try {
            if (isEmptyStr(email)) {
                errorMessage = getString(R.string.email_id_not_blank);
            } else if(isLoginWithEmailId() && !FNUtil.isValidEmail(email)) {
                errorMessage = getString(isLoginWithEmailId() ? R.string.enterValidMail : R.string.enterValidMailOrID);
            }
        } catch (Exception e) {
            FNLogUtil.sendToLogger(e.getMessage());
        }

        if (isNonEmptyStr(errorMessage)) {
            FNUIUtil.showDialog(getContext(),errorMessage);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only emptiness is checked; any non-empty code passes and is left to the service to verify.
     */
    protected boolean isValidOTPPassword(String password) {
        String errorMsg = "";

        try {
            if (isEmptyStr(password)) {
                errorMsg = getString(R.string.Activation_code_blank);
            }
        } catch (Exception e) {
            FNLogUtil.sendToLogger(e.getMessage());
        }
        if (isNonEmptyStr(errorMsg)) {
            FNUIUtil.showDialog(getContext(),errorMsg);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The operator email is checked first and the customer email second, so only one error dialog
     * is shown. For example, a blank operator email reports that error even if the customer email
     * is also blank.
     */
    protected boolean isValidSupportLogin(){
        String emailId       = getTextFromView(emailIdEditText);
        String activationCode = getTextFromView(passwordEditText);
        String customerEmail = getTextFromView(customerEmailView);
        String errorMessage = "";

        try {
            if(isEmptyStr(emailId) || (isLoginWithEmailId() && !FNUtil.isValidEmail(emailId))) {
                errorMessage =  getString(isLoginWithEmailId() ? R.string.enterValidMail : R.string.enterValidMailOrID);
            } else if(isEnableSupportLogin() && (isEmptyStr(customerEmail) || (isLoginWithEmailId() && !FNUtil.isValidEmail(customerEmail)))){
                errorMessage =  getString(R.string.enterValidMailOrID);
            }

        } catch (Exception e) {
            FNLogUtil.sendToLogger(e.getMessage());
        }

        if (isNonEmptyStr(errorMessage)) {
            FNUIUtil.showDialog(getContext(),errorMessage);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Read from a boolean resource, so it can vary by build or resource configuration.
     */
    private boolean isLoginWithEmailId(){
        return getResources().getBoolean(R.bool.isLoginWithEmailID);
    }

    @Override
    public String previousPageId() {
        // Fixed identifier returned as this page's previous page.
        return "SAML_LOGIN_PAGE";
    }

    public ERSLoginService ersLoginService(){
        // Looked up from the factory on every call rather than cached in a field.
        return FNLoginServiceFactory.factory(ERSLoginService.class);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // In support mode, "done" on the email field does nothing; login then starts from the
        // customer email field or the button.
        if (isDoneOnEnter(event, actionId)) {
            if(v.getId() == R.id.userEditText && !isEnableSupportLogin()) getAuthenticationCode();
            else if(v.getId() == R.id.passwordEditText) verifyAuthenticationCode();
            else if(v.getId() == R.id.customerEmailIdText) authenticateSupportUser();
        }
        // Returning false leaves the event unconsumed, so the default editor action handling still
        // runs.
        return false;
    }
}
