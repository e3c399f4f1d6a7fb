package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.util.FNStringUtil;

import java.util.ArrayList;

/**
 * Bean Class For Notification Preferences.
 */
public class BNENotifPref extends ERSObject {

    /**
     * Mapping the Key name with POJO
     */
    public String visibileKey;
    public ArrayList<BNENotifPrefItem> itemArray = new ArrayList<>();
    private String headerTxtID;

    /**
     * headerTxtID names a string resource; blank gives an empty header.
     */
    public String getHeaderTxt() {
        return isNonEmptyStr(headerTxtID) ? FNStringUtil.getStringForName(headerTxtID) : "";
    }

    public ArrayList<BNENotifPrefItem> activePrefRows() {
        ArrayList<BNENotifPrefItem> prefRowArray = new ArrayList<>();
        for (BNENotifPrefItem pref : itemArray) {
            if (pref.isActive()) {
                prefRowArray.add(pref);
            }
        }
        return prefRowArray;
    }

    /**
     * visibileKey forms: a single key; "a-b" means every key must be on; "a~b" means any one key
     * is enough. When both "-" and "~" appear, "-" decides the split.
     */
    public boolean isActive() {
        if (isEmptyStr(visibileKey)) {
            return true;
        } else {

            if (!(visibileKey.contains("-") || visibileKey.contains("~"))) {
                return currentUser().boolValueForKey(visibileKey);
            }

            boolean isAllKeysOn = true;

            boolean isAndChar = visibileKey.contains("-");
            String[] visibileKeyArray;

            if (isAndChar) {
                visibileKeyArray = visibileKey.split("-");
            } else {
                visibileKeyArray = visibileKey.split("~");
            }

            for (String key : visibileKeyArray) {
                // For "-" the flag stays false once a key is off; for "~" each key is tested on
                // its own.
                isAllKeysOn = (isAllKeysOn || !isAndChar) && currentUser().boolValueForKey(key);

                // return true if "~" (or) and only one key is on.
                if (!isAndChar && isAllKeysOn) {
                    return isAllKeysOn;
                } else if (isAndChar && !isAllKeysOn) {
                    // return false immediately if "-" (and) and key is off
                    return isAllKeysOn;
                }
            }

            return isAllKeysOn;
        }
    }
}
