/*
 * Simple registration-status screen that takes only the first and last name from its arguments and
 * shows no other data. Help opens RegistrationHelpFragment with those names, and share sends a
 * plain-text request through the system chooser. The share message is built the same way as on the
 * pending-status screen.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.httpworker.HttpContentType;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.util.FNStringUtil;

/**
 * Adhoc status fragment to show registration in progress details
 */
public class ERSRegStatusFragment extends ERSFragment{

    private FNButton helpBtn;
    private LinearLayout shareLayout;
    /**
     * Read from the "firstName" and "lastName" arguments. They are used only for the help screen
     * and the share text.
     */
    private String firstName,lastName; 

    @Override
    protected int fragmentLayout() {
        return R.layout.reg_status_fragment;
    }

    @Override
    protected void getArgs() {
        firstName = getArgsString("firstName");
        lastName = getArgsString("lastName");
    }

    @Override
    protected void loadView() {
        helpBtn = findViewById(R.id.help_button);
        shareLayout = findViewById(R.id.share_layout);
    }

    @Override
    protected void setClickListeners() {
        helpBtn.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    @Override
    protected void dataToView() {

    }

    @Override
    public void execute(View view) {
        if(view.getId() == R.id.help_button) {
            Bundle bundle = new Bundle();
            // The header is a fixed English literal here, not a string resource.
            bundle.putString("headerTxt", "Registration Help");
            bundle.putString("firstName", firstName);
            bundle.putString("lastName", lastName);
            getHostActivity().updateFragment(new RegistrationHelpFragment(),bundle,true);
        }else if(view.getId() == R.id.share_layout) {
            shareRegistrationRequest();
        }
    }

    private void shareRegistrationRequest() {
        // Format arguments are first name, last name, and the app name twice. Null names are
        // passed on as they are.
        String share_info = FNStringUtil.getStringForID(R.string.share_request_msg,firstName,
                lastName,FNStringUtil.getStringForID(R.string.app_name),FNStringUtil.getStringForID(R.string.app_name));
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,share_info);
        intent.setType(HttpContentType.TEXT_PLAIN.toString());

        startActivity(Intent.createChooser(intent, FNStringUtil.getStringForID(R.string.share_request)));
    }


}
