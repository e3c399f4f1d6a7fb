/*
 * Login payload whose constructors chain email, then email with mobile password, then all three.
 * Each constructor trims only the non-empty inputs and leaves the others null.
 */
package com.ralrotix.foundation.bean;

import android.os.Bundle;

import com.ralrotix.foundation.ERSObject;

public class BNELoginCredentials extends ERSObject {
    public String supportId;
    public String password;
    public String mobPassword;
    public boolean isMobPasswordVerified;
    public String emailId;
    /**
     * Java transient, so Gson leaves this bundle out of serialised credentials.
     */
    public transient Bundle notificationBundle;

    public BNELoginCredentials() {
        super();
    }

    public BNELoginCredentials(String Email) {
        this(Email, null);
    }

    public BNELoginCredentials(String Email, String mobPwd) {
        this(Email, mobPwd, null);
    }

    public BNELoginCredentials(String email, String mobPwd, String mainPwd) {
        // A null or empty argument leaves the matching field null rather than setting it to an
        // empty string.
        if (isNonEmptyStr(email))
            emailId = email.trim();
        if (isNonEmptyStr(mobPwd))
            mobPassword = mobPwd.trim();
        if (isNonEmptyStr(mainPwd))
            password = mainPwd.trim();
    }

    public void setEmailId(String email) {
        this.emailId = email;
    }

    public String getEmailId() {
        return emailId;
    }

}
