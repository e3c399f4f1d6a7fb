package com.ralrotix.foundation.dialog;

import android.content.Context;

import com.ralrotix.foundation.R;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNTextView;

/**
 * Shows the server's answer to the coworker invitation; OK dismisses it and calls actionOnOk.
 */
public class InviteCoworkersDialog extends FNAlertDialog {

    private final String message;

    public InviteCoworkersDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    /**
     * The layout used by FNAlertDialog must hold txt_alert_message as an FNTextView, or the cast
     * fails.
     */
    @Override
    protected void loadBody() {
        ((FNTextView) findViewById(R.id.txt_alert_message)).setText(message);
    }

    @Override
    public void onDefault() {
        // Subclasses override actionOnOk, not onDefault, to add what follows OK.
        actionOnOk();
    }

    /**
     * What follows the invitation; nothing by default.
     */
    public void actionOnOk() {
    }
}
