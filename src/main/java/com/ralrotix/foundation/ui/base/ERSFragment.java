/*
 * Abstract fragment base with the same session accessors as ERSDialog. It maps FNFragment's
 * global-date hooks onto the current user, so a date set from one fragment is what any other
 * fragment reads back through currentUser. It also adds small helpers for colour parsing, list
 * checks and slider image updates, plus empty hooks for subclasses.
 */
package com.ralrotix.foundation.ui.base;

import android.graphics.Color;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.bean.BNECompanyResponse;
import com.ralrotix.foundation.entity.EOCurrentUser;
import com.ralrotix.foundation.entity.EOLoginResponse;
import com.ralrotix.foundation.entity.EOSelectedObject;
import com.ralrotix.foundation.entity.EOSiteMain;
import com.ralrotix.foundation.helper.IERSApplicationHelper;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.util.FNEnum;

import java.util.List;

public abstract class ERSFragment extends FNFragment implements IERSApplicationHelper {


    /**
     * The global date lives on the current user object rather than in the fragment.
     */
    @Override
    protected void setGlobalDate(FNDate date){
        currentUser().selectedDate = date;
    }
    @Override
    protected FNDate getGlobalDate(FNEnum enumDate){
       return currentUser().getSelectedDate(enumDate);
    }

    /**
     * Stores the URL on the current user, then pushes it to the host; the host activity must be an
     * ERSMainActivity or the cast throws ClassCastException.
     */
    public void updateImageOnSlider(String imageUrl){
        currentUser().objUrl = imageUrl;
        ((ERSMainActivity) getHostActivity()).updateImageOnSlider(imageUrl);
    }
    public ERSApplication ersApplication() {
        return FNApplicationHelper.application(ERSApplication.class);
    }

    /**
     * Reads storeOpenIndex from the current user's selected site.
     */
    protected int getStoreOpenIndex(){
        return selectedSite().storeOpenIndex;
    }

    public EOCurrentUser currentUser() {
        return ersApplication().getCurrentUser();
    }


    @Override
    public BNECompanyResponse ssoLoginResponse() {
        return ersApplication().getCompanyResponse();
    }

    public EOLoginResponse loginResponse() {
        return ersApplication().getLoginResponse();
    }

    public EOSiteMain selectedSite() {
        return currentUser().selectedSite();
    }

    @Override
    public EOSelectedObject selectedObject() {
        return ersApplication().eoSelectedObject();
    }


    /**
     * Returns 0, which is fully transparent, for any string Color.parseColor rejects, including
     * null. For example, "#FF0000" gives 0xFFFF0000, which is -65536 as an int.
     */
    protected int parseColor(String colorString){
        int i= 0;
        try {
            i = Color.parseColor(colorString);
        }catch (Exception e){
            i = 0;
        }
        return i;
    }

    public boolean isEmptyList(List list) {
        return isEmpty(list);
    }

    /**
     * Empty by default; subclasses override it to react to time selection.
     */
    public void onTimeSelected(int menuID, boolean enable) {
    }


    /**
     * Empty by default for subclasses to override.
     */
    protected void setAccessibility() {
    }
}
