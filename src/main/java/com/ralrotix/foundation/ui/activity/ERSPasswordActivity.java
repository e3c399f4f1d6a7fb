/*
 * Runs one screen in three modes. It can set a new password (new plus confirm fields, sent as a
 * change-password request that then logs in), take an existing or temporary password and go on to
 * login, or ask for a reset mail by email. initView depends on the flags getArgs stores:
 * isCompanyPwdCreated or isForgotPassword selects the single-field login mode, and otherwise the
 * change-password mode is shown. execute routes clicks, using the button's current label to tell
 * reset mode apart from the other two. The typed password is written into the loginCredentials
 * held by ERSLoginService, which the validation, biometric and login steps all share.
 */
package com.ralrotix.foundation.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNELoginCredentials;
import com.ralrotix.foundation.bean.BNEUserRegistration;
import com.ralrotix.foundation.entity.EOLoginResponse;
import com.ralrotix.foundation.service.ERSLoginService;
import com.ralrotix.foundation.util.ERSUtil;
import com.android.foundation.entity.FNView;
import com.android.foundation.factory.FNLoginActivityFactory;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.activities.FNLoginActivity;
import com.android.foundation.ui.adapter.PatternTextWatcher;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

public class ERSPasswordActivity extends ERSActivity {

	/**
	 * Intent extra keys read in getArgs; callers must pass these exact strings or the flags stay
	 * at their defaults.
	 */
	public static final String EXTRA_IS_PWD_CREATED = "isCompanyPwdCreated";
	public static final String EXTRA_SELECTED_COMPANY_PK = "selectedCompanyPK";
	public static final String EXTRA_IS_FORGOT_PASSWORD = "isForgotPassword";
	public static final String EXTRA_IS_BIOMETRIC_APP_PASSWORD = "isUseAppPassword";
	public static final String IS_AUTO_LOGIN = "isAutoLogin";

	LinearLayout userEditTextLayout, customerEmailIDLayout, passwordEditTextLayout, backToLoginLayout;
	View newPwdView;
	FNTextView forgotPwdinstruct, forGotPassword;
	protected FNEditText newPassword, cpasswordEditText, customerEmailIdText;
	protected FNButton changePwd;
	String emailId="";

	private boolean isCompanyPwdCreated, isForgotPassword;
	LinearLayout backLayout;
	View confirmPasswordFooter;
	private long selectedCompanyPK;
	private boolean isBiometricAppPassword;
    BNEUserRegistration bneUserRegistration;
	private String toastMsg;
	private boolean isAutoLogin;
	private FNFontViewField closeToastMsg;
	/**
	 * Set once when the field is built and lowered by one on each doBackgroundTask call.
	 */
	private int time = ersApplication().generateOTPInterval();

	@Override
	protected void getArgs() {
		// With no extras bundle every field keeps its default (false, 0, null), so the screen
		// opens in change-password mode with no message bar.
		if (!isEmpty(getIntent().getExtras())) {
			selectedCompanyPK = getIntent().getLongExtra(EXTRA_SELECTED_COMPANY_PK, 0L);
			isCompanyPwdCreated = getIntent().getBooleanExtra(EXTRA_IS_PWD_CREATED, false);
			isForgotPassword = getIntent().getBooleanExtra(EXTRA_IS_FORGOT_PASSWORD, false);
			isBiometricAppPassword = getIntent().getBooleanExtra(EXTRA_IS_BIOMETRIC_APP_PASSWORD, false);
			// These two extras use literal keys instead of the constants above.
			bneUserRegistration = getIntent().getParcelableExtra("bneUserRegistrationDetail");
			toastMsg = getIntent().getStringExtra("toastMsg");
			isAutoLogin = getIntent().getBooleanExtra(IS_AUTO_LOGIN, false);
		}
	}

	@Override
	protected int layoutResID() {
		return R.layout.changepwd_activity;
	}

	@Override
	protected void setMainLayout() {
		mainView = findViewById(R.id.main);
	}

