/*
 * Single sign-on user profile as parsed from JSON, holding identity, organisation and key fields
 * plus login flags.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.google.gson.annotations.SerializedName;

public class SSOUserDetail extends ERSEntityObject {
    public String id;
    public String name;
    public String schemaName;
    public String org;
    public String firstName;
    public String lastName;
    public String emailID;
    public Long fkOnrMainID;
    public Long userPK;
    public Long empPK;
    public boolean isVerified;
    public boolean isSecAuthEnabled;
    public boolean isSharedEmailAccessToUser;
    public boolean isSamlLogin;
    public String companyID;
    /**
     * Gson fills this from the JSON key redirectUrl, so the instance record arrives under that
     * name rather than instanceManager.
     */
    @SerializedName("redirectUrl")
    public ERSInstanceManager instanceManager;
}
