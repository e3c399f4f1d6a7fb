/*
 * Holds one store's settings as read from JSON: timezone, description, time-card and punch
 * options, geolocation coordinates and radius, and an attached labor-law record. Several getters
 * derive their values instead of returning fields directly. The timezone becomes a TimeZone,
 * coordinates become strings, and the home-store and active checks also require a nonzero
 * primaryKey. Equality against a String works as a case-insensitive search on the description.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNUtil;
import com.google.gson.annotations.SerializedName;

import java.util.TimeZone;

public class EOSiteMain extends ERSEntityObject {
    public String timezone;
    public String textDescription;
    public String empTimeCard;
    public int weekStartOffset;
    public String fullTimeZone;
    public int closePunIfEmpClockExceedsXMins;
    public boolean enableTimePunchChangeApproval;
    public boolean eoCustomer_allowGeoLocPunch;
    public MobileConfSetting ersMobileConfSetting;
    public boolean useBiometrics;
    public Boolean isETKActivated;
    public String storeName;
    public String id;

    /**
     * Maps the stored timezone text through FNDateUtil.timeZoneId before the lookup;
     * TimeZone.getTimeZone falls back to GMT for an ID it does not know rather than failing.
     */
    public TimeZone storeTimezone() {
        return TimeZone.getTimeZone(FNDateUtil.timeZoneId(timezone));
    }

    public String timeZoneStr() {
        return timezone;
    }

    private boolean isHomeStore;
    private boolean isActive;

    private EOSiteLbrLaws laborLaws;

    /**
     * JSON key is strOpenIndex; 16 is the value set at construction.
     */
    @SerializedName(value = "strOpenIndex")
    public int storeOpenIndex = 16;

    /**
     * A home-store flag on a record whose primaryKey is 0 still reports false.
     */
    public boolean isHomeStore() {
        return (isHomeStore && (primaryKey !=0));
    }

    public boolean isActive() {
        return (primaryKey !=0);
    }

    public EOSiteLbrLaws getLaborLaws() {
        return laborLaws;
    }

    public void setLaborLaws(EOSiteLbrLaws laborLaws) {
        this.laborLaws = laborLaws;
    }

    //*******for get the GeoLocation for corresponding store data*************//
    public boolean isGeoLocEnable;
    private int rangeRadius;

    public boolean isGeoLocEnable() {
        return isGeoLocEnable;
    }

    public void setGeoLocEnable(boolean geoLocEnable) {
        isGeoLocEnable = geoLocEnable;
    }

    /**
     * Returns an empty string while no latitude is set, otherwise the number's text, so 40.5
     * becomes "40.5".
     */
    public String getSiteLatitude() {
        return siteLatitude != null ? String.valueOf(siteLatitude) : "";
    }

    public void setSiteLatitude(double siteLatitude) {
        this.siteLatitude = siteLatitude;
    }

    public String getSiteLongitude() {
        return siteLongitude != null ? String.valueOf(siteLongitude) : "";
    }

    public void setSiteLongitude(double siteLongitude) {
        this.siteLongitude = siteLongitude;
    }

    public int getRangeRadius() {
        return rangeRadius;
    }

    public void setRangeRadius(int rangeRadius) {
        this.rangeRadius = rangeRadius;
    }

    public Double siteLatitude;
    public Double siteLongitude;

    public String getEmpTimeCard() {
        return empTimeCard;
    }

    public void setEmpTimeCard(String empTimeCard) {
        this.empTimeCard = empTimeCard;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Given a String, the argument is lower-cased and searched for inside the lower-cased
     * description, so "MAIN" matches "Main Street"; any other argument falls back to the
     * superclass equality.
     */
    public boolean equals(Object o) {
        if(o instanceof String) {
            String text = ((String) o).toLowerCase();
            return textDescription.toLowerCase().contains(text) ||
                    this.textDescription.contains(text);
        }
        return super.equals(o);
    }

    /**
     * Converts the stored description through FNUtil.unicodeToString, whereas equals searches the
     * raw stored text.
     */
    public String getTextDescription() {
        return FNUtil.unicodeToString(this.textDescription);
    }
}
