/*
 * Sign-up by email, built on the forgot-password layout with a relabeled button and a visible
 * terms disclaimer. The email field checks its format as the user types. Submitting by button or
 * the keyboard's done action posts an "AjaxBean_registerSSOUser" request. On success the field is
 * cleared and an alert is shown, and dismissing the alert returns the user to the login page.
 * Tapping the disclaimer opens the terms dialog.
 */
package com.ralrotix.foundation.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotix.foundation.R;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

public class ERSSignUpFragment extends ERSAuthFragment {

	private FNEditText emailIdView;
	private FNButton resetPwdButton;
	private FNTextView forgotPwdText;
	private LinearLayout signupDisclaimerView;
	private FNFontViewField emailIdValidIndicator;
	
	@Override
	protected int fragmentLayout() {
		// The forgot-password layout is reused, and loadView and dataToView adapt it for sign-up.
		return R.layout.fragment_forgot_pwd;
	}

	@Override
	protected void loadView() {
		emailIdView = findViewById(R.id.emailIdView);
		emailIdValidIndicator = findViewById(R.id.validEmailIndicator);
		resetPwdButton = findViewById(R.id.forgotPwdBttn);
		forgotPwdText = findViewById(R.id.forgotPwdText);
		signupDisclaimerView = findViewById(R.id.signupDisclaimerView);
	}

	@Override
	protected void setAccessibility() {
		// The disclaimer row is made visible from the accessibility hook, so it appears on this
		// screen.
		signupDisclaimerView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void dataToView() {
		// The button is relabeled so the forgot-password button reads as the sign-up action.
		resetPwdButton.setText(R.string.proceed);
	}
	

	@Override
	protected void setClickListeners() {
		// The validity indicator is updated on every text change, separately from the check
		// userSignUp makes.
		emailIdView
				.addTextChangedListener(FNUtil
						.validEmailChecker(emailIdValidIndicator));
		emailIdView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the done/enter action submits. Other editor actions are ignored.
						if (isDoneOnEnter(event, actionId))
							userSignUp();
						// Returning false leaves the event unconsumed, so the default editor
						// handling still runs after a submit.
						return false;
					}
				});
		resetPwdButton.setOnClickListener(this);		
		signupDisclaimerView.setOnClickListener(this);
	}
	
	@Override
	public int bottomText() {
		return R.string.back_to_login;
	}

	@Override
	protected void resetViews() {
		emailIdView.setText("");
		forgotPwdText.setText(R.string.forgot_pwd_instruction);
	}
	
	@Override
	public void execute(View view) {
		if (view.getId() == R.id.forgotPwdBttn) {
			userSignUp();
		}
		// A separate if rather than else-if; both checks run on every click, and only one id can
		// match.
		if (view.getId() == R.id.signupDisclaimerView) {
			openTermsDisclaimerDialog();
		}
	}

	private void openTermsDisclaimerDialog() {
		ERSTermsConditionsDialog termsConditionsDialog = new ERSTermsConditionsDialog(getActivity());
		termsConditionsDialog.show(getString(R.string.terms_and_conditions),
				getString(R.string.termsAndConditions));
	}
	
	@Override
	public String previousPageId() {
		return "LOGIN_PAGE";
	}


	
	protected void userSignUp() {
		String userName = getTextFromView(emailIdView);
		// Empty or badly formed input shows a dialog and sends nothing.
		if (isEmptyStr(userName)
				|| !FNUtil.isValidEmail(userName)) {
			FNUIUtil.showDialog(getActivity(),
					getString(R.string.enterValidMail));
		} else {
			// The action id given here is the same one that onHttpSuccess checks to recognise the
			// response.
			FNHttpRequest httpReq = ersApplication().initRequest("AjaxBean_registerSSOUser", new FNView(view));
			// The request carries the eoappmainpk integer resource and the entered email.
			httpReq.addToObjectHash("eoappmainpk", ersApplication().getResources().getInteger(R.integer.eoappmainpk));
			httpReq.addToObjectHash("emailID", userName);
			startHttpWorker(this, httpReq);
		}
	}
	
	@Override
	public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse httpRes) {
		String actionId = httpReq.actionId();
		// Responses for any other action id are ignored.
		if ("AjaxBean_registerSSOUser".equals(actionId)) {
			emailIdView.setText(null);
			FNAlertDialog dialog= new FNAlertDialog(getContext()) {
				@Override
				public void onDefault() {
					super.onDefault();
					// Navigation happens only when the alert's default button is pressed, and it
					// goes to previousPageId, which is "LOGIN_PAGE".
					getLoginAcitivty().openPageForId(ERSSignUpFragment.this.previousPageId());
				}
			};
			dialog.show(R.string.registered_user);
		}
	}

}
