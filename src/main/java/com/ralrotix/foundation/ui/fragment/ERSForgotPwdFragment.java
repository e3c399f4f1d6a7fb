/*
 * Asks for an email address and sends a forgot-password request for it, then returns to the login
 * page once the server's message is dismissed without error. The reset button and the keyboard's
 * done action both go through resetPassword. resetPassword validates the text, stores it in
 * emailID and only then calls createForgotPwdRequest, which reads that field.
 */
package com.ralrotix.foundation.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrotix.foundation.R;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

public class ERSForgotPwdFragment extends ERSAuthFragment {

	protected FNEditText emailIdView;
	protected FNTextView forgotPwdText;
	protected FNFontViewField emailIdValidIndicator;
	protected FNButton resetPwdButton;
	protected String emailID;

	@Override
	protected int fragmentLayout() {
		return R.layout.fragment_forgot_pwd;
	}

	@Override
	protected void loadView() {
		this.emailIdView = (FNEditText) findViewById(R.id.emailIdView);
		this.emailIdValidIndicator = (FNFontViewField) findViewById(R.id.validEmailIndicator);
		this.resetPwdButton = (FNButton) findViewById(R.id.forgotPwdBttn);
		this.forgotPwdText = (FNTextView) findViewById(R.id.forgotPwdText);

	}

	@Override
	protected void setClickListeners() {
		// The indicator view is updated as the text changes, separately from the check made on
		// submit.
		this.emailIdView.addTextChangedListener(FNUtil.validEmailChecker(this.emailIdValidIndicator));
		this.emailIdView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (isDoneOnEnter(keyEvent, actionId)) {
					resetPassword();
				}
				// Returning false leaves the editor event unconsumed, even when a reset was
				// started.
				return false;
			}
		});
		this.resetPwdButton.setOnClickListener(this);
	}

	@Override
	protected void setAccessibility() {

	}

	@Override
	public int bottomText() {
		return R.string.back_to_login;
	}

	@Override
	protected void resetViews() {
		this.emailIdView.setText("");
		this.forgotPwdText.setText(R.string.forgot_pwd_instruction);
	}

	@Override
	public void execute(View view) {
		if (view.getId() == R.id.forgotPwdBttn) {
			resetPassword();
		}
	}

	private void resetPassword() {
		this.emailID = getTextFromView(this.emailIdView);
		// An empty or malformed address shows a dialog and sends nothing.
		if (isEmptyStr(this.emailID) || !FNUtil.isValidEmail(this.emailID)) {
			FNUIUtil.showDialog(getActivity(), getString(R.string.enterValidMail));
			return;
		}
		createForgotPwdRequest();
	}

	/**
	 * Subclasses that call this directly must set emailID first, since the request takes the
	 * address from that field and not from the view.
	 */
	protected void createForgotPwdRequest() {
		FNHttpRequest request = ersApplication().initRequest("AjaxBean_forgotPassword", new FNView(view));
		// The request carries the app's eoappmainpk integer resource along with the address.
		request.addToObjectHash("eoappmainpk", ersApplication().getResources().getInteger(R.integer.eoappmainpk));
		request.addToObjectHash("emailID", this.emailID);

		startHttpWorker(new IHttpCallback() {

			@Override
			public void onHttpSuccess(IHTTPReq r, FNHttpResponse res) {

				// Clearing the field on success means a second tap fails validation instead of
				// sending again.
				emailIdView.setText(null);
			}

			@Override
			public void onHttpMsgDlgDismiss(IHTTPReq r, FNHttpResponse res) {
				if (!res.isError()) {
					getLoginAcitivty().openPageForId(previousPageId());
				}
			}
		}, request);
	}

	@Override
	public String previousPageId() {
		return "LOGIN_PAGE";
	}
}
