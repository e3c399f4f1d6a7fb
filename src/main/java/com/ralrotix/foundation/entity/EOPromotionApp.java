/*
 * Describes one promoted app with its feature lists and app sequences, kept in separate user and
 * employee versions. Which version is used depends on the current user. With no current user, a
 * user login or a manager, the user version is used; otherwise the employee version is used.
 * Sequences can be filtered by the user's promotion data or eligible apps.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;

public class EOPromotionApp extends ERSEntityObject {
    public ArrayList<String> userAppSequence = new ArrayList<>();
    public ArrayList<String> empAppSequence = new ArrayList<>();
    public ArrayList<EOPromotionFeature> empFeature = new ArrayList<>();
    public ArrayList<EOPromotionFeature> userFeature = new ArrayList<>();
    public String logoUrl;
    public String appID;
    public String appName;
    public String appStoreURL;

    /**
     * Copies the description and image of each sub-feature onto its parent in place, so the last
     * sub-feature wins. For example, with sub-features s1 and s2 the feature ends up with s2's
     * values. A feature with no sub-features keeps its own values.
     */
    public ArrayList<EOPromotionFeature> promotionFeatures() {
        ArrayList<EOPromotionFeature> featureArray = showFeaturesForUser() ? userFeature : empFeature;
        for (EOPromotionFeature appFeature : featureArray) {
            for (EOPromotionSubFeature appSubFeature : appFeature.subFeatures) {
                appFeature.description = appSubFeature.description;
                appFeature.imgURL = appSubFeature.imgURL;
            }
        }
        return featureArray;
    }

    public ArrayList<String> promoAppSequenceList(boolean isPromotional) {
        if (isEmpty(currentUser()))
            return userAppSequence;//Without a current user the user app sequence is served
        else {
            if (showFeaturesForUser())
                return appSequenceForUser(userAppSequence, isPromotional);
            else
                return appSequenceForUser(empAppSequence, isPromotional);
        }
    }

    /**
     * Keeps the order of appSequence and keeps each ID only if it is in the current user's
     * promotionData when isPromotional is set, or in eligibleApps otherwise. It needs a non-null
     * current user.
     */
    public ArrayList<String> appSequenceForUser(ArrayList<String> appSequence, boolean isPromotional) {
        ArrayList<String> appSequenceList = new ArrayList<>();
        for (String appId : appSequence) {
            if (isPromotional) { //Promotional apps are filtered by the user's promotion data
                if (currentUser().promotionData.contains(appId))
                    appSequenceList.add(appId);
            } else {
                if (currentUser().eligibleApps.contains(appId))
                    appSequenceList.add(appId);
            }
        }
        return appSequenceList;
    }


    /**
     * Returns null when index is past the end of the chosen list.
     */
    public EOPromotionFeature eoAppFeatureForIndex(int index) {
        EOPromotionFeature feature = null;
        if (showFeaturesForUser()) {
            if (index < userFeature.size())
                feature = userFeature.get(index);
        } else {
            if (index < empFeature.size())
                feature = empFeature.get(index);
        }
        return feature;
    }


    private boolean showFeaturesForUser() {//if user not logged in then user features are preferred as Emp login is for employee
        return isEmpty(currentUser()) || currentUser().isUserLogin() || currentUser().isManager();
    }


    /**
     * Joins the image server base URL from app config with the relative logo path.
     */
    public String logoUrl() {
        return FNUtil.combineUrl(ersApplication().appConfigObj().imgServerURL, logoUrl);
    }
}
