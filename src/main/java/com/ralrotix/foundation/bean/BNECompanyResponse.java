/*
 * Holds a company list plus the company key, ID, flags and URLs from a company response.
 * selectedCompany decides which company applies. It first looks up the company key from the saved
 * login info in companyArray. When that finds nothing and the list has exactly one entry, it uses
 * that entry instead.
 */
package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.foundation.entity.EOCompany;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Bean Class  for Company Response
 */
public class BNECompanyResponse extends ERSObject {
    /**
     * Mapping the Key name with POJO
     */
    public  ArrayList<EOCompany> companyArray = new ArrayList<EOCompany>();
    /**
     * Gson reads this value from either "sCompanyPK" or "companyPK" and writes it as "sCompanyPK".
     */
    @SerializedName(value = "sCompanyPK", alternate = "companyPK")
    public  Long companyPK;
    public  String companyID;
    public Boolean isForgotPassword;
    public Boolean isCompanyPwdCreated;
    public BNEUserRegistration tempUsrDetail;
    public String applicationUrl;
    public String consumerUrl;

    public boolean isAppNotAccessible() {
        return isEmpty(companyArray);
    }

    public EOCompany companyForPK(Long companyPK) {
        if (isEmpty(companyPK)) {
            return null;
        } else for (EOCompany company : companyArray) {
            // primaryKey is a long, so the Long argument is unboxed and compared by value rather
            // than by reference.
            if (company.primaryKey == companyPK) {
                return company;
            }
        }
        return null;
    }

    public EOCompany selectedCompany() {
        ERSLoginInfo savedLoginInfo = ersApplication().savedLoginInfo();
        EOCompany selectedCompany = null;
        if (savedLoginInfo != null) {
            selectedCompany = companyForPK(savedLoginInfo.secCompanyPK);
        }

        // With no saved match, a single-company list still resolves to that company; with two or
        // more companies it stays null.
        if (isEmpty(selectedCompany) && companyArray.size() == 1)
            selectedCompany = companyArray.get(0);
        return selectedCompany;
    }
}
