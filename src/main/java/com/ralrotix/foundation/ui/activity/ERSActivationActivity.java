/*
 * Drives the activation-code screen: it reads an email and an optional message from the launching
 * intent, counts down until a new code may be requested, and sends the entered code for
 * verification. The countdown lives in the time field, which doBackgroundTask decrements on each
 * background tick and the resend callback resets. A successful verification stores the email and
 * the returned mobile password in the login service's credentials. verifyMobPassword then routes
 * to registration, pending registration or authentication. loadPage runs again after a resend,
 * rebinding views and showing the new message.
 */
package com.ralrotix.foundation.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNELoginCredentials;
import com.ralrotix.foundation.entity.SSOMobPassword;
import com.ralrotix.foundation.service.ERSLoginService;
import com.ralrotix.foundation.ui.component.ERSOtpEditText;
import com.android.foundation.entity.FNView;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.layout.FNLinearLayout;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

public class ERSActivationActivity extends ERSActivity {
	
	private FNButton          verifyActivationCode;
	private ERSOtpEditText    otpEditText;
	private FNLinearLayout    backToLoginLayout, resendCodeLink;
	private FNImageView       sliderImg;
	private FNFontViewField   closeToastMsg;
	private FNTextView        resendCodeTimer;
	/**
	 * Seconds left before the resend link appears, starting from the application's OTP interval;
	 * each tick decrements it, so it keeps falling below zero once the countdown has ended.
	 */
	private int               time = ersApplication().generateOTPInterval();
	private String            toastMsg, emailID;
	public static final String EMAIL_ID   = "emailID";
	/**
	 * TOAST_MSG and ARG_TOAST_MSG hold the same key, so either one names the message extra.
	 */
	public static final String TOAST_MSG  = "toastMsg";
	public static final String ARG_TOAST_MSG  = "toastMsg";
	
	@Override
	protected void getArgs() {
		Intent data = getIntent();
		// Without an intent both fields stay null, so no message bar is shown and the requests
		// carry a null emailID.
		if (isNonEmpty(data)) {
			toastMsg = data.getStringExtra(TOAST_MSG);
			emailID = data.getStringExtra(EMAIL_ID);
		}
	}
	
	@Override
	protected int layoutResID() {
		return R.layout.activation_page;
	}
	
	@Override
	protected void setMainLayout() {
		mainView = findViewById(R.id.mainLayout);
	}
	
	@Override
	protected void initView() {
		super.initView();
		loadPage();
		initBackgroundTask();
	}
	
