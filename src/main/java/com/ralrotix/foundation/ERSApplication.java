/*
 * Android application subclass that keeps the logged-in user's session state and gives the base
 * framework user-specific settings, request routing and saved login data. An action name is mapped
 * by restPath to a path segment and by applicationURLs to one or more base URLs. Those URLs come
 * from the app config, the current user or the login response. The two request builders then
 * attach common headers and device fields to each request they create. Saved login data is kept as
 * one JSON ERSLoginInfo under the secured key "login_info", and each setter reads, changes and
 * rewrites that record whole. Most overrides prefer the current user's value and fall back to the
 * superclass when no user is logged in.
 */
package com.ralrotix.foundation;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralrotix.foundation.bean.BNECompanyResponse;
import com.ralrotix.foundation.bean.ERSLoginInfo;
import com.ralrotix.foundation.constants.ERSConstants;
import com.ralrotix.foundation.entity.EOCompany;
import com.ralrotix.foundation.entity.EOCurrentUser;
import com.ralrotix.foundation.entity.EOCustomer;
import com.ralrotix.foundation.entity.EOLoginResponse;
import com.ralrotix.foundation.entity.EOSelectedObject;
import com.ralrotix.foundation.entity.EOSharedDevice;
import com.ralrotix.foundation.exception.ERSExceptionJson;
import com.android.foundation.FNApplication;
import com.android.foundation.FNGson;
import com.android.foundation.FNTimestamp;
import com.android.foundation.entity.AppConfigObj;
import com.android.foundation.entity.FNView;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.factory.DeviceUUIDFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.ui.helper.FNClockTask;
import com.android.foundation.ui.model.FNMenuItem;
import com.android.foundation.util.FNLogUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUtil;
import com.google.gson.internal.Primitives;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

public class ERSApplication extends FNApplication {

    /**
     * Company list response kept only in memory for the session. It is cleared by resetSessionData
     * and read by selectedCompany and selectedCompanyPk.
     */
    private BNECompanyResponse _companyResponse;
    /**
     * Login response kept in memory. Customer-based URL lookup, exception context and the
     * authenticationToken header all depend on it being set.
     */
    private EOLoginResponse _loginResponse;

    public ERSApplication() {
    }

    @Override
    public Object selectedObject() {
        // Prefers the current user's selected-object hash, uses the login response's hash only
        // while no user is set, and returns null when neither exists. eoSelectedObject casts this
        // result to EOSelectedObject.
        return getCurrentUser() != null ? getCurrentUser().selectedObjectHash() : (getLoginResponse() != null ? getLoginResponse().selectedObjectHash() : null);
    }

    @Override
    public boolean isMillitaryTimeFormat() {
        if (getCurrentUser() != null) {
            return getCurrentUser().isMillitaryTimeFormat();
        } else {
            return false;
        }
    }

    @Override
    public void resetSessionData() {
        // After this reset getCurrentUser returns null, so every override below that reads the
        // user falls back to the superclass value.
        setLoggedInUser(null);
        _loginResponse = null;
        _companyResponse = null;
        super.resetSessionData();
    }

    public BNECompanyResponse getCompanyResponse() {
        return _companyResponse;
    }

    public void setCompanyResponse(BNECompanyResponse companyResponse) {
        this._companyResponse = companyResponse;
    }

    public EOLoginResponse getLoginResponse() {
        return _loginResponse;
    }

    public void setLoginResponse(EOLoginResponse response) {
        // A null response also stores null for the exception-server URL and key, because both
        // arguments become null.
        _loginResponse = response;
        //exception log server taken from the login response
        storeExpServerInfo(response != null ? response.exceptionLogServerUrl : null,
                response != null ? response.expMgmtAPIKey : null);
    }

    @Override
    public String restPath(String actionPath) {
        // Maps a logical action name to the path segment joined onto the base URL. Listed names
        // either pass through unchanged or map to one of three ajax endpoints, and any unlisted
        // name falls to "action/". For example, "AjaxBean_getOTP" gives "rest/login/ajax", while
        // an unknown "foo" gives "action/".
        switch (actionPath) {
            case "loginViaMob":
                return "login/";
            case "inviteUser":
            case "sendMessage":
            case "chatMsgesForGrp":
            case "homeScreenChats":
            case "forwardMessage":
            case "userList":
            case "blockedUsers":
            case "deleteAllChatDetail":
            case "blockUser":
            case "unblockUser":
            case "broadCastMsg":
            case "myInbox":
                return getString(R.string.actionClassChitChat);
            case "inviteUsers":
            case "rest/security/authenticate":
            case "rest/security/logout":
            case "updateProfileImage":
            case "getRanking":
                return actionPath;
            // changePassword goes to the auth ajax path, unlike the other login-related ajax
            // calls, which use the login or unauth paths below.
            case "AjaxBean_changePassword":
                return "rest/auth/ajax";
            case "AjaxBean_getCompany":
            case "AjaxBean_verifyMobPassword":
            case "AjaxBean_getOTP":
            case "AjaxBean_verifyOTP":
            case "AjaxBean_loginViaMobile":
            case "AjaxBean_getUserDetails":
            case "AjaxBean_registerationUsingGoogleDetail":
            case "AjaxBean_registerUser":
                return "rest/login/ajax";
            case "AjaxBean_registerSSOUser":
            case "AjaxBean_changeCompanyPwd":
            case "AjaxBean_forgotPassword":
                return "rest/unauth/ajax";
            default:
                return "action/";
        }
    }

