/*
 * Holds the signed-in user's settings as deserialized fields and turns them into show/hide
 * decisions, display formats and site lookups for the screens. Site data flows from
 * sitesForCustApp to activeStores() (active sites only), then to a primary-key map, and from there
 * to selectedSite(), which looks up the ssPK held in the lazily created selectedObjectHash. Time
 * zone, labor laws, current site key and punch approval all go through that chain. Several checks
 * also consult the running ERSApplication for company and login responses, app config, app data
 * and shared-device state. The transient site caches are built on first use and kept once
 * non-empty. Formatting methods prefer values from defaultFormat and otherwise fall back to fixed
 * patterns, plain fields or string resources.
 */
package com.ralrotix.foundation.entity;

import android.util.LongSparseArray;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNECompanyResponse;
import com.ralrotix.foundation.bean.BNEDashboardChart;
import com.ralrotix.foundation.bean.BNESalesMetaData;
import com.ralrotix.foundation.dar.ERestDARSetup;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.FNTransient;
import com.android.foundation.entity.EOAppVCDetail;
import com.android.foundation.entity.FNUser;
import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimeZone;

public class EOCurrentUser extends FNUser {

  public int                     bufferTimeToShowUnpolledIndexInDar;
  public boolean                 allowManualPunchFromMobile;
  @FNTransient public transient int lastSalesIndex;
  @FNTransient public transient int storeOpenIndexForDar;
  public String                  hdrDateFormat;
  public String                  intgDateFormat;
  public String                  intgDateTimeFormat;
  public EOCustFormat            defaultFormat;
  public int                     noOfSites;
  public EOAppVCDetail           eoAppVcDetail;
  public ArrayList<String>       promotionData;
  public String                  timeFormat;
  public String                  shiftOfferTimeSetupIID;
  /**
   * Gson reads this from "offsetFromShiftStartTime" or, as an alternate, "offerOffsetMnts", and
   * writes it back under "offsetFromShiftStartTime".
   */
  @SerializedName(alternate = "offerOffsetMnts", value = "offsetFromShiftStartTime")
  public int                     offerOffsetMnts;
  /**
   * Initializers such as this true default survive parsing when the key is absent, because Gson
   * builds the object through the public no-arg constructor below.
   */
  public boolean                 enableFeedback    = true;
  public Boolean                 isReverseTimeIndexes;
  public int                     charCountForPlaceSearch = 3;
  public String                  cellNumber;
  public ERestDARSetup           laborDashboardSetup;
  public boolean                 enableSchWeekStatsInZSA;
  public boolean                 enableMobilePunch;
  public boolean                 enablePayrollAcceptance;
  public String                  restURLForAppStore;

  public boolean                 showEmpPunchesInTmCtrWeb;

  public boolean                 isDarDashboardEnable;
  public boolean                 isEnableNotification;
  public boolean                 isOverNightShiftEnable;
  public int                     overNightStartIndex;//default 0
  public boolean                 showSiteScheduleForCrew;
  public int                     noOfDaysForTimePunchChangeApproval;

  /**
   * As a Java transient field, Gson skips it, so after parsing it keeps its initial value 96.
   */
  @FNTransient public transient int      lastIndexToShow   = 96;

  public Boolean                 enableAccuralBenefits;
  public boolean                 enableCertificationManagement;

  public String                  salesKey;
  public String                  secureToken;
  private boolean                isTimeOutHideForZipSchedule;
  private boolean                hidePayRateFromZipSchedule;
  private boolean                hidePayRateAndDollarFromZipClock;
  public Boolean                 enforceMinorSchedule;

  public String                  feedbackURL;
  public  ArrayList<BNESalesMetaData> darSalesMetaDataMobile = new ArrayList<BNESalesMetaData>();
  public Boolean                 showFutureIndexesInDarDashApp;
  public String                  feedbackApiKey;
  public ArrayList<BNEDashboardChart> metaDataChartArray = new ArrayList<BNEDashboardChart>();
  public ArrayList<String>       tomcatRestBaseURLArray = new ArrayList<String>();
  public boolean                 enableChitChat;
  private boolean                allowUserToUploadProfilePicture;
  public EOAttachment            profilePicture;
  public boolean                 showParticipantsInChitchat;
  public int                     noOfFailOver            = 1;
  public Boolean                 showTimeOffTempAvalAprvModel;
  public boolean                 isZipSchExist;
  public ArrayList<String>       eligibleApps;
  public boolean                 enableScheduleInAltaClock;
  public int                     censorshipType;
  public boolean                 showMassEmailInvitation;
  public boolean                 enableLockedDates;
  private boolean                allowAttachmentInChitchat;
  public boolean                 enableSwapShift;
  public boolean                 showDaysInTempAval;
  public boolean                 enableTips;

