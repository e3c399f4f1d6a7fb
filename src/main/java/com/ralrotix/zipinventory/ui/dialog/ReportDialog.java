/*
 * Shows an untitled report dialog with a variance action button and a cancel button. The caller
 * passes the message through show(String), which stores it before super.show() so that onCreate
 * can put it into the message view while building the content. Submit, cancel and the back key all
 * dismiss the dialog first and then call an empty hook, onSubmitClick or onCancelClick, for
 * subclasses or anonymous instances to override. Submitting also stores false under the "isDirty"
 * application key before its hook runs.
 */
package com.ralrotix.zipinventory.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralrotix.zipinventory.R;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;

public class ReportDialog extends Dialog implements View.OnClickListener {

    private int layoutId;
    private String message;

    public ReportDialog(Context context) {
        super(context);
        // Empty by default, so with the plain show() onCreate keeps whatever text the layout
        // already has in its message view.
        message = "";
        layoutId = R.layout.dialog_report;
    }

    /**
     * The field is set before super.show() because onCreate reads it while it builds the views.
     */
    public void show(String message) {
        this.message = message;
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.ScaleFromCenter;
        }
        setContentView(layoutId);
        // Touches outside don't close the dialog, so every way out goes through a handler that
        // also calls one of the hooks.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.cancelButton).setOnClickListener(this);
        FNButton button = findViewById(R.id.submitButton);
        findViewById(R.id.btn_cancel_layout).setVisibility(View.VISIBLE);
        FNUIUtil.setBackgroundRect(button, R.color.green_color, getContext().getResources().getDimension(R.dimen._50dp));
        button.setOnClickListener(this);
        button.setText(getContext().getString(R.string.view_variance));
        // The layout's message text is replaced only when a non-empty message was given.
        if (FNObjectUtil.isNonEmptyStr(message)) {
            FNTextView textView = findViewById(R.id.text_message);
            textView.setText(message);
        }
        FNImageView imageView = findViewById(R.id.titleIcon);
        imageView.setImageResource(R.drawable.variance);
        // The whole dialog body gets a rounded background in the background color.
        GradientDrawable backgroundRect = FNUIUtil.getRectShape(FNUIUtil.getColor(R.color.bg_color), getContext().getResources().getDimension(R.dimen._15dp));
        FNUIUtil.setBackground(backgroundRect, findViewById(R.id.dialog_report));

    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before each hook runs, so a hook that opens another screen or
        // dialog does so after this one is gone.
        if (v.getId() == R.id.submitButton) {
            FNApplicationHelper.application().storeAppData("isDirty", false);
            dismiss();
            onSubmitClick();
        } else if (v.getId() == R.id.cancelButton) {
            dismiss();
            onCancelClick();
        }
    }

    public void onCancelClick() {
    }

    public void onSubmitClick() {
    }

    @Override
    public void onBackPressed() {
        dismiss();
        onCancelClick();
    }
}
