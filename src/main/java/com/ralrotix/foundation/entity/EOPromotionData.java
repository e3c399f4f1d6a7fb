/*
 * Maps the current app's promotion sequence to the matching app entries.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.foundation.R;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class EOPromotionData extends ERSObject {
    public ArrayList<EOPromotionApp> appsArray = new ArrayList<>();

    /**
     * Finds the entry whose appID equals this app's resource ID, asks it for the filtered
     * sequence, and resolves each ID back to its app entry in sequence order.
     */
    public ArrayList<EOPromotionApp> eligibleAppsForPromotion(boolean isPromotional) {
        ArrayList<EOPromotionApp> eligibleApps = new ArrayList<>();
        String currentAppID = FNStringUtil.getStringForID(R.string.appNameID);
        HashMap promoAppSequence = FNObjectUtil.arrayToKeyValue(appsArray, "appID");
        for (String appId : ((EOPromotionApp) promoAppSequence.get(currentAppID)).promoAppSequenceList(isPromotional))
            eligibleApps.add((EOPromotionApp) promoAppSequence.get(appId));
        return eligibleApps;
    }
}
