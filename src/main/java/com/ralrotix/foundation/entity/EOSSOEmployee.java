/*
 * Holds an SSO employee identity built from a detail record, and takes its app URL from the
 * instance manager.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;

public class EOSSOEmployee extends ERSEntityObject {
    public String id;//emailID
    public ERSInstanceManager instanceManager;

    public EOSSOEmployee(){
        super();
    }

    /**
     * Uses empPK as the primary key; EOSSOUser uses userPK from the same record type.
     */
    public EOSSOEmployee(SSOUserDetail ssoEmployee){
        super();
        this.primaryKey=ssoEmployee.empPK;
        this.id=ssoEmployee.id;
        this.instanceManager=ssoEmployee.instanceManager;
    }

    public String ersAppUrl() {
        return instanceManager.ersAppUrl();
    }
}
