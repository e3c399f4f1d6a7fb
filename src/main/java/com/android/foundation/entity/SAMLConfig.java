package com.android.foundation.entity;

import com.android.foundation.FNObject;

import java.nio.charset.StandardCharsets;

/**
 * What FNSAMLLoginActivity needs: the identity provider page, the cookie that marks a finished
 * login and, for an automatic login, the form data posted to that page.
 */
public class SAMLConfig extends FNObject {
    public String url;
    public String cookieName;
    public String autoLoginInfo;

    /**
     * The POST body for the page.
     */
    public byte[] autoLoginInfo() {
        // Always UTF-8, whatever the platform's default charset is. autoLoginInfo must be set
        // before this is called.
        return autoLoginInfo.getBytes(StandardCharsets.UTF_8);
    }
}