    /**
     * Gets the application URL for rest core. Can be single or list.
     *
     * @return the application url
     */
    @Override
    public List<String> applicationURLs(String actionPath) {
        final ArrayList<String> urls = new ArrayList<>();
        // When the config asks for a direct URL, every action path goes to the SSO URL joined with
        // the action class, and the switch below is skipped.
        if (appConfigObj().isDirectUrl) {
            String url = ssoUrl();
            urls.add(FNUtil.combineUrl(url, getActionClass()));
        } else {
            switch (actionPath) {
                case "AjaxBean_getCompany":
                case "AjaxBean_verifyMobPassword":
                case "AjaxBean_getOTP":
                case "AjaxBean_verifyOTP":
                case "AjaxBean_loginViaMobile":
                case "AjaxBean_registerSSOUser":
                case "AjaxBean_forgotPassword":
                case "AjaxBean_changeCompanyPwd":
                case "AjaxBean_getUserDetails":
                case "AjaxBean_changePassword":
                case "AjaxBean_registerUser":
                    // Login and account ajax calls always go to the single SSO URL from the app
                    // config, without the action class appended.
                    String url = ssoUrl();
                    urls.add(url);
                    break;
                case "rest/security/authenticate":
                    // Needs a logged-in user, because getCurrentUser is null before one is set.
                    urls.add(getCurrentUser().darAPIBaseURL);
                    break;
                case "sendMessage":
                case "inviteUsers":
                case "chatMsgesForGrp":
                case "homeScreenChats":
                case "forwardMessage":
                case "userList":
                case "blockedUsers":
                case "updateProfileImage":
                case "deleteAllChatDetail":
                case "blockUser":
                case "broadCastMsg":
                case "unblockUser":
                case "inviteUser":
                case "myInbox":
                case "getRanking":
                    // Chat, ranking and profile-image actions fan out to every REST base URL of
                    // the current user, each ending with the device controller path.
                    urls.addAll(ersRestUrls());
                    break;
                default:
                    // Any other action uses the customer-specific URLs from the login response,
                    // each joined with the action class. The list is empty when there is no login
                    // response or no selected object.
                    urls.addAll(loginRespOtherInstanceUrl(getActionClass()));
                    break;
            }
        }
        return urls;
    }

    public ArrayList<String> loginRespOtherInstanceUrl(String actionClass) {
        final EOSelectedObject selectedObject = eoSelectedObject();
        ArrayList<String> urls = new ArrayList<>();
        if (getLoginResponse() != null && selectedObject != null) {
            // The URL set depends on the customer key and user key, and both are read from saved
            // login info before the selected object.
            List<String> urlArr = getLoginResponse().ersAppUrls(scPK(), selectedUserPk());
            for (String url : urlArr) {
                // An empty action class leaves each base URL unchanged.
                if (!FNObjectUtil.isEmptyStr(actionClass)) {
                    url = FNUtil.combineUrl(url, actionClass);
                }
                urls.add(url);
            }
        }
        return urls;
    }

    public FNHttpRequest initPostRequest(String requestType, View viewForLoader, List<FNHttpUrl>
            servicePath) {
        // Wraps the plain View in an FNView so both overloads share one build path.
        return initPostRequest(requestType, new FNView(viewForLoader), servicePath);
    }

    /**
     * This method will prepare request parameters for the request and returns the FNHttpRequest
     * object as per @param requestType.
     *
     * @param viewForLoader - Views which needs to disable during Server Call
     * @param requestType   - Type of request
     * @param servicePath   - Custom Path of the service
     * @return FNHttpRequest - Request object
     */
    public FNHttpRequest initPostRequest(String requestType, FNView viewForLoader, List<FNHttpUrl>
            servicePath) {
        // The service URLs are passed in by the caller instead of being derived from requestType.
        // configureRequestParam then adds the common headers and device fields.
        final FNHttpRequest requestObj = FNHttpUtil.initPostRequest(requestType, viewForLoader, servicePath);
        configureRequestParam(requestObj);
        return requestObj;
    }

    /**
     * initRequest
     *
     * @param requestType   - Type of request
     * @param viewForLoader - Views which needs to disable during Server Call
     * @return FNHttpRequest - Request object
     */
    public FNHttpRequest initRequest(String requestType, View viewForLoader) {
        return initRequest(requestType, new FNView(viewForLoader));
    }

