/*
 * Holds a promotion feature with its title, description, image path and sub-features; its image
 * URL is resolved against the configured image server.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;

public class EOPromotionFeature extends ERSObject {
    public ArrayList<EOPromotionSubFeature> subFeatures = new ArrayList<>();
    public String title;
    public String description;
    public String imgURL;

    /**
     * Returns null for an index at or past the size of subFeatures.
     */
    public EOPromotionSubFeature eoAppSubFeatureForIndex(int index) {
        return index < subFeatures.size() ? subFeatures.get(index) : null;
    }

    public String imgURL() {
        return FNUtil.combineUrl(ersApplication().appConfigObj().imgServerURL, imgURL);
    }
}
