/*
 * Runs the app's mobile sign-in as a chain of HTTP requests, where each reply lands in
 * onHttpSuccess by action ID and starts the next step. A login can begin with an OTP exchange, an
 * auto login or a SAML reply. It then passes through mob-password verification, a company lookup
 * (getCompany or loginViaMobile), the getUserDetails call that returns organizations, customer and
 * user selection, and finally loginViaMob, which yields the current user and opens the main
 * screen. The loginCredentials and showBusy fields carry the login in progress between these
 * asynchronous steps, and company, login and user data are stored on ERSApplication. Whenever a
 * choice needs the user, an activity is started and the flow continues from that screen.
 */
package com.ralrotix.foundation.service;

import android.content.Intent;
import android.view.View;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNECompanyResponse;
import com.ralrotix.foundation.bean.BNELoginCredentials;
import com.ralrotix.foundation.bean.ERSLoginInfo;
import com.ralrotix.foundation.entity.EOCompany;
import com.ralrotix.foundation.entity.EOCurrentUser;
import com.ralrotix.foundation.entity.EOCustomer;
import com.ralrotix.foundation.entity.EOLoginResponse;
import com.ralrotix.foundation.entity.EOSelectedObject;
import com.ralrotix.foundation.entity.EOSiteMain;
import com.ralrotix.foundation.entity.ERSInstanceManager;
import com.ralrotix.foundation.entity.SSOMobPassword;
import com.ralrotix.foundation.helper.IERSApplicationHelper;
import com.ralrotix.foundation.ui.activity.AppsPromotionActivity;
import com.ralrotix.foundation.ui.activity.ERSActivationActivity;
import com.ralrotix.foundation.ui.activity.ERSAppUpgradeDlgActivity;
import com.ralrotix.foundation.ui.activity.ERSCompanyActivity;
import com.ralrotix.foundation.ui.activity.ERSCustomerActivity;
import com.ralrotix.foundation.ui.activity.ERSPasswordActivity;
import com.ralrotix.foundation.ui.activity.ERSSecondAuthLabelActivity;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.bean.BNELoginInfo;
import com.android.foundation.entity.EONotification;
import com.android.foundation.entity.FNView;
import com.android.foundation.entity.SAMLConfig;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.factory.FNMainActivityFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.services.FNLoginService;
import com.android.foundation.services.FNTouchIDService;
import com.android.foundation.ui.activities.FNLoginActivity;
import com.android.foundation.ui.activities.FNSAMLLoginActivity;
import com.android.foundation.ui.activities.FNSplashScreen;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUtil;

/**
 * Also implements the IERSApplicationHelper accessors at the bottom, each of which reads state
 * held on ERSApplication.
 */
public class ERSLoginService extends FNLoginService implements IERSApplicationHelper {

	/**
	 * Intent extra key under which the credentials are handed to ERSPasswordActivity when the
	 * server demands a password change.
	 */
	public static final String EXTRA_LOGIN_CREDENTIALS = "loginCredentials";
	/**
	 * Query parameter key; the device model and OS are sent with every request this class builds.
	 */
	public static final String DEVICE_MODEL = "deviceModel";
	public static final String DEVICE_OS = "deviceOS";
	/**
	 * Object-hash key for the email; for support logins it carries the support ID, while
	 * SUPPORT_EMAIL_ID carries the user's email.
	 */
	public static final String EMAIL_ID = "emailID";
	public static final String SUPPORT_EMAIL_ID = "supportEmailID";

	/**
	 * Passed as the emailID extra to ERSActivationActivity when the OTP reply carries only a
	 * message.
	 */
	public String emailID;
	/**
	 * Credentials of the login in progress, replaced by getAuthCode, authenticateUser,
	 * verifyCompany, verifySAMLCompany and openERSPasswordActivity; later request builders read
	 * whatever the latest entry point stored here.
	 */
	public BNELoginCredentials loginCredentials;
	/**
	 * Busy-indicator setting remembered by authenticateUser and verifyCompany, so later steps
	 * reached from HTTP callbacks (verifyMobPassword, proceedWithCompany, verifyUser, getAppInfo)
	 * reuse it.
	 */
	private boolean showBusy;

	/**
	 * Starts the OTP path with credentials that hold only the email; the mob password is filled in
	 * when the reply arrives.
	 */
	public void getAuthCode(String emailID) {
		loginCredentials = new BNELoginCredentials(emailID);

		FNHttpUtil.doRequest(this, authCodeRequest(emailID), true);
	}

