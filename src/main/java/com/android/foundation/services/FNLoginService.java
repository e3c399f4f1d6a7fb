/*
 * Base login service whose ILoginService and IHttpCallback methods are empty or return null,
 * leaving the login flow, auto-login, logout and response handling to subclasses. The one method
 * with a body, openSAMLActivity, passes a SAMLConfig to FNSAMLLoginActivity through the
 * application helper.
 */
package com.android.foundation.services;

import android.os.Bundle;

import com.android.foundation.FNObject;
import com.android.foundation.bean.BNELoginInfo;
import com.android.foundation.entity.SAMLConfig;
import com.android.foundation.helper.IApplicationHelper;
import com.android.foundation.helper.ILoginService;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.activities.FNSAMLLoginActivity;

import java.util.HashMap;

public class FNLoginService extends FNObject implements ILoginService, IApplicationHelper, IHttpCallback {


    /**
     * Returns null here; a subclass has to supply the actual login request.
     */
    public FNHttpRequest loginRequest(Object passParams) {
        return null;
    }

    public void authenticateUser(boolean isAutoLogin, Object passParams) {

    }

    public void authenticateSAMLUser(String userId, boolean rememberUserId) {

    }

    /**
     * Puts the SAML configuration into a Bundle under "samlConfig" and starts FNSAMLLoginActivity
     * with it through application().startActivity.
     */
    public void openSAMLActivity(SAMLConfig samlConf) {
        Bundle bindValue = new Bundle();
        bindValue.putParcelable("samlConfig", samlConf);

        application().startActivity(FNSAMLLoginActivity.class, bindValue, false);
    }

    public void startSAMLLogin() {

    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public String reLogin(String reason) {
        return null;
    }

    public void storeLoginResponse(Object object) {

    }

    public void logout() {

    }

    public void getAppInfo(boolean showDialog, Object responseObject) {

    }

    public void autoLogin(boolean showDialog) {

    }

    public void autoLogin(BNELoginInfo loginInfo, boolean isAutoLoginOnLogout) {

    }

    public void openMainPage(HashMap<String, Object> inputObject) {

    }

    /**
     * HTTP responses are ignored here; subclasses override this to handle login replies.
     */
    @Override
    public void onHttpSuccess(IHTTPReq type, FNHttpResponse response) {

    }
}