  public boolean                 enableSuggestedBrk      = true;
  public boolean                 enableSuggestedClockOut = true;
  public boolean                 enableDeptFilterSch;
  public boolean                 enableClockInAltaSchedule;
  public boolean                 useERSUrlForRalrotixDar;
  public String                  darAPIBaseURL;

  /**
   * Read only through timeoutSeconds(); it stays zero when the key is absent.
   */
  private long                   timeoutSeconds;
  public boolean                 enableMassUnassignedOffer;
  private boolean                enableRankingInAltaDAR;
  private boolean                showPhoneNoForUsersInMobileApps;
  private boolean                showInviteInAltaMobileApp;
  /**
   * Gson maps the JSON key "allowGeoLocPunch" onto this field; the getter and setter below read
   * and write it.
   */
  @SerializedName("allowGeoLocPunch")
  private boolean                isAllowGeoLocPunch;
  private boolean                showInviteInChitchat;
  private boolean                enableBlockUnblockInChitchat;
  public boolean                 enableSharedDeviceAccessInApps;
  /**
   * [timeoutSeconds] (Number) || Optional :
   * Session timeout in seconds.
   */
  public long timeoutSeconds() {
    return timeoutSeconds;
  }

  /**
   * [hidePayRateForZipClok] (Boolean) || Optional :
   * Hide pay rate and $ in Zip Clock
   *
   * @return boolean
   */
  public boolean isHidePayRateForZipClok() {
    return hidePayRateAndDollarFromZipClock;
  }

  /**
   * [timeOutHideForZipSchedule] (Boolean) || Optional :
   * Hide time out in Zip Schedule for non-managers only
   * Managers can always see time out
   */
  public boolean isTimeOutHideForZipSchedule() {
    return ( !isManager() && isTimeOutHideForZipSchedule );
  }

  /**
   * [hidePayRateFromZipSchedule] (Boolean) || Optional :
   * Hide pay rate in Zip Schedule
   *
   * @return boolean
   */
  public boolean isHidePayRateFromZipSchedule() {
    return hidePayRateFromZipSchedule;
  }

  public boolean hidePunchScreen(){
    // In user-login mode the screen is hidden whatever enableMobilePunch says; otherwise it is
    // hidden only when mobile punch is off.
    return isUserLogin() || !enableMobilePunch ;
  }

  public boolean isAllowGeoLocPunch() {
    return isAllowGeoLocPunch;
  }

  public void setAllowGeoLocPunch(boolean allowGeoLocPunch) {
    this.isAllowGeoLocPunch = allowGeoLocPunch;
  }

  public EOCurrentUser() {
    super();
  }

  // ======== Sites Management ========
  private ArrayList<EOSiteMain> sitesForCustApp   = new ArrayList<EOSiteMain>();
  /**
   * Cache of the active sites, skipped by Gson because it is transient. Once it has an entry it is
   * returned as is, so later changes to sitesForCustApp do not reach it.
   */
  private transient ArrayList<EOSiteMain> activeStores = new ArrayList<EOSiteMain>();

  public ArrayList<EOSiteMain> activeStores() {
    // With no active site the list stays empty and this scan runs again on each call.
    if ( isEmpty(activeStores) ) { // Extracting only those sites which have active is true.
      for (EOSiteMain eoSiteMain : sitesForCustApp) {
        if ( eoSiteMain.isActive() ) {
          activeStores.add(eoSiteMain);
        }
      }
    }
    return activeStores;
  }

  /**
   * Cached home site; it stays null, and is searched for again on each call, while no active site
   * is flagged as home.
   */
  private transient EOSiteMain homeStore;

  public EOSiteMain homeStore() {
    if ( isEmpty(homeStore) ) {
      // Only active sites are considered, and the first one flagged as home wins.
      for (EOSiteMain site : activeStores() ) {
        if ( site.isHomeStore() ){
          homeStore = site;
          break;
        }
      }
    }
    return homeStore;
  }

  /**
   * selectedObjectHash stores the user's current selections,
   * e.g. ssPK (selected store) and isUserLogin.
   */
  protected EOSelectedObject selectedObjectHash;

