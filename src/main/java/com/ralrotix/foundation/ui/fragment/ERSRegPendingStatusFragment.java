/*
 * Shows a registration that is still pending, with the fields the server flagged as failing.
 * getArgs reads the registration from the "storeDetails" argument, and loadView finds the views
 * before dataToView fills them. dataToView copies the registration into read-only text views and
 * shows an info icon for each flagged field. execute handles clicks: update opens the wizard step
 * for the first group of failing fields, help opens RegistrationHelpFragment with the user's
 * names, and share sends a plain-text request through the system chooser. Every click also goes
 * through showInfoDialog, which responds only to the info icons.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEUserRegistration;
import com.ralrotix.foundation.dialog.ERSRegistrationInfoDialog;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.httpworker.HttpContentType;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNStringUtil;

/**
 * Adhoc status fragment to show registration in progress details
 */
public class ERSRegPendingStatusFragment extends ERSFragment{

    /**
     * Static, so it is shared by every instance and outlives this fragment. loadData sets it to
     * the email of the last registration that was shown.
     */
    public static String tempEmailID;

    /**
     * Registration passed in by the caller. dataToView and every click handler except share read
     * it directly, so it has to be present for them to work.
     */
    private BNEUserRegistration tempUsrDetail;
    private FNTextView emailID,firstName,lastName,middleName,cellNumber,userID,employeeId,timecard;
    FNButton helpBtn,updateBtn;
    FNFontViewField fNameInfoIcon,lNameInfoIcon,timecardInfoIcon,empIDInfoIcon,userIDInfoIcon;
    LinearLayout shareLayout;

    @Override
    protected int fragmentLayout() {
        return R.layout.registration_pending_status_layout;
    }

    @Override
    protected void getArgs() {
        // "storeDetails" is also the key that openErrorPage uses when it passes this same object
        // on to a wizard step.
        tempUsrDetail = (BNEUserRegistration)getParcelable("storeDetails");
    }

    @Override
    protected void setAccessibility() {
    }

    @Override
    protected void loadView() {
        emailID      = findViewById(R.id.email_id);
        firstName    = findViewById(R.id.first_name);
        lastName     = findViewById(R.id.last_name);
        middleName   = findViewById(R.id.middle_name);
        cellNumber   = findViewById(R.id.contact);
        userID       = findViewById(R.id.userId);
        employeeId   = findViewById(R.id.employee_id);
        timecard     = findViewById(R.id.timecard);
        helpBtn      = findViewById(R.id.help_button);
        updateBtn    = findViewById(R.id.update_btn);
        fNameInfoIcon = findViewById(R.id.firstName_info);
        lNameInfoIcon = findViewById(R.id.lastName_info);
        timecardInfoIcon = findViewById(R.id.timecard_info);
        empIDInfoIcon  = findViewById(R.id.empID_info);
        userIDInfoIcon = findViewById(R.id.userID_info);
        shareLayout    = findViewById(R.id.share_layout);
    }

    @Override
    protected void setClickListeners() {
        helpBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        fNameInfoIcon.setOnClickListener(this);
        lNameInfoIcon.setOnClickListener(this);
        timecardInfoIcon.setOnClickListener(this);
        empIDInfoIcon.setOnClickListener(this);
        userIDInfoIcon.setOnClickListener(this);
    }

    @Override
    protected void dataToView() {
        // loadData runs first so the text fields are filled before the icons are set. It skips the
        // filling when the registration is empty, but the icon code below does not.
        loadData();
        // failureKeys must be non-null here, because contains is called on it directly.
        String failureKeys = tempUsrDetail.failureKeys;
        // The checks are substring matches on one string. For example, "firstName,empID" shows the
        // first-name and employee-ID icons and hides the other three.
        fNameInfoIcon.setVisibility(failureKeys.contains("firstName") ? View.VISIBLE : View.GONE);
        lNameInfoIcon.setVisibility(failureKeys.contains("lastName") ? View.VISIBLE : View.GONE);
        timecardInfoIcon.setVisibility(failureKeys.contains("timecard") ? View.VISIBLE : View.GONE);
        empIDInfoIcon.setVisibility(failureKeys.contains("empID") ? View.VISIBLE : View.GONE);
        userIDInfoIcon.setVisibility(failureKeys.contains("userID") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void execute(View view) {
        // The update, help and share branches are exclusive, but showInfoDialog below runs after
        // any of them.
        if(view.getId() == R.id.update_btn) {
            openErrorPage();
        }else if(view.getId() == R.id.help_button) {
            Bundle bundle = new Bundle();
            bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.help));
            bundle.putString("firstName", tempUsrDetail.firstName);
            bundle.putString("lastName", tempUsrDetail.lastName);
            // The help screen gets only a localized header and the two names. It does not get the
            // whole registration.
            getHostActivity().updateFragment(new RegistrationHelpFragment(),bundle,true);
        }else if(view.getId() == R.id.share_layout) {
            shareRegistrationRequest();
        }
        // This is reached on every click, so the info icons need no branch of their own here.
        showInfoDialog(view);
    }

