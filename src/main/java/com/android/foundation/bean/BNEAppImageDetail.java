package com.android.foundation.bean;

import android.webkit.URLUtil;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNObject;

/**
 * One image of FNImageViewer: path is either an http(s) URL or the name of a drawable resource.
 */
public class BNEAppImageDetail extends FNObject {
    public String path;

    public boolean isImageAsUrl() {
        return URLUtil.isNetworkUrl(path);
    }

    /**
     * 0 when no drawable has that name.
     */
    public int drawableId() {
        return FNApplicationHelper.application().getResourceId(path, "drawable");
    }
}
