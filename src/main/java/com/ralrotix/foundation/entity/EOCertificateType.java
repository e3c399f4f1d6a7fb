/*
 * Certificate type with expiry text, type name and validity date. Its applied and completed flags
 * are untyped and read as presence checks.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;

public class EOCertificateType extends ERSEntityObject {

    public String expireString;
    public String certifType;
    public String validUpTo;
    private Object isApplied;
    private Object isCompleted;

    /**
     * Any non-null isApplied value counts as applied, even a stored false or 0; isCompleted
     * follows the same rule.
     */
    public boolean isApplied() {

        boolean isAppliedBool = false;

        if(isApplied != null) {
            isAppliedBool = true;
        }

        return isAppliedBool;
    }

    public boolean isCompleted() {
        boolean isCompletedBool = false;

        if(isCompleted != null) {
            isCompletedBool = true;
        }

        return isCompletedBool;
    }
}
