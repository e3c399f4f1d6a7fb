/*
 * First wizard step of registration, which collects email, names, contact number and country
 * dialing code. It is prefilled from a registration passed under "storeDetails", and the email
 * comes from the logged-in credentials. Submit validates, copies the views into the registration,
 * creating one if none was passed, and forwards it to ERSRegOfficialInfoWizardFragment under the
 * same key. Info icons open explanatory dialogs. The country-code row opens a region picker that
 * updates both the label and the registration.
 */
package com.ralrotix.foundation.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEUserRegistration;
import com.ralrotix.foundation.dialog.DeviceRegionDialog;
import com.ralrotix.foundation.dialog.ERSRegistrationInfoDialog;
import com.ralrotix.foundation.entity.DeviceRegion;
import com.ralrotix.foundation.factory.DeviceRegionFactory;
import com.ralrotix.foundation.service.ERSLoginService;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCellNumberField;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;

/**
 * Enter the Account details for proceeding with an account
 */
public class ERSRegPersonalInfoWizardFragment extends ERSFragment {

    private FNEditText emailID,firstName,lastName,middleName;
    /**
     * Can be null when no arguments were given. In that case getPersonalInfo creates it on the
     * first valid submit.
     */
    private BNEUserRegistration bneUserRegistration;
    private FNCellNumberField contactNum;
    private FNTextView headerInfo,countryCode;
    private FNButton submitButton;
    private FNFontViewField emailInfoIcon,firstNameIcon,lastNameIcon,middleNameIcon,mobileInfoIcon;
    private LinearLayout countryCodeContainer;

    @Override
    protected void getArgs() {
       // Other fragments use the same "storeDetails" key to pass the registration on.
       this.bneUserRegistration = (BNEUserRegistration) getParcelable("storeDetails");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.reg_personal_info_wizard_fragment;
    }

    @Override
    protected void loadView() {
        emailInfoIcon   = findViewById(R.id.email_info);
        firstNameIcon   = findViewById(R.id.firstName_info);
        lastNameIcon    = findViewById(R.id.lastName_info);
        middleNameIcon  = findViewById(R.id.middleName_info);
        emailID         = findViewById(R.id.email_id_edittext);
        middleName      = findViewById(R.id.middle_name_edittext);
        mobileInfoIcon  = findViewById(R.id.mobile_info);
        firstName       = findViewById(R.id.firstName_edittext);
        lastName        = findViewById(R.id.lastName_edittext);
        contactNum      = findViewById(R.id.contactNumber);
        submitButton    = findViewById(R.id.submit_btn);
        countryCode     = findViewById(R.id.country_code);
        countryCodeContainer = findViewById(R.id.country_code_container);
        headerInfo      = findViewById(R.id.header_info);
    }

    @Override
    protected void setClickListeners() {
        submitButton.setOnClickListener(this);
        lastNameIcon.setOnClickListener(this);
        middleNameIcon.setOnClickListener(this);
        firstNameIcon.setOnClickListener(this);
        emailInfoIcon.setOnClickListener(this);
        mobileInfoIcon.setOnClickListener(this);
        countryCodeContainer.setOnClickListener(this);
    }

    @Override
    protected void dataToView() {
        // The container backgrounds are styled before any data is set.
        getRoundedView();
        // The email always comes from the login credentials, never from the passed registration.
        // It is empty when there are no credentials.
        emailID.setText(emailID());
        // The other fields are prefilled only when a registration was passed, so a new sign-up
        // starts blank.
        if(isNonEmpty(bneUserRegistration)) {
            contactNum.setText(bneUserRegistration.contactNumber);
            firstName.setText(bneUserRegistration.firstName);
            lastName.setText(bneUserRegistration.lastName);
            middleName.setText(bneUserRegistration.middleName);
        }
        // A missing registration or an empty code falls back to the device region's country code.
        countryCode.setText(isEmpty(bneUserRegistration) || isEmpty(bneUserRegistration.isdCode) ? DeviceRegionFactory.factory().deviceRegion().countryCode() : bneUserRegistration.isdCode);
        // The email is editable only when no login email was filled in. A credential-supplied
        // address stays locked.
        emailID.setEnabled(isEmptyView(emailID));
        headerInfo.setText(FNStringUtil.getStringForID(R.string.reg_personal_info_header,FNStringUtil.getStringForID(R.string.app_name)));
    }