	/**
	 * Device data goes in query parameters, while the email and shared-device flag go in the
	 * object hash; the reply is parsed as SSOMobPassword.
	 */
	private FNHttpRequest authCodeRequest(String emailID) {
		FNHttpRequest http = this.ersApplication().initRequest("AjaxBean_getOTP", new FNView("loginOTPRequest", getClass().getSimpleName()));
		http.addToQueryParamHash(DEVICE_MODEL, application().deviceModel());
		http.addToQueryParamHash(DEVICE_OS, application().deviceOS());
		http.addToObjectHash(EMAIL_ID, emailID);
		http.addToObjectHash("isSharedDevice", ersApplication().isSharedDevice());
		http.setShowInfo(false);
		http.setResultEntityType(SSOMobPassword.class);
		return http;
	}

	/**
	 * With neither result nor message, nothing happens and the user stays on the current screen;
	 * the emptiness checks come first so the last branch never reads from a null sso.
	 */
	private void authCodeResponse(SSOMobPassword sso, String toastMsg) {
		if (isEmpty(sso) && isEmptyStr(toastMsg)) {// Nothing was received.
		}
		else if (isEmpty(sso) && isNonEmptyStr(toastMsg)) {// If response is only toast message.
			// A message-only reply means the user must enter the code, so the activation screen
			// shows the message.
			Intent intent = new Intent(application().getActivity(), ERSActivationActivity.class);
			intent.putExtra("toastMsg", toastMsg);
			intent.putExtra("emailID", emailID);
			ersApplication().getActivity().startActivity(intent);
		}
		else if (ersApplication().isSharedDevice() || (ersApplication().bypassAuthCode() && isNonEmptyStr(sso.mobPassword))) {
			// The server-issued mob password is kept on the credentials, and authenticateUser then
			// decides whether it must still be verified.
			loginCredentials.mobPassword = sso.mobPassword;
			authenticateUser(true, loginCredentials);
		}
	}

	/**
	 * The reply is handled in onHttpSuccess, which writes into loginCredentials, so getAuthCode
	 * must have created them first.
	 */
	public void verifyAuthCode(String emailID, String authCode) {
		FNHttpUtil.doRequest(this, verifyAuthCodeRequest(emailID, authCode), true);
	}

	private FNHttpRequest verifyAuthCodeRequest(String emailID, String authCode) {
		// Posted to the URL from actionURLs instead of using initRequest like the other lookups.
		FNHttpRequest http = FNHttpUtil.initPostRequest("AjaxBean_verifyOTP", new FNView("loginAuthenticateOTPRequest",
		    getClass().getSimpleName()), ersApplication().actionURLs("AjaxBean_verifyOTP"));
		http.addToQueryParamHash(DEVICE_MODEL, application().deviceModel());
		http.addToQueryParamHash(DEVICE_OS, application().deviceOS());
		http.addToObjectHash(EMAIL_ID, emailID);
		http.addToObjectHash("otp", authCode);
		http.setResultEntityType(SSOMobPassword.class);
		return http;
	}

	/**
	 * Sends the email and current mob password using the remembered showBusy. On success the
	 * password is replaced only if the server marks a new one, it is persisted,
	 * isMobPasswordVerified is set, and authenticateUser is entered again.
	 */
	public void verifyMobPassword() {
		FNHttpRequest http = FNHttpUtil.initPostRequest("AjaxBean_verifyMobPassword",
                new FNView("verifyMobPassword",getClass().getSimpleName()),
                ersApplication().actionURLs("AjaxBean_verifyMobPassword"));

		http.addToQueryParamHash(DEVICE_MODEL, application().deviceModel());
		http.addToQueryParamHash(DEVICE_OS, application().deviceOS());
		http.addToObjectHash(EMAIL_ID, loginCredentials.getEmailId());
		http.addToObjectHash("mobPassword", loginCredentials.mobPassword);
		http.setResultEntityType(SSOMobPassword.class);
		FNHttpUtil.doRequest(this, http, showBusy);
	}

	@Override
	public void autoLogin(BNELoginInfo loginCredentials, boolean isShowBusy) {
		if(!ersApplication().isSharedDevice() && FNUtil.hasEnrolledTouchID(application().getContext())) {
			// An empty persisted value means the user has not yet answered the consent dialog,
			// which writes "true" or "false".
			if(isEmpty(application().getPersistedString("enableTouchID"))) {
				biometricConsent(true, null, loginCredentials);
			}
			else if(FNObjectUtil.boolValue(application().getPersistedString("enableTouchID"))) {

				// The callback uses the loginCredentials parameter, which shadows the field; a
				// failed prompt falls back to the password screen.
				FNTouchIDService.touchIDInstance().authenticateTouchID(application().getActivity(), new FNTouchIDService.CallBack() {
			        @Override
			        public void isAuthenticate(boolean authenticated) {
				        if(authenticated) {
					        authenticateUser(showBusy, new BNELoginCredentials(loginCredentials.readableEmailId(),
							        loginCredentials.readablePassword()));
				        }
				        else {
					        openERSPasswordActivity(loginCredentials);
				        }
			        }
				});
			}
			else {
				authenticateUser(showBusy, new BNELoginCredentials(loginCredentials.readableEmailId(), loginCredentials.readablePassword()));
			}
		}
		else {
			authenticateUser(showBusy, new BNELoginCredentials(loginCredentials.readableEmailId(), loginCredentials.readablePassword()));
		}
	}

