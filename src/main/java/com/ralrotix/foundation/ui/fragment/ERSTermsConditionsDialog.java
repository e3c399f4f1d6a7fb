/*
 * Full-screen dialog that shows a title and an HTML message with only a close button. show(title,
 * message) stores the texts and then shows the dialog, and onCreate builds the content from those
 * fields. The layout's submit button is hidden, the cancel button is relabeled to close, and
 * tapping outside does not dismiss.
 */
package com.ralrotix.foundation.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralrotix.foundation.R;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;

public class ERSTermsConditionsDialog extends Dialog implements View.OnClickListener {

	/**
	 * These start empty, so onCreate leaves the layout's default texts when show was called with
	 * empty strings.
	 */
	private String title = "";
	private String message = "";
	private int layoutId = R.layout.terms_disclaimer_dialog;

	public ERSTermsConditionsDialog(Context context) {
		super(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	public void show(String title, String message) {
		this.title = title;
		this.message = message;
		// The fields are set before super.show because onCreate, which runs on the first show,
		// reads them.
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen no-title theme is chosen in the constructor, and the title feature is
		// also requested here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getAttributes().windowAnimations = R.style.ScaleFromCenter;
		setContentView(layoutId);

		// Only the close button dismisses the dialog. Touches outside it do nothing.
		setCanceledOnTouchOutside(false);

		// Only the cancel button is used, so the layout's submit button is hidden.
		findViewById(R.id.submitButton).setVisibility(View.GONE);
		FNButton cancelButton = (FNButton)findViewById(R.id.cancelButton);
		cancelButton.setText(getContext().getString(R.string.close));
		cancelButton.setOnClickListener(this);
		if (FNObjectUtil.isNonEmptyStr(title)) {
			FNTextView headerlable = (FNTextView) findViewById(R.id.headerText);
			headerlable.setText(title);
		}
		if (FNObjectUtil.isNonEmptyStr(message)) {
			FNTextView content = (FNTextView) findViewById(R.id.contentDiscription);
			// The message is parsed as HTML, so markup in the string resource is rendered as
			// formatting.
			content.setText(FNUIUtil.fromHtml(message));
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.cancelButton)
			dismiss();
	}
}