    @Override
    public void execute(View view) {
        ERSRegistrationInfoDialog dialog = new ERSRegistrationInfoDialog(getHostActivity(),false);
        if(view.getId() == R.id.submit_btn) {
            // An invalid form stops here. The registration is left untouched and the user stays on
            // this step.
            if (!isValidRequest()) {
                return;
            }
            // Fields are copied only after validation, so a bundled registration always holds
            // values that passed isValidRequest.
            getPersonalInfo();

            Bundle bundle = new Bundle();
            bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.registration_detail));
            bundle.putParcelable("storeDetails", bneUserRegistration);
            // The same registration object, now updated, goes to the official-info step.
            getHostActivity().updateFragment(new ERSRegOfficialInfoWizardFragment(),bundle, true);
        }else if(view.getId() == R.id.email_info){
            dialog.show(R.string.reg_email_info_msg);
        }else if(view.getId() == R.id.firstName_info){
            dialog.show(R.string.reg_fName_info_msg);
        }else if(view.getId() == R.id.lastName_info){
            dialog.show(R.string.reg_lName_info_msg);
        }else if(view.getId() == R.id.middleName_info){
            dialog.show(R.string.reg_mName_info_msg);
        }else if(view.getId() == R.id.mobile_info){
            dialog.show(R.string.reg_mob_info_msg);
        }else if(view.getId() == R.id.country_code_container) {
            // The anonymous subclass receives the picked region when the dialog closes.
            DeviceRegionDialog deviceRegionDialog = new DeviceRegionDialog(getHostActivity()) {
                @Override
                public void dismissDialog(DeviceRegion deviceRegion) {
                    // The picked code is stored on the registration, when there is one, right
                    // away, not only on submit.
                    if (isNonEmpty(bneUserRegistration)) bneUserRegistration.isdCode = deviceRegion.countryCode();
                    countryCode.setText(deviceRegion.countryCode());
                    notifyListItemDateSetChanged();
                }
            };
            deviceRegionDialog.show();
        }
    }

    private void getRoundedView() {
        // One radius is shared by all five boxes. Each box gets a white fill, a light-gray border
        // colour and a zero third argument.
        int radius = FNUIUtil.getDimensionInt(R.dimen._5dp);
        FNUIUtil.setBackgroundRect(findViewById(R.id.email_container), android.R.color.white, R.color.light_gray_color, 0, radius);
        FNUIUtil.setBackgroundRect(findViewById(R.id.contact_container),android.R.color.white,R.color.light_gray_color,0,radius);
        FNUIUtil.setBackgroundRect(findViewById(R.id.firstName_container),android.R.color.white,R.color.light_gray_color,0,radius);
        FNUIUtil.setBackgroundRect(findViewById(R.id.lastName_container),android.R.color.white,R.color.light_gray_color,0,radius);
        FNUIUtil.setBackgroundRect(findViewById(R.id.middle_name_container),android.R.color.white,R.color.light_gray_color,0,radius);
    }

    private void getPersonalInfo() {
        // Existing fields such as failureKeys or isdCode on a passed registration are kept. Only
        // the fields below are overwritten.
        if(isEmpty(bneUserRegistration)) bneUserRegistration = new BNEUserRegistration();
        bneUserRegistration.firstName  = getTextFromView(firstName);
        bneUserRegistration.lastName   = getTextFromView(lastName);
        bneUserRegistration.contactNumber  = contactNum.getValue();
        bneUserRegistration.middleName = getTextFromView(middleName);
        bneUserRegistration.emailID    = getTextFromView(emailID);
        // The code is read back from the label, so whatever the picker or the device-region
        // fallback last displayed is what gets saved.
        bneUserRegistration.isdCode    = getTextFromView(countryCode);
    }

    private boolean isValidRequest() {
        // Zero means no error. Otherwise it holds the string resource id of the first rule that
        // failed.
        int errMsg = 0;
        // First and last name are mandatory. The phone number is optional, but if one is entered
        // it must pass isValidPhoneNumber, so a blank number is accepted and a short one is
        // rejected.
        if(isEmptyView(firstName) || isEmptyView(lastName))
            errMsg = R.string.fill_mandatory_fields;
        else if(isNonEmptyStr(contactNum.getValue()) && !contactNum.isValidPhoneNumber())
            errMsg = R.string.phone_num_less_digit;

        if(errMsg != 0) {
            // The error is anchored to the headerFragment view of the application's current
            // activity, not to this fragment's own views.
            FNUIUtil.showErrorIndicator(getContext(), FNStringUtil.getStringForID(errMsg), FNApplicationHelper.application().getActivity().findViewById(R.id.headerFragment));
            return false;
        }
        return true;
    }

    //Returns the login credentials' email id, or an empty string
    private String emailID(){
        // The factory is looked up twice, once for the null check and once for the read.
        if(isNonEmpty(FNLoginServiceFactory.factory(ERSLoginService.class).loginCredentials)) {
            return FNLoginServiceFactory.factory(ERSLoginService.class).loginCredentials.getEmailId();
        }
        return "";
    }
}
