/*
 * Shows and edits the current user's profile: picture, phone number, email, notification and
 * threshold preferences, and a biometric login switch. loadView binds the widgets, and getRequest
 * builds the page-load request for profile data. When that request succeeds, onHttpSuccess stores
 * the returned EOCustUser and calls dataToView and then setAccessibility, so the server-backed
 * fields and the save button depend on that response. Saving validates the phone number and
 * threshold, persists the threshold locally and posts updateCustUser; a picked image is uploaded
 * by savePhotoOnServer and shown from the returned URL. The persisted "enableTouchID" string is
 * read and written by the switch listener, biometricConsent and dataToView.
 */
package com.ralrotix.foundation.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOAttachment;
import com.ralrotix.foundation.entity.EOCustUser;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.entity.FNView;
import com.android.foundation.factory.FNResponseUtilFactory;
import com.android.foundation.filepicker.FNFilePicker;
import com.android.foundation.filepicker.listener.FilePickerCallback;
import com.android.foundation.filepicker.model.MediaFile;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNCellNumberField;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNTextSwitch;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;

public class ProfileFragment extends ERSFragment {

    private FNCellNumberField contactNo;
    private FNTextSwitch allowToViewContactInfo;
    private FNTextSwitch enableTouchId, enableEmail, enablePushNotification, enableThreshold;
    private FNTextView userMailAdd, contactNoLbl, loginUserName;
    private FNButton saveButton;
    /**
     * Empty until the getProfileData response arrives; dataToView and setAccessibility test it
     * with isEmpty, so the save button and server-backed fields wait for that load.
     */
    EOCustUser eoCustUser;
    /**
     * Keys for the locally persisted threshold settings, read in setAccessibility and written in
     * updateCustUserInfo.
     */
    public static String isThresholdEnable = "isThresholdEnable", thresholdValue = "thresholdValue";
    public FNEditText thresholdText;
    FNCardView blockedUserCard, privacyContainerView, emailViewLayout;
    private FNUserImage profileImage;


    @Override
    protected int fragmentLayout() {
        return R.layout.profile;
    }

    @Override
    protected void loadView() {
        blockedUserCard = (FNCardView) findViewById(R.id.blocked_user_card);
        contactNoLbl = (FNTextView) findViewById(R.id.phoneview);
        profileImage = (FNUserImage) findViewById(R.id.profileImg);
        loginUserName = (FNTextView) findViewById(R.id.loginUserName);
        contactNo = (FNCellNumberField) findViewById(R.id.contactNo);
        userMailAdd = (FNTextView) findViewById(R.id.userMailAdd);
        allowToViewContactInfo = (FNTextSwitch) findViewById(R.id.allowToViewContactInfo);
        privacyContainerView = (FNCardView) findViewById(R.id.privacyContainerView);
        saveButton = (FNButton) findViewById(R.id.submitButton);
        enableEmail = (FNTextSwitch) findViewById(R.id.isEnableEmail);
        enablePushNotification = (FNTextSwitch) findViewById(R.id.isEnableNotifications);
        emailViewLayout = (FNCardView) findViewById(R.id.emailviewLayout);
        FNUIUtil.setBackground(FNUIUtil.getRectShape(0, 0f), userMailAdd);
        enableThreshold = (FNTextSwitch) findViewById(R.id.enable_threshold);
        thresholdText = (FNEditText) findViewById(R.id.threshold_edit_text);
        enableTouchId = (FNTextSwitch) findViewById(R.id.enable_touchId);

    }

