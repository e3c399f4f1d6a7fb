/*
 * Holds one sub-feature with a description and an image path that is resolved against the
 * configured image server.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.util.FNUtil;

public class EOPromotionSubFeature extends ERSObject {
    public String description;
    public String imgURL;

    public String imgURL() {
        return FNUtil.combineUrl(ersApplication().appConfigObj().imgServerURL, imgURL);
    }
}