	@Override
	protected void initView() {
		super.initView();
		initBackgroundTask();
		newPwdView = findViewById(R.id.newPwdView);
		confirmPasswordFooter = findViewById(R.id.confirmPasswordFooter);
		forgotPwdinstruct = (FNTextView) findViewById(R.id.forgotPwdinstruct);
		userEditTextLayout = (LinearLayout) findViewById(R.id.userEditTextLayout);
		customerEmailIdText = (FNEditText) findViewById(R.id.customerEmailIdText);
		customerEmailIDLayout = (LinearLayout) findViewById(R.id.customerEmailIDLayout);
		forGotPassword = (FNTextView) findViewById(R.id.forGotPassword);
		newPassword = (FNEditText) findViewById(R.id.newpasswordEditText);
		cpasswordEditText = (FNEditText) findViewById(R.id.confrmpasswordEditText);
		changePwd = (FNButton) findViewById(R.id.changePwdButton);
		passwordEditTextLayout = (LinearLayout) findViewById(R.id.passwordEditTextLayout);
		backToLoginLayout = (LinearLayout) findViewById(R.id.backToLoginLayout);
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		final FNTextView pop_up_msg=(FNTextView) findViewById(R.id.pop_up_msg);
		closeToastMsg=(FNFontViewField) findViewById(R.id.closeToastIndicator);

		// Hidden by default; only login mode can show it again, depending on isSupportLogin.
		forGotPassword.setVisibility(View.GONE);
		backLayout.setVisibility(isBiometricAppPassword ? View.GONE : View.VISIBLE);
		// Attached to newPassword only; the confirm field gets no watcher.
		PatternTextWatcher ptw = new PatternTextWatcher("[^\\s]");
		newPassword.addTextChangedListener(ptw);
		cpasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the confirm field submits the change-password flow; returning false
				// leaves the default editor action to run too.
				if (FNUtil.isDoneOnEnter(event, actionId))
                    changePassword();
                return false;
            }
        });
		changePwd.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		backToLoginLayout.setOnClickListener(this);

		// Login mode collapses the form to one password field with a Proceed label and no confirm
		// field or footer.
		if (isCompanyPwdCreated || isForgotPassword) {
			Boolean result=ersApplication().appDataForKey("isSupportLogin",Boolean.class);
			// A missing (null) or false isSupportLogin shows the forgot link; only an explicit
			// true hides it.
			forGotPassword.setVisibility((isEmpty(result)|| !result)?View.VISIBLE:View.GONE);
			forGotPassword.setOnClickListener(this);
			passwordEditTextLayout.setVisibility(View.GONE);
			newPassword.setHint(getString(isForgotPassword ? R.string.temp_password : R.string.password));
			changePwd.setText(getString(R.string.proceed));
			cpasswordEditText.setVisibility(View.GONE);
			confirmPasswordFooter.setVisibility(View.GONE);
			
	        // In this mode Done on the single field logs in instead of validating a new-password
	        // pair.
	        newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (FNUtil.isDoneOnEnter(event, actionId))
						proceedLogin();
                    return false;
                }
            });

		} else {
			// Change-password mode always hides the back link, overriding the visibility chosen
			// from isBiometricAppPassword above.
			backLayout.setVisibility(View.GONE);
		}
		
		customerEmailIdText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Acts only after forgotPassword has relabelled the button, so Done in the email
				// field does nothing in the other modes.
				if (changePwd.getText().equals(getString(R.string.resetPassword))) {
					if (FNUtil.isDoneOnEnter(event, actionId))
						resetPassword();
				}
                return false;
            }
        });
		
		ERSUtil.showHidePassword(newPassword, (FNFontViewField)findViewById(R.id.showHideNewPasswordIndicator));
		ERSUtil.showHidePassword(cpasswordEditText, (FNFontViewField)findViewById(R.id.showHideConfPasswordIndicator));
		// The bar is visible only when toastMsg is non-empty; the block below then fills its text
		// and wires the close icon.
		findViewById(R.id.message_bar).setVisibility(isNonEmpty(toastMsg)?View.VISIBLE:View.GONE);

		if(FNObjectUtil.isNonEmptyStr(toastMsg)){
			pop_up_msg.setText(toastMsg);
			findViewById(R.id.message_bar).setVisibility(View.VISIBLE);
			closeToastMsg.setOnClickListener(this);
		}
	}

	private void changePassword() {
		if (isValid())
			doChangePassword();
	}

	@Override
	public void execute(View v) {
		if (v.getId() == R.id.changePwdButton) {
			// The button label serves as the mode flag: forgotPassword sets it to resetPassword
			// and backToShowPasswordScreen sets it back to proceed.
			if (getTextFromView(changePwd).equals(getString(R.string.resetPassword))) {
				resetPassword();
			} else {
				if (isCompanyPwdCreated || isForgotPassword)
					proceedLogin();
				else
					changePassword();
			}
		} else if (v.getId() == R.id.forGotPassword) {
			forgotPassword();
		} else if (v.getId() == R.id.backToLoginLayout) {
			backToShowPasswordScreen();
		} else if (v.getId() == R.id.backLayout) {
            // With exactly one company the user goes back to login; with several, to the company
            // picker. This screen is finished only in the login case, and only when a login
            // activity is defined.
            if (ersApplication().getCompanyResponse().companyArray.size() == 1) {
				openLoginActivity();
				return;
            }
            startActivity(new Intent(this, ERSCompanyActivity.class));
		} else if (v.getId() == closeToastMsg.getId()) {
			findViewById(R.id.message_bar).setVisibility(View.GONE);
		}
	}

	/**
	 * Only emptiness is checked here. The password goes into the shared credentials before any
	 * service call reads them, and storeSelectedCompanyPk receives it only in biometric mode (null
	 * otherwise). isAutoLogin then picks authenticateUser over verifyCompany, both with true and
	 * the same credentials.
	 */
	private void proceedLogin() {
		if(isValidPassword()){

			ersLoginService().loginCredentials.password = getTextFromView(newPassword);
			ersApplication().storeSelectedCompanyPk(selectedCompanyPK, (isBiometricAppPassword)? ersLoginService().loginCredentials.password :null);
			if (isBiometricAppPassword)
				biometricPasswordAuthentication();
			if(isAutoLogin)
				(FNLoginServiceFactory.factory(ERSLoginService.class)).authenticateUser(true, ersLoginService().loginCredentials);
			else
				(FNLoginServiceFactory.factory(ERSLoginService.class)).verifyCompany(true, ersLoginService().loginCredentials);
		}
	}

	/**
	 * Runs only in biometric mode. It compares the typed text with mobPassword and sets
	 * isMobPasswordVerified on a match; a mismatch only shows an alert.
	 */
	private void biometricPasswordAuthentication() {
		// The comparison is case-sensitive, so "Abc1" does not match a stored "abc1".
		if (ersLoginService().loginCredentials.mobPassword.equals(getTextFromView(newPassword))) {
			ersLoginService().loginCredentials.isMobPasswordVerified = true;
		} else
			(new FNAlertDialog(false, true))
					.show("Invalid Login Credentials");
	}

	/**
	 * Switches to email-reset mode. The resetPassword label set here is what execute and the email
	 * field's editor listener test for.
	 */
	private void forgotPassword() {
		backLayout.setVisibility(View.GONE);
		backToLoginLayout.setVisibility(View.VISIBLE);
		backToLoginLayout.setVisibility(View.VISIBLE);
		newPwdView.setVisibility(View.GONE);
		userEditTextLayout.setVisibility(View.GONE);
		passwordEditTextLayout.setVisibility(View.GONE);
		customerEmailIDLayout.setVisibility(View.VISIBLE);
		forgotPwdinstruct.setVisibility(View.VISIBLE);
		changePwd.setText(R.string.resetPassword);
		forGotPassword.setVisibility(View.GONE);
		confirmPasswordFooter.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns from reset mode to single-field password entry; the hint follows isForgotPassword,
	 * so after a successful reset it asks for the temporary password.
	 */
	private void backToShowPasswordScreen() {
		customerEmailIDLayout.setVisibility(View.GONE);
		userEditTextLayout.setVisibility(View.VISIBLE);
		passwordEditTextLayout.setVisibility(View.GONE);
		newPassword.setHint(getString(isForgotPassword ? R.string.temp_password : R.string.password));
		changePwd.setText(R.string.proceed);
		forGotPassword.setVisibility(View.VISIBLE);
		backToLoginLayout.setVisibility(View.INVISIBLE);
		forgotPwdinstruct.setVisibility(View.GONE);
		newPwdView.setVisibility(View.GONE);
		confirmPasswordFooter.setVisibility(View.VISIBLE);
		// Clears any password typed before the mode switch.
		newPassword.setText(null);
		backLayout.setVisibility(View.VISIBLE);
	}

    /**
     * Requires a non-empty, well-formed email, otherwise shows a dialog and sends nothing. emailId
     * is stored first because createForgotPwdRequest reads the field, not the text box.
     */
    protected void resetPassword() {
		emailId = getTextFromView(customerEmailIdText);
		if (!isEmptyStr(emailId) && FNUtil.isValidEmail(emailId)) {
			FNHttpUtil.doRequest(new IHttpCallback() {
			
				public void onHttpSuccess(IHTTPReq req, FNHttpResponse resp) {
					// Clears the email box on success; the screen switch waits until the response
					// dialog is dismissed.
					customerEmailIdText.setText( null );
				}
				
				public void onHttpMsgDlgDismiss(IHTTPReq req, FNHttpResponse resp) {
					if( ! resp.isError() ) {
						// Setting the flag also makes execute send the Proceed button to
						// proceedLogin from now on.
						isForgotPassword = true;
						backToShowPasswordScreen();
					}
					
				}
			}, createForgotPwdRequest());
		} else {
			FNUIUtil.showDialog(this, getString(R.string.enterValidMail));
		}
	}

	
	/**
	 * Expects emailId to be already set by resetPassword; the view wrapper passed to initRequest
	 * is the email field.
	 */
	protected FNHttpRequest createForgotPwdRequest() {		
		FNHttpRequest req = ersApplication().initRequest("AjaxBean_forgotPassword", new FNView(customerEmailIdText));

		req.addToObjectHash("eoappmainpk", ersApplication().getResources().getInteger(R.integer.eoappmainpk));
		req.addToObjectHash("emailID", emailId);
		req.addToQueryParamHash("deviceModel", application().deviceModel());
		req.addToQueryParamHash("deviceOS", application().deviceOS());
		return req;
	}

	/**
	 * Rules are checked in order and only the first failure is shown: empty new password, then
	 * mismatch or empty confirm, then length under 4. For example, "abcd" with "abce" reports the
	 * mismatch, while "abc" with "abc" passes the match and fails the length rule.
	 */
	private boolean isValid() {
		String newpwd = getTextFromView(newPassword);
		String cnfrmpwd = getTextFromView(cpasswordEditText);

		String errString = null;

		if (isEmptyStr(newpwd))
			errString = getString(R.string.new_password_cannot_blank);
		else if (!newpwd.equals(cnfrmpwd) || isEmptyStr(cnfrmpwd))
			errString = getString(R.string.compare_password);
		else if (newpwd.length() < 4)
			errString = getString(R.string.password_min_length);

		if (errString != null) {
			FNUIUtil.showDialog(this, errString);
			return false;
		}

		return true;
	}
	
	/**
	 * Used by the login path; unlike isValid it checks only that the field is non-empty, with no
	 * length or confirm rule.
	 */
	public boolean isValidPassword() {
		if( isEmptyStr(getTextFromView(newPassword))) {
			FNUIUtil.showDialog(this, R.string.password_blank);
			return false;
		}
		
		return true;
	}

	/**
	 * Uses the registration email when one is present and non-empty, else the application's stored
	 * email. The reply is read as EOLoginResponse under the "data" key.
	 */
	private void doChangePassword() {

		FNHttpRequest req = ersApplication().initRequest("AjaxBean_changeCompanyPwd", new FNView("company_login_passowrd", this.getClass().getSimpleName()));
		req.addToObjectHash("eoappmainpk", ersApplication().getResources().getInteger(R.integer.eoappmainpk));
		if(bneUserRegistration!=null && isNonEmpty(bneUserRegistration.emailID))
			req.addToObjectHash("emailID", bneUserRegistration.emailID);
		else
			req.addToObjectHash("emailID", ersApplication().emailID());
		req.addToObjectHash("newPassword", getTextFromView(newPassword));

		req.addToQueryParamHash("deviceModel", application().deviceModel());
		req.addToQueryParamHash("deviceOS", application().deviceOS());
		req.setResultEntityType(EOLoginResponse.class);
		req.setResultKey("data");
		FNHttpUtil.doRequest(new IHttpCallback() {

			public void onHttpSuccess(IHTTPReq req,	FNHttpResponse resp) {
			}

			public void onHttpMsgDlgDismiss(IHTTPReq req, FNHttpResponse resp) {
				if (!resp.isError()) {
					// After a registration, the credentials get the registration email so
					// proceedLogin logs in as that user with the password just set.
					if(isNonEmpty(bneUserRegistration)){
						// Creates the credentials object when absent so setEmailId has a target.
						if(isEmpty(ersLoginService().loginCredentials)) {
							ersLoginService().loginCredentials = new BNELoginCredentials();
						}
						ersLoginService().loginCredentials.setEmailId(bneUserRegistration.emailID);
					}

					proceedLogin();
				}
			}
		}, req);
	}

	/**
	 * With no login activity from the factory, a dialog is shown and this screen finishes when it
	 * is dismissed by its default action.
	 */
	private void openLoginActivity() {
		FNLoginActivity loginActivity = FNLoginActivityFactory.factory().activity();
		if (loginActivity != null) {
			startActivity(new Intent(ERSPasswordActivity.this, loginActivity.getClass()));
			finish();
		} else {
            new FNAlertDialog(this, false, true) {
				@Override
				public void onDefault() {
					dismiss();
                    ERSPasswordActivity.this.finish();
                }
            }.show("Login activity is not defined");
		}
	}

	// Counts down the OTP interval and hides the message bar once fewer than 10 ticks remain.
	@Override
	public void doBackgroundTask() {
		// Post-decrement compares before lowering: at time 12 the test is 12 > 1 and time becomes
		// 11, so the bar stays; at time 10 it becomes 9 and the bar is hidden. Once time reaches 1
		// the test fails and time stops at 0.
		if(time-->1){
			if(time<10){
				findViewById(R.id.message_bar).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Every call goes back through the factory instead of keeping a field reference.
	 */
	public ERSLoginService ersLoginService() {
		return FNLoginServiceFactory.factory(ERSLoginService.class);
	}
}