    /**
     * initRequest
     *
     * @param requestType        - Type of request
     * @param fragmentForProgess - Fragment which needs to disable during Server Call
     * @return FNHttpRequest - Request object
     */
    public FNHttpRequest initRequest(String requestType, FNView fragmentForProgess) {

        // The URLs are resolved from requestType by actionURLs, which is not defined here. The
        // same common parameters are then added as in the explicit-path overload.
        final FNHttpRequest request = FNHttpUtil.initPostRequest(requestType, fragmentForProgess, this
                .actionURLs(requestType));
        configureRequestParam(request);
        return request;
    }

    /**
     * Helper method to configure parameters
     */
    private void configureRequestParam(FNHttpRequest requestObj) {
        // Applied to every request built through this class, so a field added here reaches all
        // those server calls.
        requestObj.addToQueryParamHash("appName",
                FNStringUtil.getStringForID(R.string.controllerName));
        requestObj.addHeader("AUTH_TYPE", "AUTH_TOKEN_BASED");
        // The email header comes from saved login info when it has a readable email, and otherwise
        // from the logged-in user. With neither, no emailID header is sent.
        if (savedLoginInfo() != null && savedLoginInfo().readableEmailId() != null) {
            requestObj.addHeader("emailID", savedLoginInfo().readableEmailId());
        } else if (getLoggedInUser() != null) {
            requestObj.addHeader("emailID", getLoggedInUser().emailID);
        }
        // The token header is added only after a login response with a non-empty token has been
        // stored.
        if (getLoginResponse() != null && FNObjectUtil.isNonEmptyStr(getLoginResponse().authenticationToken)) {
            requestObj.addHeader("authenticationToken", getLoginResponse().authenticationToken);

        }
        // Device identity fields go into the object hash rather than the headers, and they are
        // sent whether or not anyone is logged in.
        requestObj.addToObjectHash("deviceType", deviceType());
        requestObj.addToObjectHash("deviceName", deviceName());
        requestObj.addToObjectHash("deviceID", DeviceUUIDFactory.factory().getDeviceUniqueId());
        requestObj.addToObjectHash("appID", FNStringUtil.getStringForID(R.string.appNameID));
        requestObj.addToObjectHash("appVersion", versionName());
        // secureToken is added only when a current user exists and its token is non-empty.
        if (!FNObjectUtil.isEmpty(getCurrentUser()) && !FNObjectUtil.isEmpty(getCurrentUser().secureToken)) {
            requestObj.addToObjectHash("secureToken", getCurrentUser().secureToken);
        }
    }

    /**
     * @return SSO URL for rest services
     */
    public String ssoUrl() {
        return appConfigObj().ssoUrl;
    }

    public String getActionClass() {
        return getString(R.string.actionClass);
    }

    /**
     * Retrieves current user.
     *
     * @return the current user
     */
    public EOCurrentUser getCurrentUser() {
        // Casts the framework's logged-in user to EOCurrentUser, so any user stored through
        // setLoggedInUser must be of that type.
        return getLoggedInUser() != null ? (EOCurrentUser) getLoggedInUser() : null;
    }

    /**
     * Sets the current user.
     *
     * @param entity the user to set, or null
     */
    public void setCurrentUser(EOCurrentUser entity) {
        // The clock is stopped first so that a previous user's clock does not keep running. For a
        // non-null user it is restarted from the server time that user carries.
        setLoggedInUser(entity);
        FNClockTask.getInstance().stopClock();
        if (entity != null) {
            FNClockTask.getInstance().stopClock();
            FNClockTask.getInstance().startClock(entity.serverTime);
        }
    }

    @Override
    public ERSLoginInfo savedLoginInfo() {
        // The record is deserialised fresh on every call. Changes to the returned object are
        // therefore not kept unless they are written back with storeSecuredData, as the setters
        // below do.
        String loginInfo = getSecuredDataForKey("login_info");
        return FNObjectUtil.isNonEmptyStr(loginInfo) ? (ERSLoginInfo) FNGson.store().fromJson
                (ERSLoginInfo.class, loginInfo) : null;
    }

    @Override
    public void removeSharedPrefData() {
        String loginInfo = getSecuredDataForKey("login_info");
        // Starts from an empty record, so the company, customer and user keys and the other
        // passwords in the saved info are all dropped.
        ERSLoginInfo newLoginInfo = new ERSLoginInfo();
        if (FNObjectUtil.isNonEmptyStr(loginInfo)) {
            ERSLoginInfo existingLoginInfo = (ERSLoginInfo) FNGson.store().fromJson(ERSLoginInfo.class, loginInfo);
            // The email and mobile password are carried over only when device sharing is off or
            // this device is not marked shared. On a shared device with sharing enabled, they are
            // cleared as well.
            if (!isDeviceSharingEnable() || !isSharedDevice()) {
                newLoginInfo.setEncryptEmailId(existingLoginInfo.readableEmailId());
                newLoginInfo.setEncryptMobPassword(existingLoginInfo.readableMobPassword());
            }
        }
        loginInfo = FNGson.store().toJson(newLoginInfo);
        storeSecuredData("login_info", loginInfo);

        // Notification list preferences are wiped in every case, even when no login info was
        // saved.
        SharedPreferences settings = getSharedPreferences("NotificationListPref", Context.MODE_PRIVATE);
        settings.edit().clear().apply();
    }


