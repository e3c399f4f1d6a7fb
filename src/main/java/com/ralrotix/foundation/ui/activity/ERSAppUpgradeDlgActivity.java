package com.ralrotix.foundation.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralrotix.foundation.R;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNStringUtil;

/**
 * Tells the user a newer app version is out. "Update" opens the app's store page and closes the
 * app. When the previous version is stopped that is the only choice; otherwise "Skip" calls
 * onSkip to go on with this version.
 */
public class ERSAppUpgradeDlgActivity extends FNAlertDialog {

    private final Activity activity;
    private final boolean isStopPrevVersion;

    /**
     * isStopPrevVersion true means the forced, one-button form with the "required" message.
     */
    public ERSAppUpgradeDlgActivity(Activity activity, boolean isStopPrevVersion) {
        // An optional upgrade is a confirmation dialog (Update / Skip); a forced one has one button.
        super(activity, !isStopPrevVersion, false);
        this.activity = activity;
        this.isStopPrevVersion = isStopPrevVersion;
        setPositiveBtnTxt(FNStringUtil.getStringForID(R.string.update));
        setNegativeBtnTxt(FNStringUtil.getStringForID(R.string.skip));
    }

    @Override
    protected void loadBody() {
        ((FNTextView) findViewById(R.id.txt_alert_message))
                .setText(isStopPrevVersion ? R.string.app_upgrade_required : R.string.app_upgrade_available);
    }

    /**
     * The one button of the forced upgrade.
     */
    @Override
    public void onDefault() {
        onConfirmation();
    }

    @Override
    public void onConfirmation() {
        // Builds the store link from this package's own name, so it always opens the page of the
        // app that is running.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        // Closes every activity of the task, not just this one, so the old version cannot go on
        // once the store opens.
        activity.finishAffinity();
    }

    @Override
    public void onCancelConfirmation() {
        // Dismissing the optional dialog continues with this version; onSkip is the hook for that.
        onSkip();
    }

    /**
     * Called when the user goes on without updating; nothing by default.
     */
    public void onSkip() {
    }
}
