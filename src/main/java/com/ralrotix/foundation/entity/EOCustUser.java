/*
 * Carries one customer user's profile and contact settings, and exposes its loosely typed or
 * nullable flags as plain booleans.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.util.FNObjectUtil;

public class EOCustUser extends ERSEntityObject {

  public String emailID;
  /**
   * Held as Object, like isEmailEnable and enablePushNotification; each accessor converts the
   * value through FNObjectUtil.boolValue.
   */
  private Object showContactInfo;
  public String lastName;
  public String firstName;
  private Object isEmailEnable;
  private Object enablePushNotification;
  private String phoneNumber;
  private Boolean enablePushNotificationOrg;
  private Boolean enableEmailServicesOrg;
  public boolean isMinor;
  public boolean isShared;

  public EOCustUser() { }

  public boolean showContactInfo() {
    return FNObjectUtil.boolValue(showContactInfo);
  }

  public boolean isEmailEnable() {
    return FNObjectUtil.boolValue(isEmailEnable);
  }

  public boolean isEmailPushNotification() {
    return FNObjectUtil.boolValue(enablePushNotification);
  }

  public String getPhoneNumber() {
    // An empty or null number comes back as "", so callers never get null.
    return ( FNObjectUtil.isNonEmptyStr(phoneNumber) ) ? phoneNumber : "";
  }

  /**
   * Status of enablePushNotification (org level)
   * for a particular user
   */
  public boolean enabledNotificationOrgLevel() {
    // A null org-level flag counts as disabled; enabledEmailServicesOrgLevel() below follows the
    // same rule.
    return ( !isEmpty(enablePushNotificationOrg) && enablePushNotificationOrg );
  }

  public boolean enabledEmailServicesOrgLevel(){
    return ( !isEmpty(enableEmailServicesOrg) && enableEmailServicesOrg );
  }
}
