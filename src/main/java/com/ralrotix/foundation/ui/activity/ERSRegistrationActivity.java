/*
 * Hosts the registration flow and chooses its first page from the registration record passed in.
 * openFragment picks among four fragments from the pending flag, the record's status and whether
 * it has an address. initView passes the record and the user's name to that fragment in a bundle.
 * Back presses are handled by the page fragment first.
 */
package com.ralrotix.foundation.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEUserRegistration;
import com.ralrotix.foundation.ui.fragment.ERSRegBrandStoreWizardFragment;
import com.ralrotix.foundation.ui.fragment.ERSRegPendingStatusFragment;
import com.ralrotix.foundation.ui.fragment.ERSRegPersonalInfoWizardFragment;
import com.ralrotix.foundation.ui.fragment.ERSRegStatusFragment;
import com.ralrotix.foundation.ui.fragment.HelpHeaderFragment;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.util.FNStringUtil;

public class ERSRegistrationActivity extends ERSActivity{

    private boolean isPendingStatus;
    private BNEUserRegistration bneUserRegistration;

    @Override
    protected void getArgs() {
        // The record must be present: initView and openFragment read its fields without a null
        // check.
        bneUserRegistration = getIntent().getParcelableExtra("storeDetails");
        isPendingStatus = getIntent().getBooleanExtra("isPendingStatus",false);
    }

    @Override
    public void execute(View v) {

    }

    @Override
    protected int layoutResID() {
        return R.layout.help_activity_layout;
    }

    @Override
    protected void setMainLayout() {
        mainView=findViewById(R.id.mainLayout);
    }

    @Override
    protected void initView() {
        // Requesting the feature is kept ahead of super.initView, since Android accepts window
        // features only before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.initView();
        Bundle pageBundle=new Bundle();
        // openFragment runs before the record is put in the bundle, so an address copied from
        // tempAddress is already in the object the fragment receives.
        FNFragment pageFragment=openFragment();
        pageBundle.putParcelable("storeDetails",bneUserRegistration);
        pageBundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.registration_detail));
        pageBundle.putString("firstName", bneUserRegistration.firstName);
        pageBundle.putString("lastName", bneUserRegistration.lastName);
        updateFragment(pageFragment,pageBundle,true);

    }

    @Override
    protected FNFragment headerFragmentInstance() {
        return new HelpHeaderFragment();
    }

    @Override
    public void onBackPressed() {
        // The activity reacts only when the page fragment returns true; at the last back-stack
        // entry it finishes instead of popping, so the screen is never left empty.
        if(getPageFragment()!=null &&getPageFragment().onBackPressed()){
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            }else{
            super.onBackPressed();
            }
        }

    }

    /**
     * Order matters: pending status wins, then submitted, both only with the pending flag and
     * compared case-insensitively. Otherwise a missing address is filled from tempAddress and the
     * brand/store step opens; with an address, the personal-info step opens.
     */
    private FNFragment openFragment(){
        if(isPendingStatus && isNonEmpty(bneUserRegistration)
                && bneUserRegistration.status.equalsIgnoreCase(FNStringUtil.getStringForID(R.string.pending)))
            return new ERSRegPendingStatusFragment();
        else if(isPendingStatus && bneUserRegistration.status.equalsIgnoreCase(FNStringUtil.getStringForID(R.string.submitted)))
            return new ERSRegStatusFragment();
        else {
            if (isEmpty(bneUserRegistration.address)) {
                bneUserRegistration.address = bneUserRegistration.tempAddress;
                return new ERSRegBrandStoreWizardFragment();
            }
            return new ERSRegPersonalInfoWizardFragment();
        }
    }
}
