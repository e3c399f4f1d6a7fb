/*
 * Shows one contact's picture, name, number and email and offers call, text and email actions. The
 * contact comes from the fragment arguments in getArgs, and every other method reads it, so it
 * must be set first. setAccessibility hides each action whose data is empty, and setClickListeners
 * attaches the listener only to those that have data. execute routes taps by view id, and a call
 * goes through a permission request that finishes in permissionGranted.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEEmpContact;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.ui.component.FNCellNumberField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

public class ContactDetailFragment extends ERSFragment {

    FNUserImage contactImg;
    FNTextView contactName;
    FNCellNumberField contactNo;
    FNTextView emailID;
    LinearLayout callViewContainer, msgViewContainer, emailViewContainer;

    private BNEEmpContact contact;

    @Override
    protected void getArgs() {
        contact = (BNEEmpContact) getParcelable("contact");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.contact_detail;
    }

    @Override
    protected void loadView() {
        contactImg = (FNUserImage) findViewById(R.id.contactImg);
        contactNo = (FNCellNumberField) findViewById(R.id.contactNo);
        emailID = (FNTextView) findViewById(R.id.userMailAdd);
        contactName = (FNTextView) findViewById(R.id.contactName);
        callViewContainer = (LinearLayout) findViewById(R.id.callViewContainer);
        msgViewContainer = (LinearLayout) findViewById(R.id.msgViewContainer);
        emailViewContainer = (LinearLayout) findViewById(R.id.emailViewContainer);
    }

    @Override
    protected void setClickListeners() {
        // Passing null leaves the container without a click handler when its number or email is
        // empty.
        callViewContainer.setOnClickListener(isNonEmptyStr(contact.getCellNumber()) ? this : null);
        msgViewContainer.setOnClickListener(isNonEmptyStr(contact.getCellNumber()) ? this : null);
        emailViewContainer.setOnClickListener(isNonEmptyStr(contact.emailID) ? this : null);
    }

    @Override
    protected void setAccessibility() {
        findViewById(R.id.minorEmpImage).setVisibility(contact.isMinor ? View.VISIBLE : View.GONE);
        findViewById(R.id.sharedEmpImage).setVisibility(contact.isShared ? View.VISIBLE : View.GONE);
        callViewContainer.setVisibility(isNonEmptyStr(contact.getCellNumber()) ? View.VISIBLE : View.GONE);
        msgViewContainer.setVisibility(isNonEmptyStr(contact.getCellNumber()) ? View.VISIBLE : View.GONE);
        emailViewContainer.setVisibility(isNonEmptyStr(contact.emailID) ? View.VISIBLE : View.GONE);
        // The actions row and its divider disappear only when both number and email are empty;
        // either one keeps them visible.
        findViewById(R.id.actions).setVisibility(isEmptyStr(contact.getCellNumber()) && isEmptyStr(contact.emailID) ? View.GONE : View.VISIBLE);
        findViewById(R.id.actions_divider).setVisibility(isEmptyStr(contact.getCellNumber()) && isEmptyStr(contact.emailID) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void dataToView() {
        contactNo.setReadOnly(true);
        contactNo.setValue(contact.getCellNumber());
        emailID.setText(contact.emailID);
        contactName.setText(contact.title);
        contactImg.setURL(contact.objUrl, contact.title, R.drawable.avatar);
    }

    @Override
    public void execute(View iterateView) {
        if (iterateView.getId() == R.id.callViewContainer) {
            TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(
                    Context.TELEPHONY_SERVICE));
            // A device whose phone type is none gets a dialog instead of a call.
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                FNUIUtil.showDialog(getActivity(), getString(R.string.callNotAvailable));
                return;
            }
            // The number is checked again here even though the listener is set only when it is
            // non-empty.
            if (isEmptyStr(contact.getCellNumber())) {
                FNUIUtil.showDialog(getActivity(), getString(R.string.phone_not_valid));
                return;
            }
            doCall();

        }
        // These are separate ifs rather than else branches, but the three view ids differ, so one
        // tap matches at most one branch.
        if (iterateView.getId() == R.id.msgViewContainer) {
            if (isEmptyStr(contact.getCellNumber())) {
                FNUIUtil.showDialog(getActivity(), getString(R.string.phone_not_valid));
                return;
            }
            FNUtil.sendSMSMessage(getContext(), contact.getCellNumber());
        }
        if (iterateView.getId() == R.id.emailViewContainer) {
            // Email needs a valid address, not just a non-empty one; an invalid address shows a
            // dialog instead.
            if (!FNUtil.isValidEmail(contact.emailID)) {
                FNUIUtil.showDialog(getActivity(), getString(R.string.email_not_valid));
                return;
            }
            FNUtil.sendEmail(getContext(), contact.emailID);
        }
    }

    // 508 is the request code for the call-phone permission
    private void doCall() {
        // The call itself is placed only after the host grants the permission and calls back into
        // permissionGranted.
        getHostActivity().requestPermission(508);
    }

    @Override
    public void permissionGranted(int requestCode) {
        // Only the code used in doCall places the call; other request codes are ignored.
        if (requestCode == 508) {
            FNUtil.doCall(getContext(), contact.getCellNumber());
        }
    }

    @Override
    public boolean showSiteName() {
        return true;
    }
}
