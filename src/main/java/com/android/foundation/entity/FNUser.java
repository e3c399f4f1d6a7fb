/*
 * Base for a user entity. Subclasses supply the current site and the phone number rules. This
 * class keys the entity by email address and works out the language, currency symbol, decoded
 * title and a cached selected date from its fields.
 */
package com.android.foundation.entity;

import com.android.foundation.FNDate;
import com.android.foundation.FNEntityObject;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUtil;

import java.util.Currency;
import java.util.Locale;

public abstract class FNUser extends FNEntityObject {
    public FNDate selectedDate;
    public String emailID;
    public long serverTime;
    public String phoneNumber;
    public String langId;
    public String title;
    public Boolean isCrew;
    public boolean isManager;
    public boolean isAdmin;
    public boolean isSupervisor;
    public boolean isOwner;
    public String objUrl;
    public String orgName;
    public String deviceName;
    public int weekStartOffset;
    public Long homeSitePk;


    public abstract Long currentSitePK();


    public abstract String currentSiteName();


    public abstract String phoneNumberFormat();


    public abstract int phoneNumberMaxLength();


    public abstract int phoneNumberMinLength();


    public abstract boolean isValidPhoneNumber(String phoneNumber);


    @Override
    public String primaryKey() {
        return emailID;
    }


    /**
     * Fixed to "US" here; an override also changes what currencyCode returns.
     */
    public String countryCode() {
        return "US";
    }


    public String currencyCode() {
        // Builds an English locale for the country code, so "US" gives the US dollar symbol as
        // shown in that locale, "$".
        Locale currentLocale = new Locale("en", countryCode().toUpperCase());
        Currency currency = Currency.getInstance(currentLocale);
        return currency.getSymbol(currentLocale);
    }


    public String getLangId() {
        // Returns "en" unless isNonEmptyStr accepts langId.
        return (isNonEmptyStr(langId)) ? langId : "en";
    }


    public FNDate getSelectedDate(FNEnum iid, FNDate referenceDate) {
        // The first call fixes selectedDate to referenceDate, or to the current date when that is
        // null. Later calls ignore referenceDate and reuse the stored date.
        if (selectedDate == null) {
            selectedDate = (referenceDate == null) ? FNDateUtil.currentDate() : referenceDate;
        }

        // With an iid the result comes from dateForIID applied to the stored date, and
        // selectedDate itself is left unchanged.
        return (iid != null) ? FNDateUtil.dateForIID(selectedDate, iid) : selectedDate;
    }


    public FNDate getSelectedDate(FNEnum iid) {
        return getSelectedDate(iid, null);
    }


    //Decodes unicode sequences in the title
    public String getTitle() {
        return FNUtil.unicodeToString(title);
    }


    public boolean isCrew() {
        return FNObjectUtil.boolValue(isCrew);
    }


    public boolean isManager() {
        return isManager;
    }
}
