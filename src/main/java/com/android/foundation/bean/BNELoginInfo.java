package com.android.foundation.bean;

import com.android.foundation.FNObject;
import com.android.foundation.util.FNEncryption;

/**
 * The saved login, kept as JSON in the secured preference "login_info". The email and password
 * are held encrypted with FNEncryption; the readable* methods decrypt them.
 */
public class BNELoginInfo extends FNObject {

    public String emailID;
    public String password;
    /**
     * Boxed, so null when no value is kept.
     */
    public Long scPK;

    /**
     * Empty or null clears the field.
     */
    public void setEncryptEmailId(String emailID) {
        // The field holds ciphertext. Use readableEmailId() for the address.
        this.emailID = isNonEmptyStr(emailID) ? FNEncryption.encrypt(emailID) : null;
    }

    public void setEncryptPassword(String password) {
        this.password = isNonEmptyStr(password) ? FNEncryption.encrypt(password) : null;
    }

    public String readableEmailId() {
        return isNonEmptyStr(emailID) ? FNEncryption.decrypt(emailID) : null;
    }

    public String readablePassword() {
        return isNonEmptyStr(password) ? FNEncryption.decrypt(password) : null;
    }

    /**
     * A saved login counts while both email and password are kept; logging out drops the password.
     */
    public boolean isLoggedIn() {
        // Checks only that stored text is present, not that it decrypts.
        return isNonEmptyStr(emailID) && isNonEmptyStr(password);
    }

    /**
     * True when this login is active and belongs to the given user ID (the email, case ignored).
     */
    public boolean isAuthenticated(String userID) {
        // Compares against the decrypted email. A null userID gives false.
        return isLoggedIn() && userID != null && userID.equalsIgnoreCase(readableEmailId());
    }
}
