/*
 * Collects shared constants: file names, storage keys, request flags, date patterns and request
 * codes. As interface fields they are implicitly static and final.
 */
package com.ralrotix.foundation.constants;

/**
 * Define constants here of core common use
 */
public interface ERSConstants {
    String CLOCK_NOTIF_PREF_FILE_NAME = "clock_notification.json";
    String NOTIF_PREF_FILE_NAME = "schedule_notification.json";
    // consent file name
    String CONSENT_FILE_NAME = "consent_%1$s.txt";
    String PROMO_CONFIG_FILE = "PromoData.json";

    String CONTENT_PROVIDER_KEY = "ers";
    /**
     * Selection text with one placeholder. SELECTION_ARG_SHAREDDEVICE is a one-element array whose
     * value can fill it.
     */
    String WHERE_CLAUSE_COL_KEY = "key = ?";

    String ERS_PROD_URL = "https://ssoqa01.example/GlobalSSO/";

	/**
	 * Matches exactly one non-whitespace character, not a whole password.
	 */
	String PASS_REGEX = "[^\\s]";

    String GET_COMPANY = "getCompany";

    String GET_USER_DETAILS = "getUserDetails";

    String NOTIFICATION_LIST = "altanotifications";

    String CHANGE_PASS = "changePassword";

    String VERIFY_MOB_PASSWORD = "verifyMobPassword";

    int MOBILE_SETTING_REQUEST = 398;

    String LOGIN_INFO = "login_info";
    
    String ENABLE_TOUCH_ID = "enableTouchID";
    
    String AUTH_TYPE = "AUTH_TYPE";
    
    String AUTH_TOKEN_BASED = "AUTH_TOKEN_BASED";
    
    String IS_SCHEDULE_REQUEST = "isScheduleRequest";
    
    String IS_CLOCK_REQUEST = "isClockRequest";
    
    String IS_SCHEDULE_DASHBOARD = "isScheduleDashboard";
    
    String IS_CLOCK_DASHBOARD = "isClockDashboard";
    
    int ACTION_LOAD_MAP = 14;


    String SHARED_DEVICE = "shared_device";
    String COMPANYLOGIN_PASSWORD = "company_login_passowrd";
    String SELECTION_ARG_SHAREDDEVICE[]={SHARED_DEVICE};

    String MANAGER_NOTES = "MANAGER_NOTES";

    String INDEX_NUM = "indexNum";
    String DAR_TOTAL_ON_ROUNDED = "TOTAL_ON_ROUNDED";
    
    /**
     * Formats 7 March as 03/07.
     */
    String shortFormat = "MM/dd";
    
    /**
     * Formats 7 March as 7 Mar in an English locale.
     */
    String shortFormat1= "d MMM";
    
    String CUSTOMER_REQUEST="customerRequest";

    String LOGIN_SUPPORT_REQUEST = "loginSupportRequest";

    String LOGIN_OTP_REQUEST = "loginOTPRequest";

    String LOGIN_AUTHENTICATE_OTP_REQUEST = "loginAuthenticateOTPRequest";
}
