/*
 * Single sign-on password response carrying a status, a mobile password, a registration flag and
 * temporary user details.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.foundation.bean.BNEUserRegistration;

public class SSOMobPassword extends ERSObject {
    private static final String STATUS_EXPIRED = "EXPIRED";
    private String status;
    public boolean isRegistrationRequired;
    public String mobPassword;
    public BNEUserRegistration tempUsrDetail;

    /**
     * True only when status is exactly "EXPIRED", case-sensitive, and a password was supplied.
     */
    public boolean isNewPasswordAvailable() {
        return isNonEmptyStr(status) && status.equals(STATUS_EXPIRED) &&
                isNonEmptyStr(mobPassword);
    }
}