	/**
	 * Fallback after a failed biometric prompt. loginInfo must be an ERSLoginInfo, or the cast for
	 * secCompanyPK throws ClassCastException; the current activity is finished so back does not
	 * return to it.
	 */
	private void openERSPasswordActivity(BNELoginInfo loginInfo) {
		this.loginCredentials = new BNELoginCredentials(loginInfo.readableEmailId(), loginInfo.readablePassword());

		Intent intent = new Intent(application().getActivity(), ERSPasswordActivity.class);
		intent.putExtra("selectedCompanyPK", ((ERSLoginInfo)loginInfo).secCompanyPK);
		intent.putExtra("isForgotPassword", false);
		intent.putExtra("isCompanyPwdCreated", true);
		intent.putExtra("isAutoLogin", true);
		// Use the app password when touch ID is allowed and enrolled
		if(application().allowTouchIDAuth() && FNUtil.hasEnrolledTouchID(application().getActivity())) {
			intent.putExtra("isUseAppPassword", true);
		}
		application().getActivity().startActivity(intent);
		application().getActivity().finish();
	}

	@Override
	public void authenticateUser(boolean showBusy, Object loginCredentials) {
		this.showBusy = showBusy;
		// The cast throws ClassCastException for any other credentials type; every later step
		// reads this field.
		this.loginCredentials = (BNELoginCredentials) loginCredentials;
		boolean isSupportLogin = isNonEmptyStr(this.loginCredentials.supportId);
		if(!this.loginCredentials.isMobPasswordVerified && !isSupportLogin){
			verifyMobPassword();
			return;
		}

		FNHttpRequest http;
		if (isSupportLogin) {
			http = supportLoginRequest();
		}
		else {
			// The parameter and the field now refer to the same object.
			http = loginRequest(loginCredentials);
		}
		http.setResultEntityType(BNECompanyResponse.class);
		FNHttpUtil.doRequest(this, http, showBusy);
	}

	/**
	 * An inaccessible-app reply ends the flow with the unauthorized dialog; otherwise the company
	 * step runs.
	 */
	private void onAuthenticateUser(BNECompanyResponse response) {
		if (response.isAppNotAccessible()) {
			showErrorMsg(FNStringUtil.getStringForID(R.string.unauthorized));
			return;
		}
		onCompanyResponse(response);
	}

	@Override
	public FNHttpRequest loginRequest(Object userCredentials) {

		BNELoginCredentials loginCredentials = (BNELoginCredentials) userCredentials;
		FNHttpRequest http = ersApplication().initRequest("AjaxBean_getCompany", new FNView("getCompany", getClass()
		                .getSimpleName()));
		http.addToQueryParamHash(DEVICE_MODEL, application().deviceModel());
		http.addToQueryParamHash(DEVICE_OS, application().deviceOS());
		http.addToObjectHash(EMAIL_ID, loginCredentials.getEmailId());

		return http;
	}

	/**
	 * Reads the field, so it runs only after authenticateUser stored the credentials; the support
	 * ID and user email swap keys, and the device token is added.
	 */
	private FNHttpRequest supportLoginRequest() {
		FNHttpRequest http = ersApplication().initRequest("AjaxBean_loginViaMobile", new FNView("loginSupportRequest",
		                getClass().getSimpleName()));
		http.addToQueryParamHash(DEVICE_MODEL, application().deviceModel());
		http.addToQueryParamHash(DEVICE_OS, application().deviceOS());
		http.addToQueryParamHash("deviceToken", ersApplication().deviceToken());
		http.addToObjectHash(EMAIL_ID, loginCredentials.supportId);
		http.addToObjectHash(SUPPORT_EMAIL_ID, loginCredentials.getEmailId());
		return http;
	}

	/**
	 * The stored response is what ssoLoginResponse() and verifyCompanyRequest later read. A
	 * preselected company continues at once; otherwise the company picker replaces the current
	 * screen.
	 */
	private void onCompanyResponse(BNECompanyResponse response) {
		ersApplication().setCompanyResponse(response);
		// Support logins skip verifyMobPassword, which normally persists the mob password, so it
		// is stored here instead.
		if(isNonEmptyStr(loginCredentials.supportId)){
			this.ersApplication().storeMobPassword(loginCredentials.getEmailId(), loginCredentials.mobPassword);
		}
		EOCompany company = response.selectedCompany();

		if (!isEmpty(company)) {
			proceedWithCompany(company, showBusy);
		}
		else {
			Intent intent = new Intent(application().getActivity(), ERSCompanyActivity.class);
			application().getActivity().startActivity(intent);
			application().getActivity().finish();
		}
	}

