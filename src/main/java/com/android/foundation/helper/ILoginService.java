/*
 * Contract for the login flow: automatic and explicit authentication, SAML login, building the
 * login request, storing the login response, opening the main page and logging out. Several calls
 * take a fromSplash flag.
 */
package com.android.foundation.helper;

import com.android.foundation.bean.BNELoginInfo;
import com.android.foundation.entity.SAMLConfig;
import com.android.foundation.httpworker.FNHttpRequest;

import java.util.HashMap;

public interface ILoginService {

  void openMainPage(HashMap<String, Object> customParams);

  void autoLogin(boolean fromSplash);

  void autoLogin(BNELoginInfo storedLoginInfo, boolean fromSplash);

  void authenticateUser(boolean fromSplash, Object customParams);

  void getAppInfo(boolean fromSplash, Object customParams);

  String reLogin(String newLoginId);

  FNHttpRequest loginRequest(Object loginObject);

  void authenticateSAMLUser(String assertion, boolean authenticateSAMLUser);

  void openSAMLActivity(SAMLConfig samlConfig);

  void startSAMLLogin();

  void storeLoginResponse(Object loginData);

  void logout();
}
