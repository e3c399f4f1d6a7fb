/*
 * Declares the accessors an application helper exposes: the ERSApplication and the cached
 * selection, site, login response, current user and single-sign-on company response, none of which
 * are implemented here.
 */
package com.ralrotix.foundation.helper;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.bean.BNECompanyResponse;
import com.ralrotix.foundation.entity.EOCurrentUser;
import com.ralrotix.foundation.entity.EOLoginResponse;
import com.ralrotix.foundation.entity.EOSelectedObject;
import com.ralrotix.foundation.entity.EOSiteMain;

public interface IERSApplicationHelper {

    ERSApplication ersApplication();

    EOSelectedObject selectedObject();
    EOSiteMain selectedSite();
    EOLoginResponse loginResponse();
    EOCurrentUser currentUser();
    BNECompanyResponse ssoLoginResponse();
}
