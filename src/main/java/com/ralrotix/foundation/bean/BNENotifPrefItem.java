/*
 * One notification-preference row. textDescription turns resource names into display text.
 * isActive checks visibileKey against the current user's boolean flags.
 */
package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.resource.FNResources;
import com.android.foundation.util.FNStringUtil;

public class BNENotifPrefItem extends ERSObject {
    public String notifPrefID;
    public String textDescriptionResName;
    public boolean isEmailPrefChecked;
    public boolean isNotifPrefChecked;
    public String emailPrefID;
    public int displayOrder;
    public String visibileKey;
    /**
     * Both checkboxes default to visible unless the data says otherwise.
     */
    public boolean isEmailCheckBoxVisible = true;
    public boolean isNotifCheckBoxVisible = true;

    public String textDescription() {
        if (isEmptyStr(textDescriptionResName)) {
            return "";
        } else if (!textDescriptionResName.contains("~")) {
            // A single resource name is turned into an ID through FNResources.string and then into
            // text.
            return FNStringUtil.getStringForID(FNResources.string.get(textDescriptionResName));
        } else {
            // Format "main~sub1,sub2": main names the format string and each comma-separated sub
            // names a resource used as an argument. For example, "msg~a,b" gives
            // String.format(text of msg, text of a, text of b). A "~" with nothing after it makes
            // main_sub[1] out of range.
            String[] main_sub = textDescriptionResName.split("~");
            String[] subs = main_sub[1].split(",");

            Object[] mappedArgs = new Object[subs.length];
            for (int i = 0; i < subs.length; i++) {
                int subStringId = FNResources.string.get(subs[i]);
                mappedArgs[i] = FNStringUtil.getStringForID(subStringId);
            }

            int stringId = FNResources.string.get(main_sub[0]);

            return String.format(FNStringUtil.getStringForID(stringId), mappedArgs);
        }

    }

    public boolean isActive() {
        if (isEmptyStr(visibileKey)) {
            return true;
        } else {

            // A key without separators is just the user's flag of that name.
            if (!(visibileKey.contains("-") || visibileKey.contains("~"))) {
                return currentUser().boolValueForKey(visibileKey);
            }

            boolean isAllKeysOn = true;

            // Any "-" makes the whole key an AND list split on "-"; otherwise it is an OR list
            // split on "~". A key containing both is split only on "-".
            boolean isAndChar = visibileKey.contains("-");
            String[] visibileKeyArray;

            if (isAndChar) {
                visibileKeyArray = visibileKey.split("-");
            } else {
                visibileKeyArray = visibileKey.split("~");
            }

            for (String key : visibileKeyArray) {
                // Trace for "a-b" with a on and b off: the first key gives true, the second gives
                // false, so the method returns false. For "a~b" with a off and b on, the first key
                // gives false and the loop continues; the second gives true and returns true.
                isAllKeysOn = (!isAndChar || isAllKeysOn) && currentUser().boolValueForKey(key);

                // return true if "~" (or) and only one key is on.
                if (!isAndChar && isAllKeysOn) {
                    return isAllKeysOn;
                } else if (isAndChar && !isAllKeysOn) {
                    // return false immediately if "-" (and) and key is off
                    return isAllKeysOn;
                }
            }

            // Reached when every AND key is on (true) or no OR key is on (false). A key of only
            // "-" splits to an empty array and returns true.
            return isAllKeysOn;
        }
    }
}