  public EOSelectedObject selectedObjectHash() {
    if ( selectedObjectHash == null ) {
      selectedObjectHash = new EOSelectedObject();
    }
    return selectedObjectHash;
  }

  public void setSelectedObjectHash(EOSelectedObject temSelectedObjectHash) {
    selectedObjectHash = temSelectedObjectHash;
  }

  /**
   * Primary-key index over activeStores(), built on first use from the "primaryKey" field, so
   * inactive sites cannot be found by key.
   */
  private transient LongSparseArray<EOSiteMain> sitesForCustAppMap;

  public LongSparseArray<EOSiteMain> getSitesForCustAppMap(){
    if ( isEmpty(sitesForCustAppMap) ) {
      sitesForCustAppMap = FNObjectUtil.arrayToLongSparseArray(activeStores(), "primaryKey");
    }
    return sitesForCustAppMap;
  }

  public EOSiteMain eoSiteMainForPk(long pk){
    // Returns null for a key that has no active site.
    return getSitesForCustAppMap().get(pk);
  }

  public EOSiteMain selectedSite(){
    // ssPK is converted through FNObjectUtil.longValue before the lookup; the result is null when
    // it matches no active site.
    return eoSiteMainForPk(FNObjectUtil.longValue(selectedObjectHash().ssPK));
  }

  private ERSApplication ersApplication(){
    return FNApplicationHelper.application(ERSApplication.class);
  }

  public boolean isSingleCompany(){
    BNECompanyResponse companyResponse = ersApplication().getCompanyResponse();
    // False when no company response is loaded; true for zero or one company.
    return companyResponse != null && companyResponse.companyArray.size() <= 1;
  }

  public boolean isSingleOrg(){
    EOLoginResponse loginResponse = ersApplication().getLoginResponse();
    // False when no login response is loaded; true when it lists zero or one customer.
    return loginResponse != null && loginResponse.allCustomers().size() <= 1;
  }

  @Override
  public FNDate getSelectedDate(FNEnum numEnum) {
    // Delegates to the two-argument overload, passing null as the second argument.
    return getSelectedDate(numEnum, null);
  }

  public boolean canAccessApp(){
    // Access needs at least one active site; this call also triggers the activeStores() cache
    // build.
    return isNonEmpty(activeStores());
  }

  public boolean isNotACrew(){
    return !isCrew;
  }

  @Override
  public boolean isCrew() {
    return isCrew;
  }

  /**
   * It can be used for hiding purposes also
   */
  public boolean isDarDashBoardHidden() {
    return isCrew || !isDarDashboardEnable;
  }

  public boolean isSameUser(String testEmail){
    // Compares emails ignoring case; a null or empty test email returns false before emailID is
    // touched.
    return isNonEmptyStr(testEmail) && emailID.equalsIgnoreCase(testEmail);
  }

  public boolean isSameUser(EOEmpMain empMain){
    // A null employee gives false; otherwise its emailID is compared as above.
    return empMain != null && isSameUser(empMain.emailID);
  }

  /**
   * @return whether Zip Schedule exists
   */
  public boolean isZipSchExist() {
    return isZipSchExist;
  }

  public boolean hideZipSchExist(){
    return !isZipSchExist;
  }

  public boolean hideSch(){
    return isCrew || hideZipSchExist();
  }

  // ======= LaborLaws =======
  public EOSiteLbrLaws eoSiteLbrLaws( Long stPK ){
    // A null key means the selected site, and that branch needs selectedSite() to be non-null;
    // with an explicit key, an unknown or inactive site gives null.
    if ( stPK == null ) {
      return selectedSite().getLaborLaws();
    }
    EOSiteMain eoSiteMain = eoSiteMainForPk(stPK);
    return (eoSiteMain != null) ? eoSiteMain.getLaborLaws(): null;
  }
  public int         unreadMsg;
  public String unreadMsgCountString(){
    // Example: 5 gives "5", while 0 or a negative count gives an empty string.
    return unreadMsg > 0 ? unreadMsg+"" : "";
  }

  @Override
  public Long currentSitePK(){
    // Needs a selected active site, since selectedSite() returns null otherwise.
    return selectedSite().primaryKey;
  }

  public boolean isLevaeBenefitHide(){
    // A null enableAccuralBenefits counts as hidden, the same as false.
    return FNObjectUtil.isEmpty(enableAccuralBenefits) || !enableAccuralBenefits ;
  }

