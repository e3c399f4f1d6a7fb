/*
 * FAQ entry with a question title and a solution; equals given a String does a case-insensitive
 * substring search on queryTitle, and otherwise defers to the parent's equality.
 */
package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.foundation.entity.EORegistrationHelp;
import com.android.foundation.FNTransient;

public class BNEFAQDetail extends ERSObject {
    public String id;
    public String queryTitle;

    @FNTransient
    public boolean isExpanded = false;
    public EORegistrationHelp solution;

    @Override
    public boolean equals(Object another) {
        if (another instanceof String) {
            // For example, "pass" matches the title "Reset Password".
            String searchTerm = ((String) another).toLowerCase();
            return isNonEmptyStr(queryTitle) && queryTitle.toLowerCase().contains(searchTerm);
        }
        return super.equals(another);
    }
}
