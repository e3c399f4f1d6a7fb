/*
 * Last registration step: it collects the time card, employee ID and user ID, then submits
 * everything gathered in the earlier steps. The registration object comes in under "storeDetails",
 * and dataToView prefills the three fields from it. Submit first needs at least one ID, then
 * copies the fields into that object and sends every collected field in one request. On the
 * response it either opens the password screen, when the company password is reported as not yet
 * created, or shows a submitted-status or pending-status fragment chosen from the returned
 * temporary user's status text.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNECompanyResponse;
import com.ralrotix.foundation.bean.BNEUserRegistration;
import com.ralrotix.foundation.dialog.ERSRegistrationInfoDialog;
import com.ralrotix.foundation.service.ERSLoginService;
import com.ralrotix.foundation.ui.activity.ERSPasswordActivity;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.FNView;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;

public class ERSRegOfficialInfoWizardFragment extends ERSFragment {

    private BNEUserRegistration bneUserRegistration;
    private FNEditText timeCard;
    private FNEditText empId;
    private FNEditText userId;
    private FNFontViewField timeCardInfoIcon;
    private FNFontViewField empInfoIcon;
    private FNFontViewField userInfoIcon;
    private FNButton submitButton;

    @Override
    protected int fragmentLayout() {
        return R.layout.reg_official_info_wizard_fragment;
    }

    @Override
    protected void getArgs() {
        bneUserRegistration = (BNEUserRegistration) getParcelable("storeDetails");
    }

    @Override
    protected void loadView() {
        timeCardInfoIcon = findViewById(R.id.time_card_info);
        empInfoIcon = findViewById(R.id.emp_id_info);
        userInfoIcon = findViewById(R.id.user_id_info);
        timeCard = findViewById(R.id.timecard_edittext);
        empId = findViewById(R.id.empId_edittext);
        userId = findViewById(R.id.userId_editText);
        submitButton = findViewById(R.id.submit_btn);
    }

    @Override
    protected void setClickListeners() {
        submitButton.setOnClickListener(this);
        timeCardInfoIcon.setOnClickListener(this);
        empInfoIcon.setOnClickListener(this);
        userInfoIcon.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        int radius = FNUIUtil.getDimensionInt(R.dimen._5dp);
        FNUIUtil.setBackgroundRect(findViewById(R.id.employee_id_container), android.R.color.white, R.color.light_gray_color, 0, radius);
        FNUIUtil.setBackgroundRect(findViewById(R.id.time_card_container), android.R.color.white, R.color.light_gray_color, 0, radius);
        FNUIUtil.setBackgroundRect(findViewById(R.id.user_id_container), android.R.color.white, R.color.light_gray_color, 0, radius);
        submitButton.setText(R.string.submit);
    }

    @Override
    protected void dataToView() {
        if (isNonEmpty(bneUserRegistration)) {
            timeCard.setText(bneUserRegistration.timecard);
            userId.setText(bneUserRegistration.userID);
            empId.setText(bneUserRegistration.empID);
        }
    }

    @Override
    public void execute(View clkView) {
        ERSRegistrationInfoDialog dialog = new ERSRegistrationInfoDialog(getHostActivity(), false);
        if (clkView.getId() == R.id.time_card_info) {
            dialog.show(R.string.reg_timecard_info_msg);
        } else if (clkView.getId() == R.id.emp_id_info) {
            dialog.show(R.string.reg_empId_info_msg);
        } else if (clkView.getId() == R.id.user_id_info) {
            // Only the user-ID info dialog is built with true. The shared dialog from above goes
            // unused on this path.
            ERSRegistrationInfoDialog infoDialog = new ERSRegistrationInfoDialog(getHostActivity(), true);
            infoDialog.show(R.string.reg_userId_info_msg);
        } else if (clkView.getId() == R.id.submit_btn) {
            registerUserRequest(clkView);
        }
    }

    private void registerUserRequest(View clkView) {
        // Validation runs before the fields are copied, so a rejected submit leaves the
        // registration object as it was.
        if (!isValidRequest())
            return;
        bneUserRegistration.timecard = getTextFromView(timeCard);
        bneUserRegistration.empID = getTextFromView(empId);
        bneUserRegistration.userID = getTextFromView(userId);

        // The request is tied to the clicked view through FNView. The keys below are the
        // server-side field names, and storeNumber and storeAddress come from idenNo and address,
        // which earlier steps filled.
        FNHttpRequest request = ersApplication().initRequest("AjaxBean_registerationUsingGoogleDetail", new FNView(clkView));
        request.addToObjectHash("emailID", bneUserRegistration.emailID);
        request.addToObjectHash("firstName", bneUserRegistration.firstName);
        request.addToObjectHash("lastName", bneUserRegistration.lastName);
        request.addToObjectHash("contactNumber", bneUserRegistration.contactNumber);
        request.addToObjectHash("storeNumber", bneUserRegistration.idenNo);
        request.addToObjectHash("storeAddress", bneUserRegistration.address);
        request.addToObjectHash("userID", bneUserRegistration.userID);
        request.addToObjectHash("timecard", bneUserRegistration.timecard);
        request.addToObjectHash("empID", bneUserRegistration.empID);
        request.addToObjectHash("schemaName", bneUserRegistration.schema);
        request.addToObjectHash("brandName", bneUserRegistration.brandName);
        request.setShowInfo(false);
        request.setResultEntityType(BNECompanyResponse.class);

        FNHttpUtil.doRequest(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq iHTTPReq, FNHttpResponse response) {
                BNECompanyResponse bneCompanyResponse = (BNECompanyResponse) response.resultObject();
                if (isNonEmpty(bneCompanyResponse)) {
                    // Only a present, false flag leads to the password screen. A true or missing
                    // flag goes to the status branch.
                    if (isNonEmpty(bneCompanyResponse.isCompanyPwdCreated) && !bneCompanyResponse.isCompanyPwdCreated) {
                        ersApplication().setCompanyResponse(bneCompanyResponse);
                        Intent passwordScreen = new Intent(application().getActivity(), ERSPasswordActivity.class);
                        passwordScreen.putExtra("isCompanyPwdCreated", bneCompanyResponse.isCompanyPwdCreated);
                        passwordScreen.putExtra("selectedCompanyPK", bneCompanyResponse.companyPK);
                        passwordScreen.putExtra("toastMsg",
                                FNStringUtil.getStringForID(R.string.reg_successfully_toast, FNStringUtil.getStringForID(R.string.app_name)));
                        passwordScreen.putExtra("bneUserRegistrationDetail",bneUserRegistration);
                        // The mobile password held by the login service is stored under its email
                        // ID before the password activity starts.
                        ersApplication().storeMobPassword(ersLoginService().loginCredentials.getEmailId(), ersLoginService().loginCredentials.mobPassword);
                        ersApplication().getActivity().startActivity(passwordScreen);
                    } else {
                        if (isNonEmpty(bneCompanyResponse.tempUsrDetail) && isNonEmpty(bneCompanyResponse.tempUsrDetail.status)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.registration_status));
                            bundle.putString("firstName", bneCompanyResponse.tempUsrDetail.firstName);
                            bundle.putString("lastName", bneCompanyResponse.tempUsrDetail.lastName);
                            // The returned temporary user goes on as "storeDetails", the key the
                            // status fragments receive.
                            bundle.putParcelable("storeDetails", bneCompanyResponse.tempUsrDetail);
                            // The submitted check runs first, so a status whose text contains both
                            // resource strings opens ERSRegStatusFragment. A status matching
                            // neither string, or a missing tempUsrDetail, leaves the screen
                            // unchanged.
                            if (bneCompanyResponse.tempUsrDetail.status.contains(FNStringUtil.getStringForID(R.string.submitted))) {
                                getHostActivity().updateFragment(new ERSRegStatusFragment(), bundle, true);
                            } else if (bneCompanyResponse.tempUsrDetail.status.contains(FNStringUtil.getStringForID(R.string.pending))) {
                                getHostActivity().updateFragment(new ERSRegPendingStatusFragment(), bundle, true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onHttpFailure(IHTTPReq iHTTPReq, FNHttpResponse response) {

            }
        }, request);
    }

    private boolean isValidRequest() {
        // msgID is non-zero only when all three fields are empty. For example, a filled time card
        // with empty employee and user IDs gives 0 and passes.
        int msgID = isEmptyView(timeCard) && isEmptyView(userId) && isEmptyView(empId) ?
                R.string.enter_atleast_oneID
                : 0;
        if (msgID != 0) {
            // The error indicator is anchored to the header fragment view of the application's
            // current activity rather than to this fragment's own views.
            FNUIUtil.showErrorIndicator(getContext(), FNStringUtil.getStringForID(msgID),
                    FNApplicationHelper.application().getActivity().findViewById(R.id.headerFragment));
            return false;
        }
        return true;
    }

    public ERSLoginService ersLoginService() {
        // Looks the service up through the factory on every call. registerUserRequest uses it
        // twice in a row to read the login credentials.
        return FNLoginServiceFactory.factory(ERSLoginService.class);
    }

}