  public boolean hideSiteScheduleToCrew(){
    return isCrew() && !showSiteScheduleForCrew;
  }

  public boolean hideMyCertification(){
    // Shown only when certification management is on and the app config has isDemo set; if either
    // is missing, it is hidden.
    return !enableCertificationManagement || !ersApplication().appConfigObj().isDemo ;
  }

  public boolean isSupportLogin(){
    // Read from application data under "isSupportLogin"; an absent value means false.
    Boolean isSupportUserLogin = ersApplication().appDataForKey("isSupportLogin", Boolean.class);
    return isSupportUserLogin != null && isSupportUserLogin;
  }

  public boolean isUserLogin(){
    // A null isUserLogin in the selection counts as false.
    return !isEmpty(selectedObjectHash()) && !isEmpty(selectedObjectHash().isUserLogin)
        && selectedObjectHash().isUserLogin;
  }

  public boolean isHideCrewOrUserLoginBased(){
    return isCrew || isUserLogin();
  }

  @Override
  public String currentSiteName() {
    return null;
  }

  public boolean hideChitChat() {
    return !enableChitChat;
  }

  public boolean hideSiteOption() {
    return false;
  }

  public boolean hideNotification() {
    // Notifications show only when ChitChat is off and notifications are enabled.
    return enableChitChat || !isEnableNotification;
  }

  public boolean hideNotificationPref() {
    return !isEnableNotification;
  }

  public boolean hideWeeklyLaborReport() {
    return !enableSchWeekStatsInZSA || isCrew();
  }

  /**
   * Returns the [timeZoneString] value based on selected store
   */
  public String timeZoneString() {
    // Each selectedSite() call does a fresh map lookup; the result is null when no active site is
    // selected.
    return selectedSite() != null ? selectedSite().timezone : null;
  }

  //******************************Formatter Related*********************************//


  /**
   * Returns the [timeZone] value based on selected store
   */
  public TimeZone timeZone(){
    // Same lookup as timeZoneString(), but it returns the site's TimeZone object.
    return selectedSite() != null ? selectedSite().storeTimezone() : null;
  }

  @Override
  public boolean isValidPhoneNumber(String phoneNumber) {
    return true;
  }

  // ==== Date Formats
  public String userDateFormat(){
    // A custom format's dateFormat wins when it is non-empty; otherwise the integration format is
    // used.
    return (!isEmpty(defaultFormat) && isNonEmptyStr(defaultFormat.dateFormat)) ? defaultFormat.dateFormat : intgDateFormat();
  }

  public String userTimeFormat(){
    // Unlike userDateFormat(), the fallback is the plain timeFormat field with no resource
    // default, so the result can be null.
    return (!isEmpty(defaultFormat) && isNonEmptyStr(defaultFormat.timeFormat)) ? defaultFormat.timeFormat : timeFormat;
  }

  public String userDateTimeFormat(){
    // Joins the two patterns with one space; for example, date pattern D and time pattern T give
    // "D T".
    return userDateFormat() + " " + userTimeFormat();
  }

  /**
   * If format end either with a or p means non millitary else millitary
   */
  public boolean isMillitaryTimeFormat() {
    String fomat = userTimeFormat();
    // Example: "hh:mm a" ends in a, so it gives false; "HH:mm" gives true; a null or empty format
    // gives false.
    return isNonEmptyStr(fomat) && !fomat.endsWith("a") && ! fomat.endsWith("p");
  }

  @Override
  public String countryCode() {
    // A null defaultFormat gives "US"; otherwise getCode() also maps an empty or "others" code to
    // "US".
    return defaultFormat != null ? defaultFormat.getCode() : "US";
  }

  @Override
  public int phoneNumberMinLength() {
    return 0;
  }

  @Override
  public int phoneNumberMaxLength() {
    return 10;
  }

  @Override
  public String phoneNumberFormat() {
    // Falls back to the dashed ten-placeholder pattern when no custom phone format is set.
    return ( (defaultFormat != null) && isNonEmptyStr(defaultFormat.phoneFormat) ) ? defaultFormat.phoneFormat : "XXX-XXX-XXXX";
  }

  public String shortFormat(){
    // Uses the custom short pattern when set, else "MM/dd"; shortFormat1() below follows the same
    // rule with "d MMM".
    return (!isEmpty(defaultFormat) && isNonEmptyStr(defaultFormat.shortFormat)) ? defaultFormat.shortFormat : "MM/dd";
  }

