package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.foundation.factory.HelpJsonFactory;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.util.FNUtil;

/**
 * Bean Class For Videos Details
 */
public class BNEVideoDetail extends ERSObject {

    /**
     * Mapping the Key name with POJO
     */
    public String videoImgUrl;
    public String videoUrl;
    public String title;
    public String totalProgress;
    public String subTitle;
    public Boolean isManager;
    public boolean isNewVideo;

    /**
     * Method to return service URL for VideoURL.
     *
     * @return Video Url
     */
    public String videoUrl() {
        // Joins the image server base URL, the videos path and the relative videoUrl field. The
        // method name hides the raw field from callers.
        return FNUtil.combineUrl(FNApplicationHelper.application().appConfigObj().imgServerURL, HelpJsonFactory.factory().videosUrl(), videoUrl);
    }

    /**
     * Method to Video thumbnail service URL.
     *
     * @return Video Thumbnail Image Url
     */
    public String videoThumbnailUrl() {
        return FNUtil.combineUrl(FNApplicationHelper.application().appConfigObj().imgServerURL, HelpJsonFactory.factory().videosUrl(), videoImgUrl);
    }


    /**
     * @param another Search Term
     * @return Check the searchTerm with title(case insensetive)
     */
    @Override
    public boolean equals(Object another) {
        // A String argument is treated as a title search term, ignoring case; anything else uses
        // the default equality.
        if (another instanceof String) {
            String searchTerm = ((String) another).toLowerCase();
            return isNonEmptyStr(title) && title.toLowerCase().contains(searchTerm);
        } else {
            return super.equals(another);
        }
    }
}