    @Override
    public boolean boolValueForKey(String key) {
        // Per-user flags take priority over the base class whenever a user is logged in.
        if (getCurrentUser() != null) {
            return getCurrentUser().boolValueForKey(key);
        }
        return super.boolValueForKey(key);
    }

    public EOSelectedObject eoSelectedObject() {
        final Object objectHash = selectedObject();
        return objectHash != null ? (EOSelectedObject) objectHash : null;
    }

    @Override
    public int weekStartOffset() {
        // Uses the week start of the user's selected site, so a logged-in user is expected to have
        // a selected site.
        return getCurrentUser()==null?super.weekStartOffset():getCurrentUser().selectedSite().weekStartOffset;
    }

    @Override
    public boolean isValidPhoneNumber(String text) {
        // Separators are stripped first. A number is then valid when it is empty or exactly ten
        // characters long. For example, "555-123-4567" becomes ten digits and passes, while a
        // nine-digit entry fails.
        String regularExpression = FNUtil.stripSeparators(text);
        return FNObjectUtil.isEmptyStr(regularExpression) || (regularExpression.length() == 10);
    }

    @Override
    public void setProfileDetailOnDrawer(final FNUserImage profileImg, FNTextView txtName, FNTextView
            txtEmail, FNTextView txtOrgName) {
        // Leaves the drawer views untouched when no user is logged in.
        if (getCurrentUser() == null) return;

        txtName.setText(getCurrentUser().getTitle());
        txtEmail.setText(getCurrentUser().emailID);
        if (!FNObjectUtil.isEmpty(getCurrentUser().orgName)) {
            txtOrgName.setText(getCurrentUser().orgName);
        }
        if (!FNObjectUtil.isEmpty(getCurrentUser().profilePicture)) {
            // Asks the REST URLs for a presigned link for the picture's key, and the result is
            // taken from the "data~fileURL" path of the response.
            String path = "/getPresignedURL/" + getCurrentUser().profilePicture.primaryKey;
            FNHttpRequest requestObj = FNHttpUtil.initGetRequest("loadCurrentUserProfileImg", eRestGetRequestUrls(path));
            // Errors and info messages are not shown. Success or failure, loadProfileImage still
            // runs, so the image view always ends up with some URL or the default avatar.
            requestObj.setShowError(false);
            requestObj.setShowInfo(false);
            requestObj.setResultEntityType(String.class);
            requestObj.setAllowResetDevice(false);
            requestObj.setResultKey("data~fileURL");
            FNHttpUtil.doRequest(new IHttpCallback() {
                @Override
                public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse fnHttpResponse) {
                    // Kept on the current user so that later loadProfileImage calls reuse the
                    // fetched URL.
                    getCurrentUser().objUrl = (String) fnHttpResponse.resultObject();
                    loadProfileImage(profileImg);

                }

                @Override
                public void onHttpFailure(IHTTPReq httpReq, FNHttpResponse fnHttpResponse) {
                    loadProfileImage(profileImg);
                }

                @Override
                public WeakReference<Fragment> currentFragmentRef() {
                    // No fragment is tied to this request.
                    return null;
                }
            }, requestObj, false);
        } else {
            loadProfileImage(profileImg);
        }
    }

    public List<FNHttpUrl> eRestGetRequestUrls(String servicePath) {
        ArrayList<FNHttpUrl> httpUrls = new ArrayList<>();
        // Builds one FNHttpUrl per REST base URL, all with the same service path.
        for (String url : ersRestUrls()) {
            httpUrls.add(new FNHttpUrl(url, servicePath));
        }
        return httpUrls;
    }

    @Override
    public boolean setBadgeCountForMenuItem(FNMenuItem menuItem, FNTextView viewNotificationBadge) {
        // The badge is shown only for the message menu when the unread count is positive. Any
        // other case hides it and returns false.
        if (menuItem != null && menuItem.getId().equalsIgnoreCase(getString(R.string.RES_MENU_MESSAGE)) && getCurrentUser().unreadMsg > 0) {
            viewNotificationBadge.setVisibility(View.VISIBLE);
            viewNotificationBadge.setText(getCurrentUser().unreadMsgCountString());
            return true;
        } else {
            viewNotificationBadge.setVisibility(View.GONE);
        }
        return false;
    }

    private String notifPrefdataKey;

    public String notifPrefDataKey() {
        // Built on first use as notifPrefId, then "~", then the data-key resource, and cached in
        // the field.
        if (FNObjectUtil.isEmptyStr(notifPrefdataKey)) {
            notifPrefdataKey = notifPrefId() + "~" + FNStringUtil.getStringForID(R.string.notif_pref_data_key);
        }
        return notifPrefdataKey;
    }

    private String notifPrefId;

    public String notifPrefId() {
        // Resource string loaded on first call and cached.
        if (FNObjectUtil.isEmptyStr(notifPrefId)) {
            notifPrefId = FNStringUtil.getStringForID(R.string.notif_pref_id);
        }
        return notifPrefId;
    }

    @Override
    public int storeOpenIndex() {
        // Falls back to the base class only when no user is logged in.
        return getCurrentUser() != null ? getCurrentUser().selectedSite().storeOpenIndex : super.storeOpenIndex();
    }

    @Override
    public Map<String, Object> exceptionMap(Throwable exp, String... str) {
        // Gathers app, device, user and exception details into an ERSExceptionJson and returns its
        // map. Customer fields are set only when both a login response and a selected customer key
        // exist.
        final EOSelectedObject selectedObject = eoSelectedObject();
        final EOLoginResponse loginResponse = getLoginResponse();
        Long scPK = selectedObject != null ? selectedObject.scPK : null;
        Long scuPK = selectedObject != null ? selectedObject.scuPK : null;
        Long ssPK = selectedObject != null ? selectedObject.ssPK : null;
        ERSExceptionJson entityExp = new ERSExceptionJson();
        entityExp.appCommitNum = FNObjectUtil.stringValue(versionCode());
        entityExp.appVer = versionName();
        entityExp.className = getLastPageID();
        if (loginResponse != null && scPK != null) {
            final EOCustomer custUserObj = loginResponse.customerFor(scPK);
            ERSLoginInfo loginInfo = savedLoginInfo();
            // A matching customer record supplies email, key and "org~schema". Without one, only
            // the saved email, when present, goes into custUserEmailID.
            if (custUserObj != null) {
                entityExp.customerEmailID = custUserObj.emailID;
                entityExp.customerPk = scPK;
                entityExp.schema = FNObjectUtil.join('~', custUserObj.org, custUserObj.schemaName);
            } else if (FNObjectUtil.isNonEmpty(loginInfo) && FNObjectUtil.isNonEmptyStr(loginInfo.readableEmailId())) {
                entityExp.custUserEmailID = loginInfo.readableEmailId();
            }
        }
        if (getCurrentUser() != null && getCurrentUser().selectedSite() != null) {
            entityExp.siteMainID = getCurrentUser().selectedSite().textDescription;
        }
        if (scuPK != null) {
            entityExp.custUserPK = scuPK;
        }
        if (ssPK != null) {
            entityExp.sitePk = ssPK;
        }
        String deviceModelName = Build.MODEL;
        // Adds the manufacturer in front unless the model already starts with it. For example,
        // manufacturer "Acme" with model "X1" gives "Acme X1", while model "Acme X1" stays as it
        // is.
        if (!deviceModelName.startsWith(Build.MANUFACTURER)) {
            deviceModelName = FNObjectUtil.join(' ', Build.MANUFACTURER, deviceModelName);
        }
        entityExp.deviceBrand = deviceModelName;
        entityExp.deviceTime = FNTimestamp.currentTime().toServerFormat();
        entityExp.deviceType = deviceType();
        entityExp.osType = deviceOS();
        entityExp.deviceVersion = FNObjectUtil.stringValue(android.os.Build.VERSION.SDK_INT);
        entityExp.lastAction = getLastAction();
        /*get exception information*/
        try {
            entityExp.expMessage = FNExceptionUtil.getExceptionMessage(exp);
            entityExp.expStackTrace = FNExceptionUtil.getExceptionTrace(exp);
            entityExp.rootStackTrace = FNExceptionUtil.getExceptionRootCause(exp);
        } catch (Exception e) {
            FNLogUtil.sendToLogger(e.getMessage());
        }
        // Optional strings fill fields by position. The first becomes both param1Value and appUrl,
        // the second param2Value and the third param3Value. A non-empty fourth becomes id;
        // otherwise id is taken from the exception. With no strings, id stays unset.
        if (FNObjectUtil.isNonEmpty(str)) {
            entityExp.param1Value = str[0];
            entityExp.appUrl = str[0];
            if (str.length > 1)
                entityExp.param2Value = str[1];
            if (str.length > 2)
                entityExp.param3Value = str[2];
            if (str.length > 3)
                entityExp.id = FNObjectUtil.isNonEmptyStr(str[3]) ? str[3] : FNExceptionUtil.getExceptionID(exp);
            else
                entityExp.id = FNExceptionUtil.getExceptionID(exp);
        }
        entityExp.page = getLastPageID();
        return entityExp.objectMap();
    }

    @Override
    public AppConfigObj defaultAppConfig() {
        // Fallback config flagged as default, carrying only an SSO URL.
        AppConfigObj defaultConfigObj = new AppConfigObj();
        defaultConfigObj.setSsoUrl("https://sso-qa.example/GlobalSSO/");
        defaultConfigObj.isDefault = true;
        return defaultConfigObj;
    }

    @Override
    public void storeMenuData(String key, Object value) {
        if (lastClickedMenu == null) return;
        // Menu-scoped data is kept as one map under the last clicked menu's id. Each call reads
        // that map, sets one key and writes the whole map back. Without a last clicked menu the
        // call does nothing.
        Map<String, Object> map = appDataForKey(lastClickedMenu.getId(), Map.class);
        if (map == null) map = new HashMap<>();
        map.put(key, value);
        storeAppData(lastClickedMenu.getId(), map);
    }

    @Override
    public void storeSiteData(String key, Object value) {
        if (getCurrentUser() == null) return;
        // Site-scoped data works the same way but is keyed by the selected site's primary key as a
        // string, so each site has its own map.
        Long ssPk = getCurrentUser().selectedSite().primaryKey;
        Map<String, Object> map = appDataForKey(String.valueOf(ssPk), Map.class);
        if (map == null) map = new HashMap<>();
        map.put(key, value);
        storeAppData(String.valueOf(ssPk), map);
    }

    @Override
    public <T> T menuDataForKey(String key, Class<T> tClass) {
        if (lastClickedMenu == null) return null;
        Map<String, Object> map = appDataForKey(lastClickedMenu.getId(), Map.class);
        if (map != null && map.containsKey(key)) {
            // Primitives.wrap turns a primitive class such as int.class into Integer.class so that
            // cast can work. A stored value of a different type makes cast throw
            // ClassCastException.
            Class<T> wrapper = Primitives.wrap(tClass);
            return wrapper.cast(map.get(key));
        }
        return null;
    }

    @Override
    public <T> T siteDataForKey(String key, Class<T> tClass) {
        if (getCurrentUser() == null) return null;
        Long ssPk = getCurrentUser().selectedSite().primaryKey;
        Map<String, Object> map = appDataForKey(String.valueOf(ssPk), Map.class);
        if (map != null && map.containsKey(key)) {
            // Same lookup as menuDataForKey, but in the selected site's map.
            Class<T> wrapper = Primitives.wrap(tClass);
            return wrapper.cast(map.get(key));
        }
        return null;
    }

    @Override
    public void removeStoredMenuData() {
        if (lastClickedMenu == null) return;
        // Removes the whole map for the last clicked menu, not a single key.
        removeStoredAppDataForKey(lastClickedMenu.getId());
    }

    @Override
    public void removeStoredSiteData() {
        if (getCurrentUser() == null) return;
        // Removes the whole map for the selected site.
        Long ssPk = getCurrentUser().selectedSite().primaryKey;
        removeStoredAppDataForKey(String.valueOf(ssPk));
    }

    public List<String> ersRestUrls() {
        List<String> restURLs = new ArrayList<>();
        // Each REST base URL of the current user gets the device controller suffix, and the order
        // of the user's list is kept.
        for (String baseURL : getCurrentUser().tomcatRestBaseURLArray) {
            restURLs.add(baseURL.concat("/ErsDeviceRestController"));
        }
        return restURLs;
    }

    public List<String> darRestUrls() {
        // DAR calls reuse the ERS REST URLs when the user's flag says so. Otherwise they use the
        // single DAR base URL.
        if (getCurrentUser().useERSUrlForRalrotixDar) {
            return ersRestUrls();
        } else {
            return Arrays.asList(getCurrentUser().darAPIBaseURL);
        }
    }

    @Override
    public FNMenuItem notificationMenu() {
        final FNMenuItem _menu = menuForId(getString(R.string.RES_MENU_MESSAGE));
        // Falls back to the first menu when no message menu is configured.
        return FNObjectUtil.isEmpty(_menu) ? firstMenu() : _menu;
    }

    public boolean isEmpBasedApp() {
        return getResources().getBoolean(R.bool.is_emp_based_app);
    }

    public boolean isUserBasedTileSetting() {
        return getResources().getBoolean(R.bool.isUserBasedTileSetting);
    }

    /**
     * Whether the activation code step is bypassed, read from bypass_activation_code.
     */

    public boolean bypassAuthCode() {
        return getResources().getBoolean(R.bool.bypass_activation_code);
    }

    public void storeMobPassword(String emailId, String password) {
        // Reuses the existing record when there is one, so its other fields are kept. Only the
        // email and mobile password are replaced.
        ERSLoginInfo loginInfo = (ERSLoginInfo) getSecuredObjectForKey(ERSLoginInfo.class, "login_info");

        if (FNObjectUtil.isEmpty(loginInfo))
            loginInfo = new ERSLoginInfo();

        loginInfo.setEncryptEmailId(emailId);
        loginInfo.setEncryptMobPassword(password);

        storeSecuredData("login_info", FNGson.store().toJson(loginInfo));

    }

    public String emailID() {
        // The saved email comes first, then the current user's email, and an empty string when
        // neither exists.
        if (savedLoginInfo() != null && FNObjectUtil.isNonEmpty(savedLoginInfo().readableEmailId()))
            return savedLoginInfo().readableEmailId();
        else
            return getCurrentUser() != null ? getCurrentUser().emailID : "";
    }

    public String mobPassword() {
        // Returns an empty string only when no login info is saved at all.
        if (savedLoginInfo() != null)
            return savedLoginInfo().readableMobPassword();
        else return "";
    }

    public void storeSelectedCompanyPk(long pk, String encodedPass) {
        // The in-memory company response is updated whenever it exists. The key and password are
        // persisted only when saved login info already exists.
        if (_companyResponse != null) {
            _companyResponse.companyPK = pk;
        }
        ERSLoginInfo loginInfo = savedLoginInfo();
        if (FNObjectUtil.isEmpty(loginInfo)) return;
        loginInfo.secCompanyPK = pk;
        loginInfo.setEncryptPassword(encodedPass);
        storeSecuredData("login_info", FNGson.store().toJson(loginInfo));
    }

    public long selectedCompanyPk() {
        // Saved login info takes priority even if its company key was never set. The in-memory
        // company response is used only when nothing is saved, and 0 is returned when neither
        // exists.
        long pk = 0;
        ERSLoginInfo loginInfo = savedLoginInfo();
        if (loginInfo != null) {
            pk = FNObjectUtil.longValue(loginInfo.secCompanyPK);
        } else if (_companyResponse != null) {
            pk = _companyResponse.companyPK;
        }
        return pk;
    }

    public String password() {
        if (savedLoginInfo() != null)
            return savedLoginInfo().readablePassword();
        else return "";
    }

    public void putScPk(final long pk) {
        // Updates the in-memory selected object and the saved login info, each only when it is
        // present.
        EOSelectedObject selectedObject = eoSelectedObject();
        if (selectedObject != null) {
            selectedObject.scPK = pk;
        }
        ERSLoginInfo loginInfo = savedLoginInfo();
        if (loginInfo != null) {
            loginInfo.scPK = pk;
            storeSecuredData("login_info", FNGson.store().toJson(loginInfo));
        }
    }

    public long scPK() {
        ERSLoginInfo loginInfo = savedLoginInfo();
        // Same priority as selectedCompanyPk. Saved info wins even when its key is null, the
        // selected object is used only without saved info, and 0 is returned when neither exists.
        Long scPK = loginInfo != null ? loginInfo.scPK :
                selectedObject() != null ? ((EOSelectedObject) selectedObject()).scPK : Long.valueOf(0L);
        return FNObjectUtil.longValue(scPK);
    }

    public void storeUserCredentials(final long userPK, final String userPassword) {
        EOSelectedObject selectedObject = eoSelectedObject();
        if (selectedObject != null) {
            // Same pattern as putScPk, and the user password is also saved when login info exists.
            selectedObject.userPK = userPK;
        }
        ERSLoginInfo loginInfo = savedLoginInfo();
        if (loginInfo != null) {
            loginInfo.secAuthUserPK = userPK;
            loginInfo.setEncryptUserPassword(userPassword);
            storeSecuredData("login_info", FNGson.store().toJson(loginInfo));
        }
    }

    public void deleteUserCredentials() {
        ERSLoginInfo loginInfo = savedLoginInfo();
        if (loginInfo != null) {
            // Resets only the user key to 0 and the user password, leaving the email, company and
            // customer key untouched.
            loginInfo.secAuthUserPK = 0L;
            loginInfo.setEncryptUserPassword(null);
            storeSecuredData("login_info", FNGson.store().toJson(loginInfo));
        }
    }

    public long selectedUserPk() {
        ERSLoginInfo loginInfo = savedLoginInfo();
        // Saved info is preferred over the selected object, with 0 when neither exists, matching
        // scPK.
        Long userPK = loginInfo != null ? loginInfo.secAuthUserPK : selectedObject() != null ? ((EOSelectedObject)
                selectedObject()).userPK : Long.valueOf(0L);
        return FNObjectUtil.longValue(userPK);
    }

    public String userPassword() {
        ERSLoginInfo loginInfo = savedLoginInfo();
        return loginInfo != null ? loginInfo.readableUserPassword() : "";
    }

    public EOCustomer selectedCustUser() {
        // Needs a stored login response and looks up the customer by the key from scPK.
        return getLoginResponse().eoCustUser(scPK());
    }

    public EOCompany selectedCompany() {
        // Needs a stored company response and looks up the company by the key from
        // selectedCompanyPk.
        return getCompanyResponse().companyForPK(selectedCompanyPk());
    }

    @Override
    public DateTimeZone timezone() {
        TimeZone timeZone = null;
        if (getCurrentUser() != null) {
            timeZone = getCurrentUser().timeZone();
        }
        // Uses the base time zone when no user is logged in or the user has no zone.
        return timeZone != null ? DateTimeZone.forTimeZone(timeZone) : super.timezone();
    }

    @Override
    public String timezoneString() {
        String timeZone = null;
        if (getCurrentUser() != null) {
            timeZone = getCurrentUser().timeZoneString();
        }
        // An empty or null user zone string also falls back to the base value.
        return !FNObjectUtil.isNonEmptyStr(timeZone) ? super.timezoneString() : timeZone;
    }

    @Override
    public String loggedInUserDateTimeFormat() {
        return !FNObjectUtil.isEmpty(getCurrentUser()) ? getCurrentUser().userDateTimeFormat() : super
                .loggedInUserDateTimeFormat();
    }

    @Override
    public String loggedInUserTimeFormat() {
        return !FNObjectUtil.isEmpty(getCurrentUser()) ? getCurrentUser().userTimeFormat() : super
                .loggedInUserTimeFormat();
    }

    @Override

    public String loggedInUserDateFormat() {
        return !FNObjectUtil.isEmpty(getCurrentUser()) ? getCurrentUser().userDateFormat() : super
                .loggedInUserDateFormat();
    }

    @Override

    public String intgDateFormat() {
        return !FNObjectUtil.isEmpty(getCurrentUser()) ? getCurrentUser().intgDateFormat() : super
                .intgDateFormat();
    }

    @Override

    public String intgDateTimeFormat() {
        return !FNObjectUtil.isEmpty(getCurrentUser()) ? getCurrentUser().intgDateTimeFormat() : super.intgDateTimeFormat();
    }

    @Override
    public String headerDateFormat() {
        return !FNObjectUtil.isEmpty(getCurrentUser()) ? getCurrentUser().hdrDateFormat() : super
                .headerDateFormat();
    }

    @Override
    public String phoneFormat() {
        return getCurrentUser() != null ? getCurrentUser().phoneNumberFormat() : super.phoneFormat();
    }

    @Override
    public int phoneNumberMaxLength() {
        return getCurrentUser() != null ? getCurrentUser().phoneNumberMaxLength() : super.phoneNumberMaxLength();
    }

    private void loadProfileImage(FNUserImage profileImg) {
        // With a non-empty title, the title is passed along with the URL. Either way the avatar
        // drawable is the default image.
        if (FNObjectUtil.isNonEmptyStr(getCurrentUser().getTitle())) {
            profileImg.setURL(this.getCurrentUser().objUrl, this.getCurrentUser().getTitle(), R.drawable.avatar);
        } else {
            profileImg.setURL(this.getCurrentUser().objUrl, R.drawable.avatar);
        }
    }

    public boolean showEmailAndNotificationSettingInSch() {
        return getResources().getBoolean(R.bool.showEmailAndNotificationSettingInSch);
    }

    public boolean showThresholdSettingInDAR(){
        return getResources().getBoolean(R.bool.showThresholdSettingInDAR);
    }

    public ArrayList<Uri> sharedDeviceContentUris() {
        String[] packageArray = getResources().getStringArray(R.array.shared_device_app_packages);
        ArrayList<Uri> uriDataList = new ArrayList<>();
        for (String pack : packageArray) {
            if (isPackageInstalled(pack, getPackageManager()))
                uriDataList.add(Uri.parse("content://" + pack + "/ers"));
        }
        return uriDataList;
    }

    /**
     * Returns the first shared-device record found across the installed provider packages, or null
     * when none yields a non-empty "value". A query that throws is logged and that package is
     * skipped. Each cursor is closed once it has been read.
     */
    public EOSharedDevice sharedDevice() {
        for (Uri uri : sharedDeviceContentUris()) {
            Cursor cursor = null;
            try {
                // Filters rows by key. If the query throws, the cursor stays null and the loop
                // moves on to the next package.
                cursor = getContentResolver().query(uri, null, "key = ?", ERSConstants.SELECTION_ARG_SHAREDDEVICE, null);
            } catch (Exception e) {
                FNLogUtil.sendToLogger(e.getMessage());
            }
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first matching row's "value" column is read.
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    if (FNObjectUtil.isNonEmptyStr(value)) {
                        return (EOSharedDevice) FNGson.store().fromJson(EOSharedDevice.class, value);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    public boolean isDeviceSharingEnable() {
        return getResources().getBoolean(R.bool.isDeviceSharingEnable);
    }

    public boolean isSharedDevice() {
        // Calls sharedDevice, so every check queries the content providers again.
        return sharedDevice() != null;
    }

    public boolean isClockRequest() {
        // Both the user's flag and the build resource must be true.
        return getCurrentUser().enableClockInAltaSchedule && getResources().getBoolean(R.bool.isClockRequest);
    }

    public boolean isScheduleRequest() {
        // Returns false when no user is logged in, and otherwise needs both the user's flag and
        // the build resource.
        return FNObjectUtil.isNonEmpty(getCurrentUser()) && getCurrentUser().enableScheduleInAltaClock && getResources().getBoolean(R.bool.isScheduleRequest);
    }


    public Integer generateOTPInterval() {
        return getResources().getInteger(R.integer.generateOTPInterval);
    }

    public String deviceRegionCode() {
        // Country code taken from the current mobile network through the telephony service.
        return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
    }

    @Override
    public boolean logHttpReqRes() {
        // Logging is off when no app config is present.
        return appConfigObj() != null && appConfigObj().isLoggingEnabled;
    }

}
