/*
 * Declares string constants that name server actions, from plain action names to bean-prefixed
 * method names, plus two slash-separated REST paths for the DAR dashboard. As interface fields
 * they are implicitly public, static and final, so they are compile-time constants inlined into
 * any class that uses them.
 */
package com.ralrotix.foundation.constants;

/**
 * Action id
 */
public interface ERSAjaxActionID {
    /**
     * Login and logout use separate action names.
     */
    String AUTH_USER = "loginViaMob";
    
    String ERS_LOGOUT = "logoutViaMob";

    String GET_RANKING = "getRanking";

    String NOTIF_UPDATE = "updateNotifPref";

    String CLOCK_NOTIF_UPDATE = "updateNotifPrefClock";

    String PROFILE = "getProfileData";

    String UPDATE_PROFILE_IMAGE = "updateProfileImage";

    String CONTACTS = "contacts";

    String INBOX_CHAT_DATA = "myInbox";

    String CLEAR_CONVERSATION = "deleteAllChatDetail";

    String SEND_MESSAGE = "sendMessage";

    String FORWARD_MSG = "forwardMessage";

    String CHATMSG_FOR_GROUP = "chatMsgesForGrp";

    String HOM_SCREEN_CHAT_DATA = "homeScreenChats";

    String SHOW_PARTICIPANTS = "userList";

    String BROADCAST_MSG = "broadCastMsg";

    String MASS_EMAIL_INVITE = "inviteUsers";

    String INVITE_USER = "inviteUser";

    String ENTITY_DATA = "entityData";

    String CUSTUSER_UPDATE = "updateCustUser";

    String GET_COMPANY = "AjaxBean_getCompany";

    String GET_CERTIFICATES = "getEmpCertificationArray";

    String APPLY_CERTIFICATE = "applyForCertification";

    String GET_STORE_DETAILS_FROM_DB = "getStoreDetailsFromDB";

    String GET_USER_DETAIL = "AjaxBean_getUserDetails";

    String REGISTER_USER = "AjaxBean_registerSSOUser";

    String USER_REGISTRATION = "AjaxBean_registerUser";

    String USER_REGISTERATION_NEW="AjaxBean_registerationUsingGoogleDetail";

    String LOGIN_SSO = "AjaxBean_loginAndRedirect";

	String LOGIN_SSO_MOBILE = "AjaxBean_loginViaMobile";

    String FORGOT_PASSWORD = "AjaxBean_forgotPassword";

    String GET_AUTHENTICATION_CODE = "AjaxBean_getOTP";

    String VERIFY_AUTHENTICATION_CODE = "AjaxBean_verifyOTP";

    String VERIFY_MOBILE_PASSWORD = "AjaxBean_verifyMobPassword";

    String CONTACT_US_PATH = "FBAjaxBean_saveContactUs";

    String FEEDBACK_PATH = "FBAjaxBean_saveFeedBack";

    String LOAD_HELP_DATA = "loadHelpData";

    String SERVER_TIME = "getGMTTime";

    String PAGE_DATA = "getData";

    String SITE_NOTES = "notesForDate";

    String SITE_SEARCH = "getStoreDetails";

    String EMP_DATA_ID = "EOEmpMain_Search_MBL_001";

    /**
     * Unlike its neighbours, this constant is in camelCase and must be referred to as updateSite.
     */
    String updateSite = "EOSiteMain_updateObject";

    /**
     * ERSResponseUtil maps this action to the password-changed message. Its value differs from
     * ERSConstants.CHANGE_PASS, which holds the bare name without the bean prefix.
     */
    String CHANGE_PASS = "AjaxBean_changePassword";

    String CHANGECOMPANYPWD = "AjaxBean_changeCompanyPwd";

    String SUPPORT_LOGIN = "AjaxBean_supportLogin";

    String BLOCKED_USERS_LIST = "blockedUsers";

	String UNBLOCK_USER = "unblockUser";

    String BLOCK_USER = "blockUser";

	String ADD_NOTE = "addNotes";

	String DELETE_NOTE = "deleteObject";

	
    /* DAR dashboard API's start */
	String DAR_AUTHENTICATE = "rest/security/authenticate";

	/**
	 * Unlike the authenticate and logout entries around it, this is a plain action name and not a
	 * slash-separated path.
	 */
	String DAR_DASHBOARD_SETUP = "darDashboardSetup";

	/**
	 * Its value is identical to its own name.
	 */
	String DAR_DATA_REQ = "DAR_DATA_REQ";

	String DAR_LOGOUT = "rest/security/logout";
	
	String DAR_DEMO_SETTING = "dar_demo_setting";
    /* DAR dashboard API's end */

}