	/**
	 * SAML companies go to the SAML flow. Otherwise the password held by the application is used;
	 * if it is present, the company PK is stored with it and getUserDetails is sent. Without one,
	 * the password screen opens with the forgot and created flags from the company response, and
	 * the current activity stays open.
	 */
	public void proceedWithCompany(EOCompany company, boolean showBusy) {
		if (company.isSamlLogin) {
			startSAMLLogin(company);
		}
		else {
			String password = ersApplication().password();
			if (isNonEmptyStr(password)) {
				this.loginCredentials.password = password;
				ersApplication().storeSelectedCompanyPk(company.primaryKey, password);
				verifyCompany(showBusy, this.loginCredentials);
			}
			else {
				Intent intent = new Intent(application().getActivity(), ERSPasswordActivity.class);
				intent.putExtra("selectedCompanyPK", company.primaryKey);
				intent.putExtra("isForgotPassword", ssoLoginResponse().isForgotPassword);
				intent.putExtra("isCompanyPwdCreated", ssoLoginResponse().isCompanyPwdCreated);
				application().getActivity().startActivity(intent);
			}
		}
	}

	/**
	 * The company PK is stored with a null password because SAML carries none; the picker screen
	 * is not finished here. The SAML reply comes back through authenticateSAMLUser.
	 */
	private void startSAMLLogin(EOCompany company) {
		ersApplication().storeSelectedCompanyPk(company.primaryKey, null);
		if ( !(application().getActivity() instanceof ERSCompanyActivity) ) {
			application().getActivity().finish();
		}
		SAMLConfig samlConfig = new SAMLConfig();
		samlConfig.url = company.samlRequest;
		samlConfig.cookieName = "idpUserDetails";

		openSAMLActivity(samlConfig);
	}

	@Override
	public void authenticateSAMLUser(String samlResponse, boolean showBusy) {
		// The decoded Base64 SAML response is used directly as the email ID.
		String emailId = FNUtil.decodeStringFromBase64(samlResponse);
		verifySAMLCompany(emailId, showBusy);
	}

	private void verifySAMLCompany(String emailID, boolean showBusy) {
		// Falls back to the stored email when decoding yields nothing usable.
		if (!isNonEmptyStr(emailID)) {
			emailID = ersApplication().emailID();
		}
		// Fresh credentials hold only the email, so no support ID or password hash from an earlier
		// attempt is carried over.
		loginCredentials = new BNELoginCredentials(emailID);
		verifyCompany(showBusy, this.loginCredentials);
	}

	/**
	 * Entry point for the getUserDetails step; its reply is routed through onHttpSuccess to
	 * onOrganizationsReceived or the biometric consent dialog.
	 */
	public void verifyCompany(boolean showBusy, BNELoginCredentials loginCredentials) {
		this.showBusy = showBusy;
		this.loginCredentials = loginCredentials;
		FNHttpUtil.doRequest(this, verifyCompanyRequest(), showBusy);
	}

	/**
	 * A support login looks up the company whose PK matches the company response instead of the
	 * selected one.
	 */
	private FNHttpRequest verifyCompanyRequest() {
		EOCompany company = ersApplication().selectedCompany();
		if (isNonEmptyStr(loginCredentials.supportId)) {
			company = ersApplication().getCompanyResponse().companyForPK(ersApplication().getCompanyResponse().companyPK);
		}
		FNHttpRequest http = ersApplication().initRequest("AjaxBean_getUserDetails", new FNView(
		                "getUserDetails", getClass().getSimpleName()));
		http.addToQueryParamHash(DEVICE_MODEL, application().deviceModel());
		http.addToQueryParamHash(DEVICE_OS, application().deviceOS());

		if(isEmptyStr(loginCredentials.supportId)){
			http.addToObjectHash(EMAIL_ID, loginCredentials.getEmailId());
		} else {
			http.addToObjectHash(SUPPORT_EMAIL_ID, loginCredentials.getEmailId());
			http.addToObjectHash(EMAIL_ID, loginCredentials.supportId);
		}
		// Example: with no company found, the companyID from the company response is sent as the
		// name instead.
		http.addToObjectHash("companyName", isEmpty(company) ? ersApplication().getCompanyResponse().companyID : company
		                .getCompanyName());

		if (isNonEmpty(company)) {
			http.addToObjectHash("isSamlLogin", company.isSamlLogin);
		}

		// The null check comes first because isSamlLogin cannot be read from a null company; a
		// missing company therefore still sends the password hash.
		if (company == null || !company.isSamlLogin) {
			http.addToObjectHash("passwordHash", loginCredentials.password);
		}
		http.setResultEntityType(EOLoginResponse.class);
		return http;
	}