    @Override
    protected void setAccessibility() {
        blockedUserCard.setVisibility(currentUser().enableBlockUnblockInChitchat() ? View.VISIBLE : View.GONE);
        profileImage.setEnabled(currentUser().allowUserToUploadProfilePicture());
        findViewById(R.id.sharedEmployeeLayout).setVisibility(currentUser().allowUserToUploadProfilePicture() ? View.VISIBLE : View.GONE);
        findViewById(R.id.allowToViewContactInfoLayout).setVisibility(View.GONE);
        contactNo.setVisibility(currentUser().hidePhoneNoForUsers() ? View.GONE : View.VISIBLE);
        contactNoLbl.setVisibility(currentUser().hidePhoneNoForUsers() ? View.GONE : View.VISIBLE);
        // Hidden when phone numbers are hidden or before profile data has loaded; because
        // onHttpSuccess re-runs setAccessibility after storing eoCustUser, the button appears once
        // the load succeeds.
        saveButton.setVisibility(currentUser().hidePhoneNoForUsers() || isEmpty(eoCustUser) ? View.GONE : View.VISIBLE);
        findViewById(R.id.cancelButton).setVisibility(View.GONE);
        // Each of the three settings groups below makes privacyContainerView visible when it is
        // shown, and nothing here hides it again.
        if (ersApplication().showThresholdSettingInDAR() && currentUser().enableRanking()) {
            findViewById(R.id.threshold_container).setVisibility(View.VISIBLE);
            // Falls back to "20" and enabled when nothing has been persisted yet.
            thresholdText.setText(application().getPersistedString(thresholdValue, "20"));
            enableThreshold.setChecked(application().getPersistedBoolean(isThresholdEnable, true));
            privacyContainerView.setVisibility(View.VISIBLE);
        }
        // The email and notification group needs all three conditions: the app setting is on, the
        // user is not a login user or has at most one site, and notification preferences are not
        // hidden.
        if (ersApplication().showEmailAndNotificationSettingInSch() && (!currentUser().isUserLogin() || currentUser().getSitesForCustAppMap().size() <= 1)
                && !currentUser().hideNotificationPref()) {
            findViewById(R.id.email_and_notification_container).setVisibility(View.VISIBLE);
            privacyContainerView.setVisibility(View.VISIBLE);
        }

        // Touch ID is offered only on a non-shared device where the app allows it and a biometric
        // is enrolled.
        if (!ersApplication().isSharedDevice() && application().allowTouchIDAuth() && FNUtil.hasEnrolledTouchID(getContext())) {
            findViewById(R.id.touchId_container).setVisibility(View.VISIBLE);
            privacyContainerView.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public FNHttpRequest getRequest() {
        // Profile data is fetched for selectedObject().scuPK and parsed into an EOCustUser, which
        // onHttpSuccess handles under the "getProfileData" action id.
        FNHttpRequest request = ersApplication().initRequest("getProfileData",
                new FNView("PAGE_LOAD", "PAGE_LOAD"));
        request.setResultEntityType(EOCustUser.class);
        request.addToQueryParamHash("headerID", selectedObject().scuPK);
        return request;
    }

    @Override
    protected void setClickListeners() {
        saveButton.setOnClickListener(this);
        blockedUserCard.setOnClickListener(this);
        profileImage.setOnClickListener(this);

        // With a biometric enrolled, turning the switch off, or turning it on after consent was
        // already stored, writes the flag at once; the first switch-on goes through
        // biometricConsent instead. Without an enrolled biometric, switching on is reverted and an
        // error is shown.
        enableTouchId.setOnSwitchChangeListener(new FNTextSwitch.OnSwitchChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (FNUtil.hasEnrolledTouchID(getHostActivity())) {
                    // For example, if the stored value is "false" and the user switches on,
                    // neither condition holds, so the consent dialog opens; switching off always
                    // stores "false".
                    if (FNObjectUtil.boolValue(application().getPersistedString("enableTouchID")) || !isChecked) {
                        application().persistString("enableTouchID", isChecked ? "true" : "false");
                    } else {
                        biometricConsent();
                    }
                } else if (isChecked) {
                    enableTouchId.setChecked(false);
                    showErrorIndicator(R.string.biometric_setting);
                }
            }
        }, false);

    }

