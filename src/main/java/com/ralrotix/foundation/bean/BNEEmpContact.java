/*
 * Employee contact whose equals acts as a case-insensitive search match on title, cell number or
 * email; initial() caches the first letter of the title.
 */
package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.util.FNObjectUtil;

import java.util.Locale;

/**
 * Bean Class for Employee Contact Details.
 */

public class BNEEmpContact extends ERSEntityObject {
    /**
     * Mapping the Key name with pojo..
     */
    public String title="";
    public String objUrl;
    public String firstname;
    public String lastname;
    public String cellNumber;
    public String emailID;
    public boolean isMinor;
    public boolean isShared;
    public String initial = null;
    /**
     * Java transient, so Gson skips this field when serialising.
     */
    public transient boolean isChecked;

    public String initial() {
        if (initial == null) {
            // Needs a non-empty title: the default "" makes substring(0, 1) throw. The result is
            // cached after the first call.
            initial = title.substring(0, 1).toUpperCase();
        }
        return initial;
    }

    @Override
    public boolean equals(Object another) {
        // Matches when the argument's toString, lowercased with Locale.US, occurs in any non-empty
        // field; for example "ali" matches the title "Alice" or the email "ali@x".
        return (isNonEmptyStr(title) && title.toLowerCase(Locale.US).contains(another.toString().toLowerCase(Locale.US)))
                || (FNObjectUtil.isNonEmptyStr(cellNumber) &&  getCellNumber().toLowerCase(Locale.US).contains(another.toString().toLowerCase(Locale.US)))
                || (isNonEmptyStr(emailID) &&  emailID.toLowerCase(Locale.US).contains(another.toString().toLowerCase(Locale.US)));
    }

    public String getCellNumber(){
        if(FNObjectUtil.isNonEmptyStr(cellNumber)){
            return  cellNumber;
        }else {
            return "";
        }
    }
    @Override
    public String toString() {
        return title;
    }
}