	@Override
	public void storeLoginResponse(Object loginResponse) {
		EOLoginResponse loginResp = (EOLoginResponse) loginResponse;
		ersApplication().setLoginResponse(loginResp);
	}

	/**
	 * A password-change redirect opens the password screen without storing the login response.
	 * Otherwise the response and company PK are stored and a customer is chosen: the one from the
	 * notification or stored sc, else the only one, else the picker.
	 */
	public void onOrganizationsReceived(EOLoginResponse loginResponse) {
		if ( ! loginResponse.canAccessApp()) {
			logLoginExceptions("No Organization Found " + loginResponse.emailID());
			showErrorMsg(FNStringUtil.getStringForID(R.string.unauthorized));
			return;
		}
		if (loginResponse.redirectForChangePassword()) {
			Intent intent = new Intent(application().getActivity(), ERSPasswordActivity.class);
			intent.putExtra("selectedCompanyPK", ersApplication().selectedCompany().primaryKey);
			intent.putExtra(EXTRA_LOGIN_CREDENTIALS, loginCredentials);
			application().getActivity().startActivity(intent);
		}
		else {
			storeLoginResponse(loginResponse);
			if (ersApplication().selectedCompany() == null) {
				// Falls back to the company response's PK when no company is selected; support
				// logins store a null password.
				ersApplication().storeSelectedCompanyPk(ersApplication().getCompanyResponse().companyPK, !isNonEmptyStr(loginCredentials.supportId) ? loginCredentials.password : null);
			}
			else {
				ersApplication().storeSelectedCompanyPk(ersApplication().selectedCompany().primaryKey, !isNonEmptyStr(loginCredentials.supportId) ? loginCredentials.password : null);
			}

			// In case of push notification, if the user is not associated with the
			// customer we will open the customer listing screen.

			long loginScPK = 0;
			
			// A notification bundle takes priority; if it has no eoNotification, loginScPK stays 0
			// and the stored sc is not used.
			if(isNonEmpty(loginCredentials.notificationBundle) ){
				EONotification eoNotification = (EONotification) loginCredentials.notificationBundle.getParcelable("eoNotification");
				if(eoNotification != null ){
					loginScPK = eoNotification.customerPK;
				}
			}else{
				loginScPK = ersApplication().scPK();
			}
				
			EOCustomer selectedCustomer = loginResponse.customerFor(loginScPK);
			// If there is a valid sc (from the push notification or the stored sc), check if the user can access the sc.
			// If no sc was found, look if there is only 1 customer, then just use that.
			if (isEmpty(selectedCustomer)) {
				// Example: if the requested sc is not found but the user has exactly one customer,
				// that customer is used; with two or more, the picker opens.
				if (loginResponse.customerCount() == 1) {
					selectedCustomer = loginResponse.allCustomers().get(0);
				}
			}

			// If we have been either able to find the specified customer for the currently
			// Logged in user or we found the one and only customer for this user, just
			// go ahead.
			if (isNonEmpty(selectedCustomer)) {
				// verifyUser reads the customer back through selectedCustUser(), so the PK must be
				// stored first.
				ersApplication().putScPk(selectedCustomer.primaryKey);
				verifyUser(showBusy);
			}
			else {
				// Else open the customer activity.
				Intent customerIntent = new Intent(ersApplication().getActivity(), ERSCustomerActivity.class);
				ersApplication().getActivity().startActivity(customerIntent);
				ersApplication().getActivity().finish();
			}
		}
	}

	/**
	 * A customer without users goes straight to getAppInfo. More than one user without shared
	 * email access is rejected. Otherwise a user PK is taken from storage, or from the only user
	 * when secondary auth is off. A known user needs a stored password under secondary auth, or
	 * the secondary auth screen opens; an unknown user always opens it.
	 */
	public void verifyUser(boolean showBusy) {
		EOCustomer customer = ersApplication().selectedCustUser();
		long selectedUserPk = 0;

		if (isEmpty(customer.users)) {
			getAppInfo(showBusy, customer);
		} else if (!customer.isSharedEmailAccessToUser && customer.users.size() > 1) {
			logLoginExceptions(FNStringUtil .getStringForID(R.string.id_not_configured_for_morethan_one_user) + " " + customer.emailID );
			showErrorMsg(FNStringUtil.getStringForID(R.string.id_not_configured_for_morethan_one_user));
		} else {
			selectedUserPk = ersApplication().selectedUserPk();
			// Select the user if there is only one user
			if(selectedUserPk == 0 && ! loginResponse().isSecAuthEnabled && (customer.users.size() == 1)){
				selectedUserPk = customer.users.get(0).primaryKey;
			}

			if (selectedUserPk != 0) {
				String password = ersApplication().userPassword();
				if(loginResponse().isSecAuthEnabled && isEmptyStr(password)) {
					openSecondaryAuthActivity(customer);
				} else {
					// The chosen user and password ride on the customer object into getAppInfo and
					// customerRequest.
					customer.secondaryAuthUserPk = selectedUserPk;
					customer.secondaryAuthPassword = password;
					getAppInfo(showBusy, customer);
				}
			} else {
				openSecondaryAuthActivity(customer);
			}
		}
	}

