/*
 * Alert dialog that shows a feedback layout on a rounded background, with a logo header icon. Its
 * body displays the message most recently given to setMessage, if that message is non-empty.
 */
package com.ralrotix.foundation.ui.base;

import android.app.Activity;

import com.ralrotix.foundation.R;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;

public class FeedbackDialog extends FNAlertDialog {

    private String message;

    public FeedbackDialog(Activity activity) {
        super(activity, false, false);
    }

    @Override
    protected int layoutID() {
        return R.layout.feedback_dialog;
    }

    @Override
    protected int getHeaderIcon() {
        return R.drawable.alta_logo;
    }

    @Override
    protected void loadHeader() {
        float rounds = getDimension(com.android.foundation.R.dimen._10dp);
        // The array holds eight radii, an x/y pair for each of the four corners, so every corner
        // is rounded by 10dp.
        FNUIUtil.setBackgroundRound(findViewById(R.id.DialogNLayout), com.android.foundation.R.color.bg_color,
                new float[]{rounds, rounds, rounds, rounds, rounds, rounds, rounds, rounds});
        ((FNImageView) findViewById(R.id.titleIcon)).setImageResource(getHeaderIcon());
    }

    @Override
    protected void loadBody() {
        FNTextView body = (FNTextView) findViewById(R.id.txt_alert_message);
        // An empty or null message leaves the layout's own text in place.
        if(FNObjectUtil.isNonEmpty(message))body.setText(message);
    }


    @Override
    public void setMessage(String message) {
        // Only stores the text; it reaches the view when loadBody runs.
        this.message = message;
    }


    /**
     * Deliberately empty, so the default action does nothing extra.
     */
    @Override
    public void onDefault() {

    }
}
