/*
 * Represents one organisation account that a login can reach. It is built from an SSOUserDetail
 * and then filled with employee and per-site user records through addEmpOrUserRecord.
 * instanceManager() prefers the user whose primary key matches the given key and otherwise falls
 * back to the employee's manager; the URL methods read from whichever is found.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EOCustomer extends ERSEntityObject {

  public Long   secondaryAuthUserPk;
  public String secondaryAuthPassword;
  public String name;
  public EOSSOEmployee employee;
  public ArrayList<EOSSOUser> users = new ArrayList<>();
  public String               emailID;
  public String               firstName;
  public String               lastName;
  public String               companyID;
  public String               schemaName;
  public boolean              isSecAuthEnabled;
  public boolean              isSamlLogin;
  public boolean              isSharedEmailAccessToUser;
  /**
   * Gson reads this from "org" or, as an alternate, "orgName".
   */
  @SerializedName(alternate = "orgName",
      value                 = "org" )
  public String               org;

  public EOCustomer() {
    super();
  }

  /**
   * Copies the detail's identity and login flags only; employee and users stay untouched until
   * addEmpOrUserRecord is called.
   */
  public EOCustomer( SSOUserDetail userDetail ){
    primaryKey                = userDetail.fkOnrMainID;
    emailID                   = userDetail.emailID;
    firstName                 = userDetail.firstName;
    lastName                  = userDetail.lastName;
    org                       = userDetail.org ;
    schemaName                = userDetail.schemaName;
    companyID                 = userDetail.companyID;
    isSecAuthEnabled          = userDetail.isSecAuthEnabled;
    isSamlLogin               = userDetail.isSamlLogin;
    isSharedEmailAccessToUser = userDetail.isSharedEmailAccessToUser;
  }

  /**
   * A detail with both keys fills both. A later detail with an employee key replaces the earlier
   * employee, while users keep accumulating, duplicates included.
   */
  public void addEmpOrUserRecord( SSOUserDetail ssoUserDetail ) {
    if ( !isEmpty(ssoUserDetail.empPK) ){
      employee = new EOSSOEmployee(ssoUserDetail);
    }
    if ( !isEmpty(ssoUserDetail.userPK) ) {
      users.add(new EOSSOUser(ssoUserDetail));
    }
  }

  public ERSInstanceManager instanceManager(long storePK){
    EOSSOUser eossoUser = userFor(storePK);
    if( !isEmpty(eossoUser) ){
      return eossoUser.instanceManager;
    }
    // With no matching user, the employee's manager is used; the result is null if there is no
    // employee either.
    return !isEmpty(employee) ? employee.instanceManager: null;
  }

  public String ersAppUrl(long storePK){
    ERSInstanceManager instanceManager = instanceManager(storePK);
    return isNonEmpty(instanceManager) ? instanceManager.ersAppUrl() : null;
  }

  public ArrayList<String> ersAppUrls(long sitePK){
    ERSInstanceManager instanceManager = instanceManager(sitePK);
    // Returns an empty list rather than null when no manager is found.
    return isNonEmpty(instanceManager) ? instanceManager.getAllInstancesUrl() : new ArrayList<String>();
  }

  public EOSSOUser userFor(long subDomainSitePk){
    // Linear scan in which the first user with an equal primaryKey wins; the result is null when
    // users is empty or nothing matches.
    if ( isEmpty(users) )  return null;
    for (EOSSOUser eosssoUser : users) {
      if ( eosssoUser.primaryKey == subDomainSitePk ){
        return eosssoUser;
      }
    }
    return null;
  }

  public String orgSchemaName() {
    // Org O and schema S give "O, S"; a null part prints as null.
    return org + ", " + schemaName;
  }
}