  public String shortFormat1(){
    return (!isEmpty(defaultFormat) && isNonEmptyStr(defaultFormat.shortFormat1)) ? defaultFormat.shortFormat1 : "d MMM";
  }

  public String hdrDateFormat(){
    // A server value wins, and an empty one falls back to an app string resource; the two intg
    // methods below follow the same rule.
    return !isEmpty(hdrDateFormat) ? hdrDateFormat : FNStringUtil.getStringForID(R.string.hdr_date_format);
  }

  public String intgDateFormat(){
    return !isEmpty(intgDateFormat) ? intgDateFormat : FNStringUtil.getStringForID(R.string.intg_date_format);
  }

  public String intgDateTimeFormat(){
    return !isEmpty(intgDateTimeFormat) ? intgDateTimeFormat: FNStringUtil.getStringForID(R.string.intg_date_time_format);
  }

  public int charCountForPlaceSearch(){
    // The field starts at 3; zero or a negative value, such as 0, defers to the application's
    // default count.
    return charCountForPlaceSearch <=0 ? ersApplication().defaultCharCountForPlaceSearch() : charCountForPlaceSearch;
  }

  public int noOfDaysForTimePunchChangeApproval(){
    // Zero, which is also the value when the key is absent, maps to 31; negative values pass
    // through unchanged.
    return (noOfDaysForTimePunchChangeApproval == 0) ? 31 : noOfDaysForTimePunchChangeApproval;
  }

  public boolean hidePunchApproval(){
    return !enablePunchApproval();
  }

  public boolean enablePunchApproval(){
    // Depends on the selected site's own flag; with no selected site it is disabled, which also
    // makes hidePunchApproval() true.
    return selectedSite() != null && selectedSite().enableTimePunchChangeApproval;
  }

  public boolean hideInvite() {
    return !showInviteInAltaMobileApp;
  }

  public boolean showInviteInChitChat() {
    return showInviteInChitchat;
  }

  public boolean hideRankingDar() {
    // Counts every entry in sitesForCustApp, inactive ones included; enableRanking() below is its
    // exact negation.
    return !enableRankingInAltaDAR || sitesForCustApp.size() <= 1;
  }

  public boolean noEmpMain() {
    return false;
  }

  public boolean enableRanking() {
    return enableRankingInAltaDAR && sitesForCustApp.size() > 1;
  }

  public boolean enableBlockUnblockInChitchat() {
    // Applies only to crew users, even when the setting is on.
    return enableBlockUnblockInChitchat && isCrew();
  }

  public boolean allowAttachmentInChitchat() {
    return allowAttachmentInChitchat;
  }

  public boolean allowUserToUploadProfilePicture(){
    return allowUserToUploadProfilePicture;
  }

  // ------ Shared Device ------

  /**
   * True when shared device access does not apply to this user:
   * device sharing is off, the user is not a manager, or access is disabled.
   */
  public boolean isSharedDevice(){
    return !ersApplication().isDeviceSharingEnable() || !isManager() || !enableSharedDeviceAccessInApps;
  }

  public boolean sharedDeviceIndicator(){
    // Reports the application's shared-device state, not this user's settings.
    return ersApplication().isSharedDevice();
  }

  public boolean isSharedDeviceEnable(){
    // This is the exact negation of isSharedDevice().
    return ersApplication().isDeviceSharingEnable() && isManager() && enableSharedDeviceAccessInApps;
  }

  public boolean isChitChatHeaderEnable() {
    return enableBlockUnblockInChitchat || showParticipantsInChitchat;
  }

  public boolean hidePhoneNoForUsers() {
    // Hidden only in user-login mode with phone display off.
    return !showPhoneNoForUsersInMobileApps && isUserLogin();
  }

  public boolean hidePayrollAcceptance(){
    return !enablePayrollAcceptance ;
  }

  public boolean showNeedingAction(){
    // Needs both payroll acceptance and the selected site's punch approval.
    return enablePayrollAcceptance && enablePunchApproval();
  }

  public boolean isSwapShiftEnable() {
    return enableSwapShift;
  }
  
  public boolean isNotCrewManager(){
    // && binds tighter than ||, so this is true when locked dates are off, or when the user is
    // neither crew nor a manager.
    return !enableLockedDates || isNotACrew() && !isManager();
  }

  public boolean hideMoreAppsMenu(){
    // A null or empty eligibleApps list hides the menu.
    return !isNonEmpty(eligibleApps);
  }

