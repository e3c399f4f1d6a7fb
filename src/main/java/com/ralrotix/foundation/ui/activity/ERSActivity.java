/*
 * Base activity that answers the IERSApplicationHelper accessors by forwarding each one to the
 * ERSApplication instance. Subclasses therefore read the current user, the company and login
 * responses, the selected site and the selected object from shared application state.
 */
package com.ralrotix.foundation.ui.activity;

import android.view.View;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.bean.BNECompanyResponse;
import com.ralrotix.foundation.entity.EOCurrentUser;
import com.ralrotix.foundation.entity.EOLoginResponse;
import com.ralrotix.foundation.entity.EOSelectedObject;
import com.ralrotix.foundation.entity.EOSiteMain;
import com.ralrotix.foundation.helper.IERSApplicationHelper;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.base.FNActivity;

public abstract class ERSActivity extends FNActivity implements IERSApplicationHelper {
	
	@Override
	public ERSApplication ersApplication() {
		return FNApplicationHelper.application(ERSApplication.class);
	}
	
	@Override
	public EOCurrentUser currentUser() {
		return ersApplication().getCurrentUser();
	}
	
	@Override
	public BNECompanyResponse ssoLoginResponse() {
		return ersApplication().getCompanyResponse();
	}
	
	@Override
	public EOLoginResponse loginResponse() {
		return ersApplication().getLoginResponse();
	}
	
	@Override
	public EOSiteMain selectedSite() {
		// Reads through the current user, so callers need a current user to be present.
		return ersApplication().getCurrentUser().selectedSite();
	}
	@Override
	public EOSelectedObject selectedObject() {
		return ersApplication().eoSelectedObject();
	}
	
	public int getStoreOpenIndex() {
		// With no current user the index is 0; otherwise it comes from the selected site.
		if (currentUser() == null) {
			return 0;
		} else {
			return selectedSite().storeOpenIndex;
		}
	}
	
	@Override
	public void execute(View actionView) {
	
	}
}
