package com.android.foundation.entity;

import com.android.foundation.FNObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Locale;

//! Contains app configuration details.
public class AppConfigObj extends FNObject {
    /**
     * The alternate names let both camel-case and Pascal-case keys deserialize into this field.
     */
    @SerializedName(value = "environmentID", alternate = {"EnvironmentID"})
    public String environmentID;
    @SerializedName(value = "pinCode", alternate = {"PinCode"})
    public String pinCode;
    public String feedbackURL;
    public String envVersionId;
    public String id;
    @SerializedName(value = "ssoUrl", alternate = {"SsoUrl"})
    public String ssoUrl;
    public String imgServerURL;
    public String password;

    public boolean isDirectUrl;
    public boolean isAuthRequired;
    public boolean isTestingEnabled;
    public boolean isLoggingEnabled;
    public boolean isSAMLEnabled;

    public boolean isDemo;
    public boolean isDefault;


    public ArrayList<AppConfigObj> hostList = new ArrayList<>();


    public AppConfigObj() {
        super();
    }


    /**
     * Returns environmentID, which may be null.
     */
    @Override
    public String toString() {
        return environmentID;
    }


    /**
     * A non-String argument is equal only when it is this same object. For a String, returns true when
     * environmentID or id contains it, ignoring case. For example, "prod" matches id "Prod-EU".
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof String)) {
            return o == this;
        }

        String compareStr = ((String) o).toLowerCase(Locale.ENGLISH);
        return (isNonEmptyStr(environmentID) && environmentID.toLowerCase(Locale.ENGLISH).contains(compareStr))
                || (isNonEmptyStr(id) && id.toLowerCase(Locale.ENGLISH).contains(compareStr));
    }


    public void setSsoUrl(String url) {
        this.ssoUrl = url;
    }
}