    @Override
    protected void dataToView() {
        // Styling, picture and name are applied on every call, including before profile data
        // exists; the early return below skips only the server-backed fields.
        FNUIUtil.setBackgroundRect(emailViewLayout, android.R.color.white, getDimension(R.dimen._10dp));
        FNUIUtil.setBackgroundRect(userMailAdd, R.color.edittext_readonly, getDimension(R.dimen._10dp));
        FNUIUtil.setBackgroundRect(contactNo, android.R.color.transparent, getDimension(R.dimen._10dp));
        userMailAdd.setSelected(true);
        float r = getDimension(R.dimen._5dp);
        // One radius is given for each of the eight values, so every corner gets the same 5dp
        // rounding.
        float[] corner = new float[]{r, r, r, r, r, r, r, r};
        FNUIUtil.setBackgroundRound(contactNo, android.R.color.transparent, R.color.lighterGrey, 2, corner);
        FNUIUtil.setBackgroundRound(thresholdText, android.R.color.transparent, R.color.lighterGrey, 2, corner);
        profileImage.setURL(currentUser().objUrl, currentUser().getTitle(), R.drawable.avatar);
        loginUserName.setText(currentUser().getTitle());
        if (isEmpty(eoCustUser)) return;
        // Org-level flags from the server enable or disable each switch, and a disabled switch is
        // drawn at half opacity.
        enableEmail.setEnabled(eoCustUser.enabledEmailServicesOrgLevel());
        enableEmail.setAlpha(eoCustUser.enabledEmailServicesOrgLevel() ? 1 : .5f);
        enablePushNotification.setEnabled(eoCustUser.enabledNotificationOrgLevel());
        enablePushNotification.setAlpha(!eoCustUser.enabledNotificationOrgLevel() ? .5F : 1);

        contactNo.setValue(eoCustUser.getPhoneNumber());
        userMailAdd.setText(eoCustUser.emailID);

        enableEmail.setChecked(eoCustUser.isEmailEnable());
        enablePushNotification.setChecked(eoCustUser.isEmailPushNotification());
        allowToViewContactInfo.setChecked(eoCustUser.showContactInfo());
        // Replaces the fragment-wide listener set in setClickListeners for this card with one that
        // opens BlockedUsersFragment, titled by the BLOCKED_USERS string.
        blockedUserCard.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View clickedView) {
                Bundle bundle = new Bundle();
                bundle.putString("headerTxt", getString(R.string.BLOCKED_USERS));
                updateFragment(new BlockedUsersFragment(), bundle);
            }
        });
        // Turning the threshold off greys out and disables the threshold field, and turning it on
        // restores the transparent background and re-enables it.
        enableThreshold.setOnSwitchChangeListener(new FNTextSwitch.OnSwitchChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                FNUIUtil.setBackgroundRound(thresholdText, isChecked ? android.R.color.transparent : R.color.gray, R.color.lighterGrey, 2, corner);
                thresholdText.setEnabled(isChecked);

            }

        });
        // If biometric enrolment has been removed, the stored flag is forced to "false" so the
        // switch below cannot show as on.
        if (!FNUtil.hasEnrolledTouchID(getHostActivity()))
            application().persistString("enableTouchID", "false");
        enableTouchId.setChecked(FNObjectUtil.boolValue(application().getPersistedString("enableTouchID")));
    }

    /**
     * The dialog's submit button stores "true" and checks the switch; any other button stores
     * "false" and unchecks it, so the switch matches the stored flag.
     */
    private void biometricConsent() {
        new FNAlertDialog(getContext(), true, false) {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                application().persistString("enableTouchID", view.getId() == R.id.submitButton ? "true" : "false");
                enableTouchId.setChecked(view.getId() == R.id.submitButton);
            }
        }.show(R.string.biometric_confirm_msg);
    }

    /**
     * Handles the image and save clicks routed to this fragment; the image picker's result arrives
     * in updateOnResult.
     */
    @Override
    public void execute(View view) {
        if (view.getId() == R.id.profileImg) {
            FNUtil.startImagePicker(getHostActivity());
        } else if (view.getId() == R.id.submitButton) updateCustUserInfo();
    }

    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent data) {
        // 510: image picker request code
        if (requestCode == 510 && resultCode == Activity.RESULT_OK)
            FNFilePicker.getPickedFiles(getContext(), data, new FilePickerCallback() {
                @Override
                public void onSuccess(ArrayList<MediaFile> arrayList) {
                    // Only the first picked file is uploaded.
                    savePhotoOnServer(arrayList.get(0));
                }

                @Override
                public void onError() {

                }
            });
    }

    /**
     * The picked file's encoded content, name, size and MIME type are packed into an EOAttachment,
     * and objectMapForKeys sends just those four fields, named in a "~"-separated list. The user
     * is identified by fkUsrMainID for login users and by empNum otherwise, both taken from scuPK.
     * The response is read at the "data~fileURL" key as a String.
     */
    private void savePhotoOnServer(MediaFile photoDetail) {
        EOAttachment eoPhoto = new EOAttachment();
        eoPhoto.data = photoDetail.getEncodedStringWithoutFileInfo();
        eoPhoto.fileName = photoDetail.getFileNameWithExtension();
        eoPhoto.fileSize = photoDetail.getSize();
        eoPhoto.fileType = photoDetail.getMimeType();

        FNHttpRequest request = ersApplication().initRequest("updateProfileImage", profileImage);
        request.addToObjectHash("attachmentDetail", eoPhoto.objectMapForKeys("data~fileName~fileSize~fileType"));
        if (ersApplication().eoSelectedObject().isUserLogin)
            request.addToObjectHash("fkUsrMainID", ersApplication().eoSelectedObject().scuPK);
        else
            request.addToObjectHash("empNum", ersApplication().eoSelectedObject().scuPK);

        request.setResultEntityType(String.class);
        request.setResultKey("data~fileURL");
        startHttpWorker(this, request);
    }

    private void updateCustUserInfo() {
        // Validation runs in order: the phone number first, then the threshold if its section is
        // active; either failure shows an error and sends nothing.
        if (!contactNo.isValidPhoneNumber()) {
            showErrorIndicator(R.string.phone_num_less_digit);
            return;
        }
        if (ersApplication().showThresholdSettingInDAR() && currentUser().enableRanking()) {
            if (isEmpty(getTextFromView(thresholdText))) {
                showErrorIndicator(R.string.threshold_error_dialog);
                return;
            } else {
                // The threshold settings are persisted before the request is sent, so they are
                // kept locally whatever the server replies.
                application().persistString(thresholdValue, getTextFromView(thresholdText));
                application().persistBoolean(isThresholdEnable, enableThreshold.isChecked());
            }
        }

        FNHttpRequest request = ersApplication().initRequest("updateCustUser", new FNView(saveButton));
        // The phone number is sent only when non-empty; the three switch values are always sent.
        if (isNonEmptyStr(contactNo.getValue()))
            request.addToObjectHash("phoneNumber", contactNo.getValue());
        request.addToObjectHash("showContactInfo", allowToViewContactInfo.isChecked());
        request.addToObjectHash("isEmailEnable", enableEmail.isChecked());
        request.addToObjectHash("enablePushNotification", enablePushNotification.isChecked());
        // Registers the profileSaved message for this request's action id with the shared response
        // util.
        FNResponseUtilFactory.util().addToMap(request.actionId(), R.string.profileSaved);
        request.setResultEntityType(EOCustUser.class);
        startHttpWorker(this, request);
    }

    @Override
    public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse httpResponse) {
        // Only the image upload and profile load are handled here; any other action id, including
        // updateCustUser, matches no case and does nothing.
        switch (httpReq.actionId()) {
            case "updateProfileImage":
                // The result is the uploaded image's URL, which refreshes both the slider and the
                // profile picture.
                updateImageOnSlider((String) httpResponse.resultObject());
                profileImage.setURL((String) httpResponse.resultObject(), currentUser().getTitle(), R.drawable.avatar);
                break;
            case "getProfileData":
                // The base handler runs first, then the profile is stored; dataToView must run
                // before setAccessibility, which checks eoCustUser.
                super.onHttpSuccess(httpReq, httpResponse);
                eoCustUser = (EOCustUser) httpResponse.resultObject();
                dataToView();
                setAccessibility();
                break;
        }
    }

}