	/**
	 * Finishes the current screen; the user selection continues from ERSSecondAuthLabelActivity
	 * with the customer PK.
	 */
	private void openSecondaryAuthActivity(EOCustomer customer) {
		Intent reportIntent = new Intent(application().getActivity(), ERSSecondAuthLabelActivity.class);
		reportIntent.putExtra("scPk", customer.primaryKey);
		application().getActivity().startActivity(reportIntent);
		application().getActivity().finish();
	}
	
	@Override
	public void getAppInfo(boolean showBusy, Object customer) {
		EOCustomer eoCustomer = (EOCustomer) customer;
		long userPK = FNObjectUtil.longValue(eoCustomer.secondaryAuthUserPk);
		ERSInstanceManager instanceManager = eoCustomer.instanceManager(userPK);
		if (!isEmpty(instanceManager) && !isEmptyStr(instanceManager.ersAppUrl())) {
			if(eoCustomer.secondaryAuthUserPk != null) ersApplication().storeUserCredentials(eoCustomer.secondaryAuthUserPk, eoCustomer.secondaryAuthPassword);
			FNHttpUtil.doRequest(this, customerRequest(eoCustomer), this.showBusy);
		}
		else {
			logLoginExceptions((isEmpty(instanceManager) || isEmptyStr(instanceManager.errorMsg)
						? FNStringUtil.getStringForID(R.string.androidMaintenance)
						: instanceManager.errorMsg) + " " + eoCustomer.emailID);
			new FNAlertDialog(application().getActivity(), false, true) {
				@Override
				public void onWarningDismiss() {
					super.onWarningDismiss();
					FNActivity activity = ERSLoginService.this.application().getActivity();
					// Device data is kept when the dialog closes on the customer or secondary auth
					// screen, and reset from any other screen.
					if(activity != null && !(activity instanceof ERSCustomerActivity ) && !(activity instanceof ERSSecondAuthLabelActivity)) {
						FNUtil.resetDeviceData();
					}
				}
			}.show((isEmpty(instanceManager) || isEmptyStr(instanceManager.errorMsg)
			                ? FNStringUtil.getStringForID(R.string.androidMaintenance) : instanceManager.errorMsg));
		}
	}

	/**
	 * A null user stops silently. When version details arrive, the upgrade dialog decides, and the
	 * main page opens only through onSkip.
	 */
	private void onAppInfoReceived(final EOCurrentUser currentUser) {
		if (isEmpty(currentUser)) return;

		if (!isEmpty(currentUser.eoAppVcDetail)) {
			new ERSAppUpgradeDlgActivity(application().getActivity(), currentUser.eoAppVcDetail.isStopPrevVersion) {
				@Override public void onSkip() {
					openMainPage(currentUser);
				}
			}.show();
		}
		else {
			// Persists the secondary credentials again before leaving the login flow.
			if (!isEmpty(ersApplication().selectedCustUser().secondaryAuthUserPk)) {
				ersApplication().storeUserCredentials(ersApplication().selectedCustUser().secondaryAuthUserPk, ersApplication()
				                .selectedCustUser().secondaryAuthPassword);

			}
			openMainPage(currentUser);
		}
	}

	/**
	 * Sends the application password as a query parameter; the object-hash passwordHash is added
	 * only when a secondary password exists. authenticationToken comes from the stored login
	 * response, so storeLoginResponse must already have run.
	 */
	private FNHttpRequest customerRequest(EOCustomer selectedCustomer) {
		FNHttpRequest http = ersApplication().initRequest("loginViaMob", new FNView("customerRequest",
		                getClass().getSimpleName()));
		http.addToQueryParamHash(DEVICE_MODEL, application().deviceModel());
		http.addToQueryParamHash(DEVICE_OS, application().deviceOS());
		http.addToQueryParamHash(EMAIL_ID, selectedCustomer.emailID);
		http.addToQueryParamHash("passwordHash", ersApplication().password());
		http.addToQueryParamHash("appName", FNStringUtil.getStringForID(R.string.controllerName));
		http.addToQueryParamHash("deviceToken", application().deviceToken());

		// Object params
		http.addToObjectHash(EMAIL_ID, selectedCustomer.emailID);
		http.addToObjectHash("isSSO", true);
		http.addToObjectHash("orgPK", selectedCustomer.primaryKey);
		http.addToObjectHash("secAuthEnabled", selectedCustomer.isSecAuthEnabled);
		// The same flag is sent under both key names.
		http.addToObjectHash("isSecAuthEnabled", selectedCustomer.isSecAuthEnabled);
		if ( ! isEmpty(selectedCustomer.employee) ) {
			http.addToObjectHash("empNum", selectedCustomer.employee.primaryKey);
		}
		if (!isEmpty(selectedCustomer.secondaryAuthUserPk)) {
			http.addToObjectHash("fkUsrMainID", selectedCustomer.secondaryAuthUserPk);
		}
		if (isNonEmptyStr(selectedCustomer.secondaryAuthPassword)) {
			http.addToObjectHash("passwordHash", selectedCustomer.secondaryAuthPassword);
		}
		http.addToObjectHash("authenticationToken", loginResponse().authenticationToken);
		http.setResultEntityType(EOCurrentUser.class);
		return http;
	}
	
