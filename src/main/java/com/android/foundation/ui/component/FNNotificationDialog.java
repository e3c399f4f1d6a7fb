package com.android.foundation.ui.component;

import android.content.Context;
import android.view.View;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.util.FNHttpMessages;
import com.android.foundation.util.FNResponseErrorCode;

/**
 * Warning alert telling the user there is no internet connection. Its button confirms; by
 * default confirming takes the user back from the current screen.
 */
public class FNNotificationDialog extends FNAlertDialog {

    /**
     * Shows on the application's current activity.
     */
    public FNNotificationDialog() {
        // Uses the activity the application reports as current, so it must be called while one is
        // showing.
        this(FNApplicationHelper.application().getActivity());
    }

    public FNNotificationDialog(Context context) {
        super(context, false, true);
    }

    @Override
    protected void loadBody() {
        FNTextView txtMessage = (FNTextView) findViewById(R.id.txt_alert_message);
        txtMessage.setText(FNHttpMessages.getInstance().messageForStatus(FNResponseErrorCode.MOB000.toString()));
    }

    /**
     * The button closes the dialog and confirms.
     */
    @Override
    public void execute(View view) {
        // The dialog closes first, so it is already gone when onConfirmation moves the activity
        // back.
        dismiss();
        onConfirmation();
    }

    @Override
    public void onConfirmation() {
        // Goes back on the application's current activity, which need not be the dialog's own
        // context.
        FNApplicationHelper.application().getActivity().onBackPressed();
    }
}