  public boolean hideProfileInDAR(){
    // Shown only in user-login mode with phone display on.
    return !showPhoneNoForUsersInMobileApps || !isUserLogin();
  }

  public boolean hideProfileInInventory(){
    return !showPhoneNoForUsersInMobileApps;
  }

  public boolean hideFeedbackMenu(){
    return !enableFeedback;
  }

  public String feedbackUrl(){
    // An empty server value falls back to the app config's feedbackURL.
    return isEmptyStr(feedbackURL) ? ersApplication().appConfigObj().feedbackURL : feedbackURL;
  }

  public String feedbackApiKey(){
    // An empty key falls back to the FEEDBACK_API_KEY string resource.
    return isEmptyStr(feedbackApiKey) ? FNStringUtil.getStringForID(R.string.FEEDBACK_API_KEY) :feedbackApiKey;
  }

  public boolean isNotEnableClockInAltaSchedule() {
    return !enableClockInAltaSchedule;
  }
  
  public boolean isNotUserLogin(){
    return !isUserLogin();
  }

  /**
   *  Hidden if Employee isCrew or isUserLogin.
   */
  public boolean isHideClockNotification(){
    return isCrew() || isUserLogin();
  }

  public boolean isHideClockNotificationInSchedule(){
    return isClockAltaScheduleCrew() || isUserLogin();
  }

  public boolean isSwapShiftEnableNotUser() {
    return isSwapShiftEnable() && isNotUserLogin();
  }

  public boolean isClockAltaScheduleCrew(){
    // The isClockAltaSchedule* checks below all hide when clock-in in schedule is disabled, and
    // otherwise defer to the matching base check.
    return isNotEnableClockInAltaSchedule() || isCrew();
  }

  public boolean hideMyPunchesInSch(){
    return !showEmpPunchesInTmCtrWeb;
  }

  public boolean isClockAltaScheduleHidePunchScreen(){
    return isNotEnableClockInAltaSchedule() || hidePunchScreen();
  }

  public boolean isClockAltaScheduleHidePunchApproval(){
    return isNotEnableClockInAltaSchedule() || hidePunchApproval();
  }

  public boolean isClockAltaScheduleHidePayrollAcceptance(){
    return isNotEnableClockInAltaSchedule() || hidePayrollAcceptance();
  }

  public boolean isNotEnableScheduleInAltaClock(){
    return !enableScheduleInAltaClock;
  }

  public boolean isScheduleAltaClockCrew(){
    // Likewise, the isScheduleAltaClock* checks hide when schedule in clock is disabled, and
    // otherwise defer to the base check.
    return isNotEnableScheduleInAltaClock() || isCrew();
  }

  public boolean isScheduleAltaClockHideWeeklyLaborReport(){
    return isNotEnableScheduleInAltaClock() || hideWeeklyLaborReport();
  }

  public boolean isScheduleAltaClockHideSiteScheduleToCrew(){
    return isNotEnableScheduleInAltaClock() || hideSiteScheduleToCrew();
  }

  public boolean isScheduleAltaClockUserLogin(){
    return isNotEnableScheduleInAltaClock() || isUserLogin();
  }

  public boolean isScheduleAltaClockLeaveBenefitHide(){
    return isNotEnableScheduleInAltaClock() || isLevaeBenefitHide();
  }

  public boolean isScheduleAltaClockHideMyCertification(){
    return isNotEnableScheduleInAltaClock() || hideMyCertification();
  }

  public boolean isScheduleAltaClockNotCrewManager(){
    return isNotEnableScheduleInAltaClock() ||  isNotCrewManager();
  }

  public boolean isHideClockSchedule(){
    // This works the opposite way to the isScheduleAltaClock* group: it and
    // isHideClockMySchedule() hide when schedule in clock is enabled.
    return enableScheduleInAltaClock || hideSch();
  }

  public boolean isHideClockMySchedule(){
    return enableScheduleInAltaClock || isUserLogin();
  }

  public boolean hideGeoLocationMenu(){
    return isCrew() || !enableMobilePunch;
  }

  public boolean hideGeoLocationInSchedule(){
    // Like hideGeoLocationMenu(), but with isClockAltaScheduleCrew() in place of the crew test, so
    // it also hides when clock-in in schedule is off.
    return isClockAltaScheduleCrew() || !enableMobilePunch;
  }

  public boolean enableStandardCost;
}