	/**
	 * Promotion data or a mass-email invitation routes to AppsPromotionActivity instead of the
	 * factory's main activity; a pending notification bundle is forwarded as bindValue.
	 */
	private void openMainPage(EOCurrentUser currentUser) {
		String errorMsg = storeCurrentUser(currentUser, ersApplication().selectedCustUser());
		if (isNonEmptyStr(errorMsg)) {
			showErrorMsg(errorMsg);
		}
		else {
			boolean isPromotional = (isNonEmpty(currentUser.promotionData) || currentUser.showMassEmailInvitation);
			Intent mainActivityIntent = new Intent(application().getActivity(), isPromotional ? AppsPromotionActivity.class
			                : FNMainActivityFactory.factory().activityClass());
			if (application().getNotificationBundle() != null) {
				mainActivityIntent.putExtra("bindValue", application().getNotificationBundle());
			}
			application().getActivity().startActivity(mainActivityIntent);
			application().getActivity().finish();
		}
	}

	/**
	 * Returns an error message or null. On success it stores the current user and sc PK, and picks
	 * the home store or else the first active store, whose PK becomes ssPK; with no home store, an
	 * active store is expected.
	 */
	private String storeCurrentUser(EOCurrentUser currentUser, EOCustomer eoCustomer) {
		if (!currentUser.canAccessApp()) { return FNStringUtil.getStringForID(R.string.unauthorized); }
		ersApplication().setCurrentUser(currentUser);
		ersApplication().putScPk(eoCustomer.primaryKey);
		EOSiteMain site = currentUser.homeStore();
		site = isEmpty(site) ? currentUser.activeStores().get(0) : site;
		currentUser.selectedObjectHash().ssPK = site.primaryKey;

		return null;
	}

	/**
	 * Clicking dismisses the dialog and resets device data, except on the login screen itself.
	 */
	private void showErrorMsg(String message) {
		new FNAlertDialog(ersApplication().getActivity(), false, true) {
			@Override
			public void onClick(View view) {
				dismiss();
				if (ersApplication().getActivity() != null && !(ersApplication().getActivity() instanceof FNLoginActivity)) {
					FNUtil.resetDeviceData();
				}
			}
		}.show(message);
	}

	/**
	 * The accessors below return state stored on ERSApplication by the steps above, so each is
	 * empty until its step has run.
	 */
	@Override public ERSApplication ersApplication() {
		return FNApplicationHelper.application(ERSApplication.class);
	}

	@Override public EOCurrentUser currentUser() {
		return ersApplication().getCurrentUser();
	}

	@Override public BNECompanyResponse ssoLoginResponse(){
		return ersApplication().getCompanyResponse();
	}

	@Override public EOLoginResponse loginResponse() {
		return ersApplication().getLoginResponse();
	}

	/**
	 * Goes through currentUser(), so it depends on storeCurrentUser having run.
	 */
	@Override public EOSiteMain selectedSite() {
		return currentUser().selectedSite();
	}

	@Override public EOSelectedObject selectedObject() {
		return ersApplication().eoSelectedObject();
	}