    private void loadData(){
        if(!isEmpty(tempUsrDetail)) {
            // The email is published to the static field before the views are filled.
            tempEmailID = tempUsrDetail.emailID;
            emailID.setText(tempUsrDetail.emailID);
            firstName.setText(tempUsrDetail.firstName);
            lastName.setText(tempUsrDetail.lastName);
            // Optional fields are shown as an empty string when they are empty, so no null reaches
            // setText.
            middleName.setText(isEmpty(tempUsrDetail.middleName) ? "" : tempUsrDetail.middleName);
            // Unlike the optional fields, the contact number is passed through unchanged.
            cellNumber.setText(tempUsrDetail.contactNumber);
            userID.setText(isEmpty(tempUsrDetail.userID) ? "" : tempUsrDetail.userID);
            employeeId.setText(isEmpty(tempUsrDetail.empID) ? "" : tempUsrDetail.empID);
            timecard.setText(!isEmpty(tempUsrDetail.timecard) ? tempUsrDetail.timecard : "");
        }
    }

    private void openErrorPage(){
        // The same failureKeys string that drove the icons now chooses the target screen.
        String failureKeys = tempUsrDetail.failureKeys;
        Bundle bundle = new Bundle();
        bundle.putParcelable("storeDetails",tempUsrDetail);
        bundle.putString("headerTxt",FNStringUtil.getStringForID(R.string.registration_detail));
        // Personal-name failures are checked first. For "lastName,timecard" the personal wizard
        // opens, and its submit then forwards to the official-info wizard. If no listed key
        // matches, the click does nothing.
        if(failureKeys.contains("firstName") || failureKeys.contains("lastName")) {
            getHostActivity().updateFragment(new ERSRegPersonalInfoWizardFragment(), bundle, true);
        }else if(failureKeys.contains("empID") || failureKeys.contains("userID") || failureKeys.contains("timecard")) {
             getHostActivity().updateFragment(new ERSRegOfficialInfoWizardFragment(),bundle,true);
        }
    }

    private void shareRegistrationRequest() {
        // The request message is formatted with the first name, the last name, and the app name
        // twice, in that order.
        String share_info = FNStringUtil.getStringForID(R.string.share_request_msg, tempUsrDetail.firstName,
                tempUsrDetail.lastName,
                FNStringUtil.getStringForID(R.string.app_name),
                FNStringUtil.getStringForID(R.string.app_name));
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,share_info);
        // The MIME type comes from HttpContentType.TEXT_PLAIN, and the chooser title comes from
        // the share_request string.
        intent.setType(HttpContentType.TEXT_PLAIN.toString());

        startActivity(Intent.createChooser(intent, FNStringUtil.getStringForID(R.string.share_request)));
    }

    private void showInfoDialog(View v) {
        // The dialog object is built on every click, but it is shown only when one of the five
        // info icons was tapped.
        ERSRegistrationInfoDialog dialog = new ERSRegistrationInfoDialog(getHostActivity(), false);
        if (v.getId() == R.id.firstName_info || v.getId() == R.id.lastName_info || v.getId() == R.id.timecard_info ||
                v.getId() == R.id.empID_info || v.getId() == R.id.userID_info) {
            // All five icons show the same pending-info message.
            dialog.show(FNStringUtil.getStringForID(R.string.reg_pending_info_msg));
        }
    }
}
