/*
 * Dialog base that exposes the ERSApplication session state, meaning the current user, login and
 * company responses, selected site and selected object, through IERSApplicationHelper. Every
 * accessor reads the application again on each call, and none is cached in the dialog.
 */
package com.ralrotix.foundation.ui.base;

import android.app.Activity;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.bean.BNECompanyResponse;
import com.ralrotix.foundation.entity.EOCurrentUser;
import com.ralrotix.foundation.entity.EOLoginResponse;
import com.ralrotix.foundation.entity.EOSelectedObject;
import com.ralrotix.foundation.entity.EOSiteMain;
import com.ralrotix.foundation.helper.IERSApplicationHelper;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.base.FNDialog;

public class ERSDialog extends FNDialog implements IERSApplicationHelper {

    public ERSDialog(Activity activity) {
        super(activity);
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

    /**
     * Goes through currentUser, so it needs a current user to be set on the application.
     */
    public EOSiteMain selectedSite() {
        return currentUser().selectedSite();
    }

    @Override
    public EOSelectedObject selectedObject() {
        return ersApplication().eoSelectedObject();
    }

    @Override
    public ERSApplication ersApplication() {
        // Fetches the process-wide application instance typed as ERSApplication.
        return FNApplicationHelper.application(ERSApplication.class);
    }

}