	/**
	 * Dispatches each reply by action ID to the next step of the chain; action IDs not listed are
	 * ignored.
	 */
	@Override
	public void onHttpSuccess(IHTTPReq http, FNHttpResponse res) {
		switch (http.actionId()) {
			case "AjaxBean_getOTP":
				authCodeResponse((SSOMobPassword) res.resultObject(), res.message());
				break;
			case "AjaxBean_verifyOTP": {
				SSOMobPassword ssoMobPassword = (SSOMobPassword)res.resultObject();
				// A null result still continues, keeping the existing mob password.
				if(ssoMobPassword!=null) {
					loginCredentials.mobPassword = ssoMobPassword.mobPassword;
				}
				authenticateUser(true,loginCredentials);
			}
				break;
			case "AjaxBean_loginViaMobile":
			case "AjaxBean_getCompany": {
				BNECompanyResponse response = (BNECompanyResponse) res.resultObject();
				// A null company reply resets device data, but only from the splash or SAML
				// screen.
				if (response == null) {
					resetDeviceData(http.actionId());
				}
				else {
					onAuthenticateUser(response);
				}
				break;
			}
			case "AjaxBean_getUserDetails": {
				// The same consent check as autoLogin; without a saved choice, the dialog runs
				// first and then calls onOrganizationsReceived.
				if( !ersApplication().isSharedDevice() && FNUtil.hasEnrolledTouchID(application().getContext())){
					if(isEmpty(application().getPersistedString("enableTouchID"))) {
						biometricConsent(false, (EOLoginResponse) res.resultObject(), null);
					} else {
						onOrganizationsReceived((EOLoginResponse) res.resultObject());
					}
				}else {
					onOrganizationsReceived((EOLoginResponse) res.resultObject());
				}
				break;
			}
			case "AjaxBean_verifyMobPassword":
				SSOMobPassword ssoMobPassword = (SSOMobPassword)res.resultObject();
				// Example: if the server reports no new password, the one sent is kept and stored
				// as is.
				if(ssoMobPassword!=null && ssoMobPassword.isNewPasswordAvailable()) {
					loginCredentials.mobPassword = ssoMobPassword.mobPassword;
				}
				ersApplication().storeMobPassword(loginCredentials.getEmailId(),loginCredentials.mobPassword);
				// Without this flag, authenticateUser would send verifyMobPassword again on every
				// re-entry.
				loginCredentials.isMobPasswordVerified = true;
				authenticateUser(showBusy, loginCredentials);
				break;
			case "loginViaMob":
				onAppInfoReceived((EOCurrentUser) res.resultObject());
				break;
		}
	}

	/**
	 * After an error dialog for one of these five actions is dismissed, device data may be reset;
	 * OTP errors leave it untouched.
	 */
	@Override public void onHttpMsgDlgDismiss(IHTTPReq http, FNHttpResponse res) {
		if(res.isError()) {
			switch (http.actionId()) {
				case "loginViaMob":
				case "AjaxBean_getCompany":
				case "AjaxBean_getUserDetails":
				case "AjaxBean_loginViaMobile":
				case "AjaxBean_verifyMobPassword":
					resetDeviceData(http.actionId());
					break;
			}
		}
	}

	@Override public void onHttpFailure(IHTTPReq http, FNHttpResponse res) {
		// Only loginViaMob failures are logged. The server message replaces the built text when
		// present, and the exception trace is used as the cause when present.
		if ("loginViaMob".equalsIgnoreCase(http.actionId())) {
			String errorMsg = "Error occurred while trying to execute action ID: " + http.actionId()+" with status code: "
                    +res.combinedCode();

			String exceptionMsg = res.message();
			String exceptionTrace = res.exceptionTrace();
			errorMsg = !FNObjectUtil.isNonEmptyStr(exceptionMsg)? errorMsg: exceptionMsg;
			Exception ex = new Exception(errorMsg, new Throwable(FNObjectUtil.isNonEmptyStr(exceptionTrace)? exceptionTrace: errorMsg));
			FNExceptionUtil.logHttpException(ex, http.getCurrentUrl(), http.actionId(),res.combinedCode(),
                    "ERS_LOGIN_EXCEPTION");
		}
	}

	/**
	 * Shared by two callers. autoLogin passes credentials and a null response; getUserDetails
	 * passes a response and null credentials. Each branch uses only the argument its caller
	 * supplies. The submit button saves "true", any other button "false", and auto login then
	 * continues with showBusy false.
	 */
	private void biometricConsent(final boolean isAutoLogin, final EOLoginResponse loginResponse, final BNELoginInfo loginCredentials) {
		new FNAlertDialog(application().getActivity(), true, false) {
			@Override public void onClick(View v) {
				super.onClick(v);
				application().persistString("enableTouchID", v.getId() == R.id.submitButton ? "true" : "false");
				if(isAutoLogin) {
					authenticateUser(false, new BNELoginCredentials(loginCredentials.readableEmailId(),
							loginCredentials.readablePassword()));
				}else {
					onOrganizationsReceived(loginResponse);
				}
			}
		}.show(R.string.enable_biometric);
	}

	private void resetDeviceData(String actionId) {

		// Reset only from the splash or SAML login screen
		if( !(application().getActivity() instanceof FNSplashScreen) &&
		    ! (application().getActivity() instanceof FNSAMLLoginActivity )){
			return;
		}
		// Reached only from the splash or SAML login screen; elsewhere the call does nothing.
		FNUtil.resetDeviceData();

	}

	/**
	 * Logged under its own tag, with no URL, action ID or status code.
	 */
	private void logLoginExceptions(String logMessage){
		// Log the login failure for tracking
		FNExceptionUtil.logHttpException(new Exception(logMessage, new Throwable(logMessage)), null, null, null, "GSSO_LOGIN_EXCEPTION");
	}

}
