/*
 * Base bean that gives subclasses direct access to session state held by the running
 * ERSApplication. Each accessor fetches the application through FNApplicationHelper on every call
 * and reads from it, so results always reflect the application's current state. selectedSite and
 * convertToFoundationIndex go one step further through the current user. Two protected helpers
 * cover colour parsing and day-index shifting for subclasses.
 */
package com.ralrotix.foundation;

import android.graphics.Color;

import com.ralrotix.foundation.bean.BNECompanyResponse;
import com.ralrotix.foundation.entity.EOCurrentUser;
import com.ralrotix.foundation.entity.EOLoginResponse;
import com.ralrotix.foundation.entity.EOSelectedObject;
import com.ralrotix.foundation.entity.EOSiteMain;
import com.ralrotix.foundation.helper.IERSApplicationHelper;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNObject;
import com.android.foundation.helper.IApplicationHelper;

public class ERSObject extends FNObject implements IApplicationHelper, IERSApplicationHelper {

    public ERSObject() {
    }

    @Override
    public EOCurrentUser currentUser() {
        return ersApplication().getCurrentUser();
    }

    @Override
    public EOLoginResponse loginResponse() {
        return ersApplication().getLoginResponse();
    }

    @Override
    public BNECompanyResponse ssoLoginResponse() {
        return ersApplication().getCompanyResponse();
    }


    @Override
    public EOSiteMain selectedSite() {
        // Chains through currentUser(), so a current user must already be set on the application
        // or this call fails.
        return currentUser().selectedSite();
    }

    @Override
    public EOSelectedObject selectedObject() {
        return ersApplication().eoSelectedObject();
    }

    @Override
    public ERSApplication ersApplication() {
        return FNApplicationHelper.application(ERSApplication.class);
    }

    protected int parseColor(String color) {
        // Falls back to 0 when Color.parseColor throws for an unrecognised string; for example
        // "#FF0000" yields 0xFFFF0000.
        int colorInt = 0;
        try {
            colorInt = Color.parseColor(color);
            return colorInt;
        } catch (Exception e) {
        }
        return colorInt;

    }

    protected int convertToFoundationIndex(int dayIndex) {
        // Makes a day index relative to the selected site's storeOpenIndex; for example, dayIndex
        // 3 with storeOpenIndex 1 gives 2, and smaller inputs give negative results.
        return (dayIndex - selectedSite().storeOpenIndex);
    }
}
