/*
 * Holds the login response, and groups the SSO user's detail records into customers keyed by the
 * owner key fkOnrMainID. The customer list is built once on first use and cached. The lookup, URL,
 * schema and email helpers all read from that cached list. The selected customer comes from the
 * key that the application reports through scPK.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.ralrotix.foundation.bean.BNESSOUserDetail;

import java.util.ArrayList;

/**
 * Login response holding the SSO user and the customers available to it.
 */
@SuppressWarnings("unused")
public class EOLoginResponse extends ERSEntityObject {
    private EOSelectedObject selectedObjectHash;
    private ArrayList<EOCustomer> allCustomers;
    public String exceptionLogServerUrl;
    public String expMgmtAPIKey;
    public boolean isAllowSharedEmail;
    public boolean isSecAuthEnabled;
    public boolean isSharedEmailAccessToUser;
    public boolean isManual;
    private BNESSOUserDetail ssoUser;
    public String authenticationToken;

    /**
     * Access needs an SSO user with at least one detail record.
     */
    public boolean canAccessApp() {//Employee which have userDetail or ONR
        return ssoUser != null && ssoUser.userDetailArray.size() > 0;
    }

    /**
     * Creates an empty selection object on first call, so callers never receive null.
     */
    public EOSelectedObject selectedObjectHash() {
        if (selectedObjectHash == null)
            selectedObjectHash = new EOSelectedObject();
        return selectedObjectHash;
    }

    public ArrayList<EOCustomer> allCustomers() {
        if (allCustomers == null) {
            // The list is assigned before the loop, so the customerFor calls inside the loop see
            // the partly built list rather than starting the build again.
            allCustomers = new ArrayList<>();
            if (isEmpty(ssoUser)) return allCustomers;
            else {
                // Records that share a fkOnrMainID are merged into one customer: the first creates
                // it, and later ones are added to it.
                for (SSOUserDetail ssoUserDetail : ssoUser.userDetailArray) {
                    EOCustomer eoCustUser = customerFor(ssoUserDetail.fkOnrMainID);
                    if (eoCustUser == null) {//first instance of customer
                        eoCustUser = new EOCustomer(ssoUserDetail);
                        eoCustUser.addEmpOrUserRecord(ssoUserDetail);
                        allCustomers.add(eoCustUser);
                    } else
                        eoCustUser.addEmpOrUserRecord(ssoUserDetail);
                }
            }
        }
        return allCustomers;
    }

    /**
     * Performs a linear search by primaryKey; it returns null when no customer matches.
     */
    public EOCustomer customerFor(long primaryKey) {
        if (allCustomers() == null) return null;
        for (EOCustomer eoCustomer : allCustomers()) {
            if (eoCustomer.primaryKey == primaryKey)
                return eoCustomer;
        }
        return null;
    }

    public String ersAppUrl(long pkONRMainID, long appId) {
        EOCustomer eoCustUser = customerFor(pkONRMainID);
        return eoCustUser != null ? eoCustUser.ersAppUrl(appId) : "";
    }


    public ArrayList<String> ersAppUrls(long pkONRMainID, long appId) {
        EOCustomer eoCustUser = customerFor(pkONRMainID);
        return eoCustUser != null ? eoCustUser.ersAppUrls(appId) : new ArrayList<>();
    }


    /**
     * Only the route "changePassword", in any letter case, triggers the redirect.
     */
    public boolean redirectForChangePassword() {
        if (isEmpty(ssoUser) || isEmpty(ssoUser.routeUrl))
            return false;
        return ssoUser.routeUrl.equalsIgnoreCase("changePassword");
    }

    public EOCustomer selectedEOCustomer() {
        return customerFor(ersApplication().scPK());
    }

    /**
     * Gives an empty string when no customer matches the selected key.
     */
    public String schemaName() {
        EOCustomer selectedCustomer = selectedEOCustomer();
        return selectedCustomer == null ? "" : selectedCustomer.schemaName;
    }

    public int customerCount() {
        return allCustomers().size();
    }

    /**
     * With one customer, returns it whatever key is passed. With several, a positive key selects
     * by key and may give null. A null or non-positive key falls back to the first customer.
     */
    public EOCustomer eoCustUser(Long pkONRMain) {
        if (isEmpty(allCustomers())) return null;
        if (allCustomers().size() > 1 && pkONRMain != null && pkONRMain > 0)
            return customerFor(pkONRMain);
        else
            return allCustomers().get(0);
    }

    /**
     * Takes the email of the first customer, or null when there are none.
     */
    public String emailID() {
        return !isEmpty(allCustomers()) ? allCustomers().get(0).emailID : null;
    }

}
