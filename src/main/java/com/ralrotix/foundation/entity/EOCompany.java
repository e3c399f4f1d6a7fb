/*
 * Company record holding a name, app name, SAML sign-in settings and client identity-provider URL.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;

public class EOCompany extends ERSEntityObject {

    public String name, clientIDPUrl, samlRequest, appName;
    public boolean isSamlLogin;
    private boolean isEnabled;
    private String ssoUrl, companyID;

    /**
     * Returns name, or an empty string when isEmptyStr reports it empty.
     */
    public String getCompanyName() {
        return !isEmptyStr(name) ? name : "";
    }
}
