/*
 * Holds an SSO user identity built from a detail record; its app URL comes from the instance
 * manager.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;

public class EOSSOUser extends ERSEntityObject {
    public String id;//emailID
    public ERSInstanceManager instanceManager;

    public EOSSOUser(){
        super();
    }

    /**
     * Uses userPK as the primary key.
     */
    public EOSSOUser(SSOUserDetail ssoUser){
        super();
        this.primaryKey=ssoUser.userPK;
        this.id=ssoUser.id;
        this.instanceManager=ssoUser.instanceManager;
    }

    public String ersAppUrl() {
        return instanceManager.ersAppUrl();
    }
}
