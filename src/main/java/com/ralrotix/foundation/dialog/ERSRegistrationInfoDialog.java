/*
 * Shows the registration-info layout as an alert with a rounded white message panel, an optional
 * GIF and a close icon. The header, footer and default action are empty, so the dialog closes only
 * through the close icon or a tap outside it.
 */
package com.ralrotix.foundation.dialog;

import android.app.Activity;
import android.view.View;

import com.ralrotix.foundation.R;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNGifImageView;
import com.android.foundation.util.FNUIUtil;

public class ERSRegistrationInfoDialog extends FNAlertDialog
{
    public ERSRegistrationInfoDialog(Activity context, boolean showImgGif)
    {
        super(context, false, false);
        this.showImg = showImgGif ;
    }

    private final boolean showImg ;

    @Override
    protected int layoutID() {
        return R.layout.registration_info_dialog_layout;
    }

    @Override
    public void onDefault() {

    }

    @Override
    protected void loadHeader() {

    }

    @Override
    protected void loadBody() {
        super.loadBody();
        setCanceledOnTouchOutside(true);

        View closeIcon = findViewById(R.id.close_icon) ;
        // The dialog itself is the click listener, and its execute method handles the tap.
        closeIcon.setOnClickListener(this);

        int radius = FNUIUtil.getDimensionInt(R.dimen._20dp) ;
        FNUIUtil.setBackgroundRect(findViewById(R.id.msgViewContainer), android.R.color.white, radius);

        FNGifImageView gifImageView = findViewById(R.id.gif) ;
        // GONE rather than INVISIBLE, so a hidden GIF takes no space in the layout.
        gifImageView.setVisibility(showImg ? View.VISIBLE : View.GONE);
        gifImageView.setPlaySpeed(1);
    }

    @Override
    protected void loadFooter() {

    }

    @Override
    public void execute(View v) {
        // Only the close icon is handled, and clicks from any other view are ignored.
        if(v.getId() == R.id.close_icon)
        {
            dismiss();
        }
    }
}