	/**
	 * It runs again after each resend, rebinding the same listeners and showing the message bar
	 * whenever the new toastMsg is non-empty.
	 */
	private void loadPage() {
		
		sliderImg = (FNImageView) findViewById(R.id.slider_btn);
		resendCodeLink = (FNLinearLayout) findViewById(R.id.resend_code_link);
		resendCodeTimer = (FNTextView) findViewById(R.id.resend_code_timer);
		verifyActivationCode = (FNButton) findViewById(R.id.verify_user);
		otpEditText = (ERSOtpEditText) findViewById(R.id.inputCode);
		backToLoginLayout = (FNLinearLayout) findViewById(R.id.backToLoginLayout);
		closeToastMsg = (FNFontViewField) findViewById(R.id.closeToastIndicator);
		
		FNTextView messageLayout = (FNTextView) findViewById(R.id.pop_up_msg);
		
		resendCodeLink.setOnClickListener(this);
		verifyActivationCode.setOnClickListener(this);
		sliderImg.setOnClickListener(this);
		// Pressing done on the keyboard takes the same path as tapping verify; returning false
		// leaves the event unconsumed for default handling.
		otpEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v,int actionId,KeyEvent event) {
				if (FNUtil.isDoneOnEnter(event,actionId)) {
					execute(verifyActivationCode);
				}
				return false;
			}
		});
		// The field accepts at most 6 digits, while isValidOTP takes its minimum length from the
		// OTP_LENGTH resource.
		otpEditText.setMaxOtpLength(6);
		backToLoginLayout.setOnClickListener(this);
		
		mainView.setBackgroundColor(FNUIUtil.getColor(R.color.colorPrimary));
		
		// The bar is only ever shown here, never hidden, so a bar that is already visible stays up
		// when toastMsg is empty.
		if (FNObjectUtil.isNonEmptyStr(toastMsg)) {
			messageLayout.setText(toastMsg);
			findViewById(R.id.message_bar).setVisibility(View.VISIBLE);
			closeToastMsg.setOnClickListener(this);
		}
	}
	
	/**
	 * Builds the request for a new code; the clicked resend link is wrapped as the progress view,
	 * info display is turned off, and the reply is typed as SSOMobPassword.
	 */
	private FNHttpRequest resendActivationCode(View progressView) {
		
		FNHttpRequest request = ersApplication().initRequest("AjaxBean_getOTP",new FNView(progressView));
		request.addToQueryParamHash("deviceModel", application().deviceModel());
		request.addToQueryParamHash("deviceOS",application().deviceOS());
		request.addToObjectHash("emailID",emailID);
		request.setShowInfo(false);
		request.addToObjectHash("isSharedDevice",ersApplication().isSharedDevice());
		request.setResultEntityType(SSOMobPassword.class);
		
		
		return request;
	}
	
	@Override
	public void doBackgroundTask() {
		// Post-decrement compares the old value: with time 10 the test passes and the label shows
		// 09; with time 1 it fails, time becomes 0 and the resend link replaces the timer.
		if(time-- > 1) {
			// Single digits get a leading zero, so 9 shows as 09 while 15 shows as 15.
			String msg = getString(R.string.regenerate_code_timer_msg,(String.valueOf(time).length() > 1 ? time:"0"+time));
			resendCodeTimer.setText(msg);
			resendCodeTimer.setVisibility(View.VISIBLE);
			resendCodeLink.setVisibility(View.GONE);
			// The message bar is hidden once fewer than 12 seconds remain.
			if (time < 12) {
				findViewById(R.id.message_bar).setVisibility(View.GONE);
			}
		} else {
			resendCodeTimer.setVisibility(View.GONE);
			resendCodeLink.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void execute(View v) {
		
		// Dispatches on view id; verify sends the code only after isValidOTP accepts it.
		if (v.getId() == verifyActivationCode.getId()) {
			String otp = otpEditText.getValue();
			if (isValidOTP(otp)) {
				verifyAuthCode(otp);
			}
			
		} else if (v.getId() == resendCodeLink.getId()) {
			
			// The old entry is cleared before a new code is requested; the callback restarts the
			// countdown from the full interval and reloads the page with the server's message.
			otpEditText.setText("");
			FNHttpUtil.doRequest((req,res) -> {
						time = ersApplication().generateOTPInterval();
						toastMsg = res.message();
						loadPage();
				}
				, resendActivationCode(v));
			
		} else if (v.getId() == backToLoginLayout.getId()) {
			startActivity(new Intent(this,ERSLoginActivity.class));
		} else if (v.getId() == closeToastMsg.getId()) {
			findViewById(R.id.message_bar).setVisibility(View.GONE);
		} else if (v.getId() == sliderImg.getId()) {
			Intent intent = new Intent(this,ERSHelpActivity.class);
			intent.putExtra("isFromActivationCode", true);
			startActivity(intent);
		}
	}
	
	@Override
	public void reloadPage() {
		// Re-runs initView, which rebinds the views and calls initBackgroundTask again.
		initView();
	}
	
	/**
	 * Shows a dialog and returns false for blank input, or for input shorter than otpLength with a
	 * message naming that length; any other input returns true.
	 */
	protected boolean isValidOTP(String otp) {
		String msg = "";
		if (isEmptyStr(otp)) {
			msg = FNStringUtil.getStringForID(R.string.Activation_code_blank);
		} else if (otp.length() < otpLength()) {
			msg = FNStringUtil.getStringForID(R.string.Activation_code_incomplete,otpLength());
		}
		
		if (isNonEmptyStr(msg)) {
			FNUIUtil.showDialog(this, msg);
			return false;
		}
		return true;
	}
	
	public void verifyAuthCode(String otp) {
		
		FNHttpUtil.doRequest(new IHttpCallback() {
			
			@Override
			public void onHttpSuccess(IHTTPReq httpReq,FNHttpResponse response) {
				// Credentials are replaced with the email before verifyMobPassword writes
				// mobPassword into them; a null result still replaces them but leads to no
				// navigation.
				SSOMobPassword mobPasswordEO = (SSOMobPassword) response.resultObject();
				ersLoginService().loginCredentials = new BNELoginCredentials(emailID);
				if (mobPasswordEO != null) {
					verifyMobPassword(mobPasswordEO);
				}
			}
			
			@Override
			public void onHttpMsgDlgDismiss(IHTTPReq httpReq, FNHttpResponse response) {
				// When the message dialog closes, an error clears the entry for a retry, and any
				// other response calls FNUtil.resetDeviceData(true).
				if (response.isError()) {
					otpEditText.setText("");
				} else {
					FNUtil.resetDeviceData(true);
				}
			}
		},verifyAuthCodeRequest(otp), true);
	}
	
	/**
	 * Requires loginCredentials to be set. Users who need registration go to the location screen,
	 * users with pending temporary details go to registration for result code 1, and all others
	 * are authenticated with the stored credentials.
	 */
	public void verifyMobPassword(SSOMobPassword mobPasswordEO) {
		ersLoginService().loginCredentials.mobPassword = mobPasswordEO.mobPassword;

		if (mobPasswordEO.isRegistrationRequired) {
			Intent mIntent = new Intent(application().getActivity(),ERSCurrentLocationActivity.class);
			ersApplication().startActivity(mIntent,true,false);
		} else {
			if (isNonEmpty(mobPasswordEO.tempUsrDetail)) {
				Intent mIntent = new Intent(application().getActivity(), ERSRegistrationActivity.class);
				mIntent.putExtra("isPendingStatus", true);
				mIntent.putExtra("storeDetails", mobPasswordEO.tempUsrDetail);
				ersApplication().getActivity().startActivityForResult(mIntent,1);
			} else {
				FNLoginServiceFactory.factory(ERSLoginService.class).authenticateUser(true,ersLoginService().loginCredentials);
			}
		}
	}
	
	/**
	 * Unlike the resend request, this one is tied to a named view rather than a progress view,
	 * adds the otp and a fixed langId of en, and leaves info display unchanged.
	 */
	private FNHttpRequest verifyAuthCodeRequest(String otp) {
		/* Verify the entered OTP */
		FNHttpRequest request = ersApplication().initRequest("AjaxBean_verifyOTP",
				new FNView("loginAuthenticateOTPRequest",getClass().getSimpleName()));
		request.addToQueryParamHash("deviceModel",application().deviceModel());
		request.addToQueryParamHash("deviceOS",application().deviceOS());
		request.addToObjectHash("emailID",emailID);
		request.addToObjectHash("otp",otp);
		request.addToQueryParamHash("langId","en");
		
		request.setResultEntityType(SSOMobPassword.class);
		return request;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	public ERSLoginService ersLoginService() {
		return FNLoginServiceFactory.factory(ERSLoginService.class);
	}
	
	/**
	 * Read from resources on every call, so the minimum length always follows the OTP_LENGTH
	 * integer.
	 */
	private Integer otpLength() {
		return ersApplication().getResources().getInteger(R.integer.OTP_LENGTH);
	}
	@Override
	protected int bgTaskIntervalSeconds() {
		return 1;
	}
}
