package com.ralrotix.foundation.bean;

import com.android.foundation.bean.BNELoginInfo;
import com.android.foundation.util.FNEncryption;

/**
 * Keeps the two extra passwords encrypted in memory and decrypts them only when a readable form is
 * asked for.
 */
public class ERSLoginInfo extends BNELoginInfo {

    public long secAuthUserPK;
    public Long secCompanyPK;
    private String tempPassword; // to store temporary encrypted password
    private String secAuthUserPassword; // to store current logged in user's encrypted password

    @Override
    public String readableEmailId() {
        // Null or empty emailID yields null; any other value goes through the decrypt-or-keep
        // fallback.
        return isNonEmptyStr(emailID)?
                decryptOrOriginal(emailID) : null;
    }

    @Override
    public String readablePassword() {
        return isNonEmptyStr(password)?
                decryptOrOriginal(password) : null;
    }

    /* MobPassword start */
    public void setEncryptMobPassword(String tempPassword) {
        // An empty or null input clears the stored value to null instead of encrypting it, so
        // readableMobPassword then returns null.
        this.tempPassword = isNonEmptyStr(tempPassword) ?
                FNEncryption.encrypt(tempPassword) :
                null;
    }

    public String readableMobPassword() {
        return isNonEmptyStr(tempPassword) ?
                decryptOrOriginal(tempPassword) : null;
    }
    /* MobPassword end */

    /* SecAuthUserPassword start */
    public void setEncryptUserPassword(String secAuthUserPassword) {
        // Same rule as the mobile password: empty or null clears the field, anything else is
        // stored only in encrypted form.
        this.secAuthUserPassword = isNonEmptyStr(secAuthUserPassword) ?
                FNEncryption.encrypt(secAuthUserPassword) :
                null;
    }

    public String readableUserPassword() {
        return isNonEmptyStr(secAuthUserPassword) ?
                decryptOrOriginal(secAuthUserPassword) : null;
    }
    /* SecAuthUserPassword end */


    /**
     * Decrypts the given value, falling back to the value itself when decryption yields nothing.
     */
    private String decryptOrOriginal(String encrypted) {
        // A value that never went through encrypt, or fails to decrypt to text, comes back
        // unchanged, so callers always get a non-empty string here.
        String value = FNEncryption.decrypt(encrypted);
        if(!isNonEmptyStr(value)) {
            return encrypted;
        }
        return value;
    }
}
