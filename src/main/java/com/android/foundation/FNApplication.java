/*
 * Holds the app-wide state and services that every screen shares, as the process's Application
 * object. Startup runs in a fixed order: multidex install in attachBaseContext, then in onCreate
 * the instance is registered with FNApplicationHelper, the image loader singleton is set, and init
 * installs the crash handler, lifecycle tracking, the security provider and the cookie handler.
 * Most values are cached lazily in fields: typefaces, package and device data, menus parsed from
 * asset files, and the environment config, which is persisted as JSON under "ssoObj" in
 * FNSecureSharedPreferences. Subclasses supply applicationURLs and restPath, which actionURLs
 * combines with the config to build request URLs. Navigation and permission helpers go through the
 * activity last passed to setActivity, so that call must come first.
 */
package com.android.foundation;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.multidex.MultiDex;

import com.android.foundation.bean.BNELoginInfo;
import com.android.foundation.bg.FNRunnable;
import com.android.foundation.entity.AppConfigObj;
import com.android.foundation.entity.EOAppVCDetail;
import com.android.foundation.entity.FNUser;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.exception.FNUncaughtExceptionHandler;
import com.android.foundation.factory.DeviceUUIDFactory;
import com.android.foundation.helper.IAppUrlLoadTaskCallback;
import com.android.foundation.httpworker.FNHttpClient;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.services.FNActivityLifecycleHandler;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.ui.model.FNMenu;
import com.android.foundation.ui.model.FNMenuItem;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNLogUtil;
import com.android.foundation.util.FNNetworkUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNTimeUtil;
import com.android.foundation.util.FNUtil;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.util.DeviceProperties;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeZone;

/**
 * Abstract because request URLs depend on applicationURLs and restPath. Many public methods are
 * overridable hooks that return fixed defaults here, such as null, 0, true or an empty body.
 */
public abstract class FNApplication extends Application {

    /**
     * The current screen, set by setActivity. startActivity launches through it and
     * isPermissionGranted queries it, so both depend on setActivity having been called first.
     */
    private FNActivity _activity;
    /**
     * Cached environment config. appConfigObj() fills it from the "ssoObj" preference on first
     * use, and setAppConfigObj replaces it and persists it.
     */
    protected AppConfigObj _appConfigObj;
    private String _lastAction;
    private File _appDir;
    /**
     * Each store is created on first use. notifSharedPref is a separate store named
     * "Notification", and cancelAllNotifications wipes it.
     */
    private FNSecureSharedPreferences sharedPref, notifSharedPref;

    /**
     * Each typeface is read from assets on first request by getIconTypeFace or getFontTypeFace and
     * then reused, so each asset file is parsed at most once while its field stays set.
     */
    private Typeface _sTypeface;//Icon Typeface
    private Typeface _fontRegular;
    private Typeface _fontBold;
    private Typeface _fontSemiBold;
    private Typeface _fontExtraLightItalic;
    private Typeface _fontBoldItalic;
    private Typeface _fontItalic;
    private Typeface _fontSemiBoldItalic;
    private Typeface _fontLightItalic;

    /**
     * Volatile so that a write from one thread is seen by the others. resetSessionData clears
     * lastClickedMenu, and isClickedMenuIsPrimary reads it.
     */
    public volatile int lastClickedTabIndex;
    public volatile FNMenuItem lastClickedMenu;

    /**
     * The lists keep only active entries, in file order. The hashtables index the same objects by
     * id. All are null until loaded, and resetMenu sets the main-menu structures back to null.
     */
    private ArrayList<FNMenuItem> menuItemArray, settingsMenuItemArray;
    private ArrayList<FNMenu> menuArray;
    private Hashtable<String, FNMenuItem> menuItemHash, settingsMenuItemHash;
    private Hashtable<String, FNMenu> menuHash;
    /**
     * Package values cached by their getters. null means not read yet, or, for versionCode, that
     * the lookup failed.
     */
    private Number versionCode;
    private String packageName, versionName, deviceType;
    private Hashtable<String, Object> appData;
    /**
     * Boxed so that null can mean "not yet computed". The device-property checks run once and the
     * result is reused.
     */
    private Boolean _isTablet = null;
    private Boolean _isTV = null;
    private String deviceModel;
    private String deviceName;
    private volatile String lastPageID;
    public boolean alertDialogShowing;
    protected EOAppVCDetail appUpgradeDetail;

    /**
     * Volatile flag so that a busy state set on one thread is visible to readers on another.
     */
    private volatile boolean isAjaxTaskBusy;
    private FNUser loggedInUser;
    private Bundle notificationBundle;
    /**
     * Timeout in milliseconds. 0 means it has not been derived from resources yet.
     */
    private int urlConnectionTimeout;
    /**
     * When null, logsDir falls back to the internal files directory.
     */
    private File publicLogsBaseDir;

    /**
     * Holds the names of dialogs currently on screen. Only the presence of a key matters, since
     * the value is always true. It is a plain HashMap, so access is not synchronized.
     */
    private final Map<String, Boolean> mDialogShowing = new HashMap<>();

    /**
     * Created and registered at most once, by initActivityLifeCycleHandler.
     */
    FNActivityLifecycleHandler fnActivityLifecycleHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this instance before the image loader is built and init runs, so code reached
        // from those steps can already find the application through FNApplicationHelper.
        setAppInstance();
        // Picasso accepts a singleton only once per process and throws if one is already set, so
        // this line must run exactly once.
        Picasso.setSingletonInstance(FNPicassoUtil.buildPicasso());
        init();
    }

    /**
     * Protected so a subclass can change how the instance is registered.
     */
    protected void setAppInstance() {
        FNApplicationHelper.setApplicationObj(this);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // attachBaseContext runs before onCreate. MultiDex.install must happen here, before any
        // class from a secondary dex file is loaded, and a resource flag switches it on or off.
        super.attachBaseContext(base);
        if(getResources().getBoolean(R.bool.installMultiDex))
            MultiDex.install(this);
    }

    private void init() {
        // Installed first so that uncaught exceptions from the remaining startup steps, and from
        // later code on any thread, reach FNUncaughtExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new FNUncaughtExceptionHandler(this));
        // Registered at startup so foreground tracking sees the first activity's lifecycle events.
        initActivityLifeCycleHandler();
        try {
            // Updates the platform security provider used for TLS. The two failure paths either
            // notify the user or fall back to the installExternalSecurity hook, which is empty
            // here.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play services is out of date, disabled, etc.
            // Prompt the user to install/update/enable Google Play services.
            GoogleApiAvailability.getInstance()
                    .showErrorNotification(this, e.getConnectionStatusCode());

        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates a non-recoverable error; the ProviderInstaller is not able
            // to install an up-to-date Provider.
            installExternalSecurity();
        }
        initCookie();
        // getFilesDir normally creates the directory already; this ensures it exists before later
        // file and log writes.
        FNFileUtil.createDirectory(this.getFilesDir());//Creates internal directory if not exists
        DeviceUUIDFactory.factory();
    }

    public void initCookie(){
        // Sets the process-wide java.net cookie store only when none exists. Repeated calls keep
        // the first manager, so cookies survive between HTTP calls.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    public boolean isAppInForground() {
        // Goes through initActivityLifeCycleHandler so a handler exists even when this is called
        // before init.
        return initActivityLifeCycleHandler().isINForground();
    }

    private FNActivityLifecycleHandler initActivityLifeCycleHandler(){
        // The null check keeps the handler from being registered twice, which would double every
        // lifecycle callback.
        if(fnActivityLifecycleHandler == null){
            fnActivityLifecycleHandler = new FNActivityLifecycleHandler();
            registerActivityLifecycleCallbacks(fnActivityLifecycleHandler);
        }
        return fnActivityLifecycleHandler;
    }

    public void initIcons() {
        // Typeface.createFromAsset throws a RuntimeException when the asset is missing, so the
        // icon font file must ship with the app.
        _sTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/fontawesome-webfont.ttf");
    }

    @SuppressWarnings("NullableProblems")
    public void initFont(FNFont fnFont) {
        // Each FNFont constant loads one file into its own field. For example, FONT_BOLD sets only
        // _fontBold. Any value not listed, including the regular style, falls through to default
        // and loads the regular face.
        switch (fnFont) {
            case FONT_BOLD:
                _fontBold = Typeface.createFromAsset(this.getAssets(), "fonts/SourceSansPro-Bold.ttf");
                break;
            case FONT_BOLD_ITALIC:
                _fontBoldItalic = Typeface.createFromAsset(this.getAssets(), "fonts/SourceSansPro-BoldItalic.ttf");
                break;
            case FONT_ITALIC:
                _fontItalic = Typeface.createFromAsset(this.getAssets(), "fonts/SourceSansPro-Italic.ttf");
                break;
            case FONT_SEMIBOLD:
                _fontSemiBold = Typeface.createFromAsset(this.getAssets(), "fonts/SourceSansPro-Semibold.ttf");
                break;
            case FONT_SEMIBOLD_ITALIC:
                _fontSemiBoldItalic = Typeface.createFromAsset(this.getAssets(), "fonts/SourceSansPro-SemiboldItalic.ttf");
                break;
            case FONT_LIGHT_ITALIC:
                _fontLightItalic = Typeface.createFromAsset(this.getAssets(), "fonts/SourceSansPro-LightItalic.ttf");
                break;
            case FONT_EXTRALIGHT_ITALIC:
                _fontExtraLightItalic = Typeface.createFromAsset(this.getAssets(), "fonts/SourceSansPro-ExtraLightItalic.ttf");
                break;
            default:
                _fontRegular = Typeface.createFromAsset(this.getAssets(), "fonts/SourceSansPro-Regular.ttf");
                break;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public Typeface getIconTypeFace() {
        // Loads the icon font on first use only.
        if (_sTypeface == null) initIcons();
        return _sTypeface;
    }

    public Typeface getFontTypeFace(FNFont fnFont) {
        // Each case loads its face only while the matching field is null, so the first FONT_ITALIC
        // call reads the asset and later calls return the cached face. A null fnFont throws
        // NullPointerException at the switch.
        switch (fnFont) {
            case FONT_BOLD:
                if (_fontBold == null) initFont(fnFont);
                return _fontBold;
            case FONT_BOLD_ITALIC:
                if (_fontBoldItalic == null) initFont(fnFont);
                return _fontBoldItalic;
            case FONT_ITALIC:
                if (_fontItalic == null) initFont(fnFont);
                return _fontItalic;
            case FONT_SEMIBOLD:
                if (_fontSemiBold == null) initFont(fnFont);
                return _fontSemiBold;
            case FONT_SEMIBOLD_ITALIC:
                if (_fontSemiBoldItalic == null) initFont(fnFont);
                return _fontSemiBoldItalic;
            case FONT_LIGHT_ITALIC:
                if (_fontLightItalic == null) initFont(fnFont);
                return _fontLightItalic;
            case FONT_EXTRALIGHT_ITALIC:
                if (_fontExtraLightItalic == null) initFont(fnFont);
                return _fontExtraLightItalic;
            default:
                if (_fontRegular == null) initFont(fnFont);
                return _fontRegular;
        }
    }

    /**
     * Clears in-memory session state only: time and date utility state, the clicked menu, upgrade
     * info, stored app data and main menus. Persisted preferences and the logged-in user are left
     * as they are.
     */
    public void resetSessionData() {
        FNTimeUtil.reset();
        FNDateUtil.reset();
        lastClickedMenu = null;
        appUpgradeDetail = null;
        removeStoredAppData();
        resetMenu();
    }

    public boolean autoLoginEnabled() {
        // Auto-login requires SAML to be off and the resource flag to be on. With SAML on the
        // result is false whatever the flag says.
        return !isSAMLLoginEnabled() &&  enableAutoLogin();
    }

    public int eoAppMainPk() {
        return getResources().getInteger(R.integer.eoappmainpk);
    }

    public boolean enableAutoLogin() {
        return getResources().getBoolean(R.bool.enable_auto_login);
    }

    public File appDir() {
        // Rebuilt when the cached directory was deleted externally. The assignment inside the call
        // both caches the File and creates the folder, named after the app with spaces removed, on
        // external storage.
        if(_appDir == null || !_appDir.exists()){
            FNFileUtil.createDirectory(_appDir = new File(Environment.getExternalStorageDirectory(), appNameWithoutSpace()));
        }
        return _appDir;
    }

    public String appNameWithoutSpace() {
        return FNUtil.appNameWithoutSpace(getBaseContext());
    }

    public String appName() {
        return FNUtil.appName(getBaseContext());
    }

    public FNSecureSharedPreferences sharedPreferences() {
        // Lazily created with the application context, so the store is not tied to any activity's
        // lifetime.
        if (sharedPref == null)
            sharedPref = new FNSecureSharedPreferences(getContext());
        return sharedPref;
    }

    public FNSecureSharedPreferences notifSharedPref() {
        if (notifSharedPref == null)
            notifSharedPref = new FNSecureSharedPreferences(getContext(), "Notification");
        return notifSharedPref;
    }

    public FNActivity getActivity() {
        return _activity;
    }

    public void setActivity(FNActivity activity, boolean isHomeActivity) {
        _activity = activity;
        // Records the simple class name as the last page ID. Only the home activity triggers
        // checkRequirements.
        setLastPageID(activity.getClass().getSimpleName());
        if (isHomeActivity) checkRequirements();
    }

    protected void checkRequirements() {
        final String ssoConfigJSON = getPersistedString("ssoObj", "");
        // Config is fetched only when nothing is stored under "ssoObj". A null load result becomes
        // an empty list, so no default is chosen and the stored config stays empty.
        if (FNObjectUtil.isEmptyStr(ssoConfigJSON)) {
            new FNAppConfigLoadTask(new IAppUrlLoadTaskCallback() {
                @Override
                @SuppressWarnings("unchecked")
                public <T> void onAppUrlLoadTaskComplete(T result) {
                    setDefaultSSOConfig(result == null ? new ArrayList<AppConfigObj>() : (ArrayList<AppConfigObj>) result);
                }
            }, false).loadAppUrlConfig();
        }
    }

    public void setDefaultSSOConfig(ArrayList<AppConfigObj> appConfigObjArray) {
        // The first matching entry wins. An entry with an envVersionId matches when it equals
        // defaultEnvVersionId(); an entry without one matches on its isDefault flag. For example,
        // with [A(no id, isDefault true), B(id "2")] and default "2", A is picked because it comes
        // first. If nothing matches, nothing is stored.
        for (AppConfigObj appConfigObj : appConfigObjArray) {
            // defaultEnvVersionId() may persist the resource default on its first call, so this
            // loop can write preferences even when no entry is chosen.
            boolean setItAsDefault = FNObjectUtil.isNonEmptyStr(appConfigObj.envVersionId) ? appConfigObj.envVersionId.equals(defaultEnvVersionId()) : appConfigObj.isDefault;
            if (setItAsDefault) {
                setAppConfigObj(appConfigObj);
                break;
            }
        }
    }

    public String ssoConfigFilePath() {
        return getResources().getString(R.string.ssoConfigFilePath);
    }

    public boolean isHttpAuthRequired() {
        // All four conditions are needed: a config, its auth flag, a non-empty id and a non-empty
        // password. The null check comes first because httpAuthId and httpAuthPwd dereference the
        // config directly.
        return appConfigObj() != null && appConfigObj().isAuthRequired && FNObjectUtil.isNonEmptyStr(httpAuthId()) && FNObjectUtil.isNonEmptyStr(httpAuthPwd());
    }

    public String httpAuthId() {
        // Precondition: appConfigObj() must be non-null. isHttpAuthRequired checks this before
        // calling here.
        return appConfigObj().id;
    }

    public String httpAuthPwd() {
        return appConfigObj().password;
    }

    public AppConfigObj appConfigObj() {
        // Deserialized only while the cache is null. After that the cached object is returned
        // without rereading preferences, so changes must go through setAppConfigObj to stay in
        // step.
        if (_appConfigObj == null)
            _appConfigObj = FNGson.store().fromJson(AppConfigObj.class, getPersistedString("ssoObj", ""));
        return _appConfigObj;
    }

    public void setAppConfigObj(AppConfigObj ssoObj) {
        // ssoObj must be non-null because storeAppConfig reads its envVersionId.
        _appConfigObj = ssoObj;
        storeAppConfig(ssoObj);
    }

    public void storeAppConfig(AppConfigObj ssoObj){
        persistString("ssoObj", FNGson.store().toJson(ssoObj));
        // Also stores envVersionId, so defaultEnvVersionId returns this environment's version on
        // later runs.
        persistString("envVersionId", ssoObj.envVersionId);
    }

    public String getLastAction() {
        return _lastAction;
    }

    public void setLastActionView(View lastActionView) {
        // A null view clears the last action. Otherwise the view id is turned into its resource
        // entry name.
        _lastAction = lastActionView != null ? resourceNameById(lastActionView.getId()) : null;
    }

    public String resourceNameById(int id) {
        String lastActionName;
        try {
            // getResourceEntryName throws for ids without a resource name, such as View.NO_ID
            // (-1). That case yields the placeholder text instead of failing.
            lastActionName = getApplicationContext().getResources().getResourceEntryName(id);
        } catch (Exception ignored) {
            lastActionName = "Unable to find resource ID";
        }
        return lastActionName;
    }

    public void loadMenu() {
        // Loads items, then groups, then settings. Each loader catches and logs its own failure,
        // so one broken asset file leaves only its own structure empty or stale.
        loadMenuItem();
        loadMainMenu();
        loadSettingsMenu();
    }

    @SuppressWarnings("unchecked")
    private void loadMenuItem() {
        menuItemArray = new ArrayList<>();
        ArrayList<FNMenuItem> menuItems;
        try {
            // The asset named by menuFileName() is parsed into a list of FNMenuItem. init() runs
            // on every entry before isActive() is checked.
            menuItems = (ArrayList<FNMenuItem>) FNFileUtil.assetFileToObject(menuFileName(), new TypeToken<ArrayList<FNMenuItem>>() {
            }.getType());
            // An empty or missing file returns before buildMenuItemHash, so menuItemHash keeps
            // whatever value it had, possibly null.
            if (FNObjectUtil.isEmpty(menuItems)) return;
            for (FNMenuItem item : menuItems) {
                item.init();
                if(!item.isActive()) {
                    continue;
                }
                menuItemArray.add(item);
            }
            // The first active item is marked primary. For example, with [a(inactive), b, c] the
            // list becomes [b, c] and b is primary.
            if(menuItemArray.size() > 0)
                menuItemArray.get(0).isPrimary = true;
            buildMenuItemHash();
        } catch (Exception ex) {
            FNExceptionUtil.logException(ex);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadSettingsMenu() {
        settingsMenuItemArray = new ArrayList<>();
        ArrayList<FNMenuItem> settingMenuArray;
        try {
            settingMenuArray = (ArrayList<FNMenuItem>) FNFileUtil.assetFileToObject(settingsMenuFileName(), new TypeToken<ArrayList<FNMenuItem>>() {
            }.getType());
            // A missing settings file becomes an empty list, so the settings hash is always
            // rebuilt here, unlike loadMenuItem.
            if (settingMenuArray == null) settingMenuArray = new ArrayList<>();
            for (FNMenuItem item : settingMenuArray) {
                item.init();
                if(!item.isActive()) {
                    continue;
                }
                settingsMenuItemArray.add(item);
            }
            buildSettingMenuItemHash();
        } catch (Exception e) {
            FNExceptionUtil.logException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadMainMenu() {
        menuArray = new ArrayList<>();
        ArrayList<FNMenu> menuGrp;
        try {
            menuGrp = (ArrayList<FNMenu>) FNFileUtil.assetFileToObject(menuGrpFileName(), new TypeToken<ArrayList<FNMenu>>() {
            }.getType());
            // As with items, an empty group file skips buildMenuHash and leaves menuHash
            // unchanged.
            if (FNObjectUtil.isEmpty(menuGrp)) return;
            for (FNMenu menu : menuGrp) {
                menu.init();
                if(menu.isActive())
                    menuArray.add(menu);
            }
            buildMenuHash();
        } catch (Exception ex) {
            FNExceptionUtil.logException(ex);
        }
    }

    private void buildMenuItemHash() {
        // On duplicate ids the later item replaces the earlier one in the hash, while the list
        // keeps both. Hashtable rejects null keys and values, so a null id throws, and the
        // caller's catch logs it.
        menuItemHash = new Hashtable<>();
        for (FNMenuItem item : menuItemArray)
            menuItemHash.put(item.getId(), item);
    }

    private void buildSettingMenuItemHash() {
        settingsMenuItemHash = new Hashtable<>();
        for (FNMenuItem item : settingsMenuItemArray)
            settingsMenuItemHash.put(item.getId(), item);
    }

    private void buildMenuHash() {
        menuHash = new Hashtable<>();
        for (FNMenu menu : menuArray)
            menuHash.put(menu.getId(), menu);
    }

    public ArrayList<FNMenu> menuArray() {
        // An empty list reloads all three menu sets, not just the groups.
        if (FNObjectUtil.isEmpty(menuArray)) loadMenu();
        return menuArray;
    }

    public ArrayList<FNMenuItem> settingsMenuArray() {
        // Reloads only the settings menu when its list is empty.
        if (FNObjectUtil.isEmpty(settingsMenuItemArray)) loadSettingsMenu();
        return settingsMenuItemArray;
    }

    public FNMenuItem menuForId(String menuId) {
        // Loads only the item list when the hash is empty.
        if (FNObjectUtil.isEmpty(menuItemHash)) loadMenuItem();
        return menuItemHash.get(menuId);
    }

    public FNMenuItem settingsMenuForId(String menuId) {
        if (FNObjectUtil.isEmpty(settingsMenuItemHash)) loadSettingsMenu();
        return settingsMenuItemHash.get(menuId);
    }

    public FNMenuItem menuOrSettingForId(String menuId) {
        // Main menu items are looked up first, so an id present in both sets resolves to the
        // main-menu item.
        FNMenuItem menu = menuForId(menuId);
        if (menu == null) menu = settingsMenuForId(menuId);
        return menu;
    }

    public FNMenuItem menuItemAtIndex(int index) {
        if (FNObjectUtil.isEmpty(menuItemArray)) loadMenu();
        // An index past the end returns null. The index must be non-negative because ArrayList.get
        // rejects negative values.
        return index < menuItemArray.size() ? menuItemArray.get(index) : null;
    }

    public FNMenuItem firstMenu() {
        return menuItemAtIndex(0);
    }

    public void resetMenu() {
        // Only the main item and group structures are cleared. The settings list and hash stay
        // loaded and are still served afterwards.
        menuItemArray = null;
        menuItemHash = null;
        menuArray = null;
        menuHash = null;
    }

    public PackageInfo packageInfo() {
        PackageManager manager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks for no extra detail. A failed lookup is logged and null is returned.
            packageInfo = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            FNExceptionUtil.logException(e);
        }
        return packageInfo;
    }

    public String packageName() {
        if (packageName == null) {
            PackageInfo info = packageInfo();
            // Falls back to the library's own package name when package info is unavailable.
            packageName = info != null ? info.packageName : "com.android.foundation";
        }
        return packageName;
    }

    public Number versionCode() {
        if (versionCode == null) {
            PackageInfo info = packageInfo();
            // On failure the cache stays null, so the lookup is retried on every call. On success
            // the int is boxed into the Number field.
            versionCode = info != null ? info.versionCode : null;
        }
        return versionCode;
    }

    public String versionName() {
        if (versionName == null) {
            PackageInfo info = packageInfo();
            versionName = info != null ? info.versionName : "";
        }
        return versionName;
    }

    public String versionNameString() {
        String versionName = versionName();
        // For example, "1.2" becomes "v 1.2", and an empty or missing version becomes "".
        if (FNObjectUtil.isNonEmptyStr(versionName)) {
            versionName = "v " + versionName;
        }
        else
            versionName = "";
        return versionName;
    }

    public int getResourceId(String resId, String resType) {
        return getResourceId(resId, resType, packageName());
    }

    public int getResourceId(String resId, String resType, String packageName) {
        // Numeric or empty names skip the lookup and return 0. For example, "123" gives 0.
        // getIdentifier itself also returns 0 when no resource matches.
        return !FNObjectUtil.isNumber(resId) && FNObjectUtil.isNonEmptyStr(resId) ? getResources().getIdentifier(resId, resType, packageName) : 0;
    }

    public List<FNHttpUrl> actionURLs(String actionId) {
        return actionURLs(actionId, null);
    }

    /**
     * Subclasses return the base URLs for an action. actionURLs may append to the returned list,
     * so it must be modifiable.
     */
    protected abstract List<String> applicationURLs(String actionId);

    /**
     * Subclasses return the path appended to each base URL for the action.
     */
    public abstract String restPath(String actionId);

    public List<FNHttpUrl> actionURLs(String actionId, Map<String, Object> urlQuery) {
        List<FNHttpUrl> fnHttpUrls = new ArrayList<>();

        List<String> urls = applicationURLs(actionId);
        String restPath = restPath(actionId);

        // The config's ssoUrl is appended when the config asks for direct URLs or when the
        // subclass gives none. For example, [u1] with isDirectUrl true yields two URLs, u1 and
        // ssoUrl. appConfigObj() must be non-null here.
        if (appConfigObj().isDirectUrl || FNObjectUtil.isEmpty(urls))
            urls.add(appConfigObj().ssoUrl);

        for (String url : urls) {
            // Each base URL gets the same rest path, and each gets its own auth and query settings
            // below.
            FNHttpUrl httpUrl = new FNHttpUrl(url, restPath);
            if (isHttpAuthRequired())
                httpUrl.setAuthInfo(httpAuthId(), httpAuthPwd());
            if (FNObjectUtil.isNonEmpty(urlQuery))
                httpUrl.setUrlQuery(urlQuery);
            fnHttpUrls.add(httpUrl);
        }

        return fnHttpUrls;
    }

    public void storeAppData(String dataKey, Object dataValue) {
        if (appData == null) appData = new Hashtable<>();
        // An empty value removes a key that is present. A non-null value is otherwise stored, so
        // "" for an absent key is stored while "" for a present key removes it. A null value for
        // an absent key does nothing.
        if (FNObjectUtil.isEmpty(dataValue) && appData.containsKey(dataKey))
            appData.remove(dataKey);
        else if (dataValue != null)
            appData.put(dataKey, dataValue);
    }

    public <T> T appDataForKey(String dataKey, Class<T> classType) {
        // Returns null when no data is stored, the key is empty or the key is absent. Otherwise
        // the stored value is converted by FNObjectUtil.castTo.
        return appData != null && !FNObjectUtil.isEmptyStr(dataKey) && appData.containsKey(dataKey) ? FNObjectUtil.castTo(appData.get(dataKey), classType) : null;
    }

    public void removeStoredAppData() {
        if (appData != null)
            appData.clear();
    }

    public void removeStoredAppDataForKey(String dataKey) {
        if (appData != null)
            appData.remove(dataKey);
    }

    /**
     * Default hooks that store nothing and return null or 0. Subclasses that keep menu, site or
     * login data override them.
     */
    public void removeStoredMenuData() {
    }

    public void storeMenuData(String dataKey, @SuppressWarnings("UnusedParameters") Object dataValue) {
    }

    @SuppressWarnings({"UnusedParameters", "unchecked"})
    public <T> T menuDataForKey(String dataKey, Class<T> classType) {
        return null;
    }

    public void removeSharedPrefData() {
    }

    public void removeStoredSiteData() {
    }

    public void storeSiteData(String key, Object o) {
    }

    public <T> T siteDataForKey(String key, Class<T> classType) {
        return null;
    }

    public int storeOpenIndex() {
        return 0;
    }

    public BNELoginInfo savedLoginInfo() {
        return null;
    }

    public Object selectedObject() {
        return null;
    }

    public String deviceType() {
        if (FNObjectUtil.isEmptyStr(deviceType))
            deviceType = FNStringUtil.getStringForID(isTablet() ? R.string.device_type_tab : R.string.device_type);
        return deviceType;
    }

    public String deviceOS() {
        // For example, SDK 30 on release "11" gives "API-30~OS-11".
        return "API-" + Build.VERSION.SDK_INT + "~OS-" + Build.VERSION.RELEASE;
    }

    public Context getContext() {
        // Returns the application context, which outlives any activity.
        return this.getApplicationContext();
    }

    public void persistLong(String key, long value) {
        // Every persist method opens its own editor on the main store and applies a single change.
        sharedPreferences().edit().putLong(key, value).apply();
    }


    public void persistString(String key, String value) {
        sharedPreferences().edit().putString(key, value).apply();
    }

    public void persistInt(String key, int value) {
        sharedPreferences().edit().putInt(key, value).apply();
    }

    public void persistBoolean(String key, boolean value) {
        sharedPreferences().edit().putBoolean(key, value).apply();
    }

    public long getPersistedLong(String key, long defaultValue) {
        return sharedPreferences().getLong(key, defaultValue);
    }

    public long getPersistedLong(String key) {
        // The one-argument getters default to 0, "" or false when the key is absent.
        return getPersistedLong(key, 0);
    }

    public int getPersistedInt(String key, int defaultValue) {
        return sharedPreferences().getInt(key, defaultValue);
    }

    public int getPersistedInt(String key) {
        return getPersistedInt(key, 0);
    }

    public String getPersistedString(String key, String defaultValue) {
        return sharedPreferences().getString(key, defaultValue);
    }

    public String getPersistedString(String key) {
        return getPersistedString(key, "");
    }

    public boolean getPersistedBoolean(String key, boolean defaultValue) {
        return sharedPreferences().getBoolean(key, defaultValue);
    }

    public boolean getPersistedBoolean(String key) {
        return getPersistedBoolean(key, false);
    }

    public String deviceToken() {
        // Returns "" when no token has been stored.
        return getPersistedString("deviceToken");
    }

    public void removePersistedKey(String key) {
        sharedPreferences().edit().remove(key).apply();
    }

    public void removeAllCookies() {
        try {
            // Clears the WebView cookie store, which is separate from the java.net CookieManager
            // installed by initCookie. Before API 21 only the older method exists.
            if (Build.VERSION.SDK_INT < 21) {
                android.webkit.CookieManager.getInstance().removeAllCookie();
            } else {
                android.webkit.CookieManager.getInstance().removeAllCookies(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getSecuredObjectForKey(Type classType, String key) {
        // Reads the secured string, "" when absent, and lets FNGson turn it into the requested
        // type.
        return FNGson.store().fromJson(classType, getSecuredDataForKey(key));
    }


    public String getSecuredDataForKey(String key, String defaultValue) {
        return sharedPreferences().getSecuredData(key, defaultValue);
    }

    public String getSecuredDataForKey(String key) {
        return getSecuredDataForKey(key, "");
    }

    public void storeSecuredData(String key, String value) {
        // Goes through the store's secured write path rather than putString, so it must be read
        // back with getSecuredDataForKey.
        sharedPreferences().edit().putSecuredData(key, value).apply();
    }

    public String countryCode() {
        // Fall back to "US" and "en" until the app persists a choice.
        return getPersistedString("countryCode", "US");
    }

    public String languageCode() {
        return getPersistedString("langId", "en");
    }

    public boolean boolValueForKey(String key) {
        // false when no user is logged in.
        return getLoggedInUser() != null && getLoggedInUser().boolValueForKey(key);
    }

    public DateTimeZone timezone() {
        return DateTimeZone.getDefault();
    }

    public String loggedInUserDateTimeFormat() {
        // Built from the integration date and time formats joined by one space, independent of the
        // logged-in user.
        return intgDateFormat() + " " + intgTimeFormat();
    }

    public String intgDateTimeFormat() {
        return getResources().getString(R.string.intg_date_time_format);
    }

    public String intgTimeFormat() {
        return getResources().getString(R.string.intg_time_format);
    }

    public String intgDateFormat() {
        return getResources().getString(R.string.intg_date_format);
    }

    public String loggedInUserDateFormat() {
        return intgDateFormat();
    }

    public String loggedInUserTimeFormat() {
        return intgTimeFormat();
    }

    public String headerDateFormat() {
        return getResources().getString(R.string.hdr_date_format);
    }

    public String timezoneString() {
        return "UTC";
    }

    public void cancelAllNotifications() {
        // Clears the notification store, then cancels every notification this app has posted.
        notifSharedPref().edit().clear().apply();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public boolean changeLanguageEnabled() {
        return getResources().getBoolean(R.bool.updateLanguage);
    }

    public boolean showAppUpgradeDlg() {
        // A dialog is required only when upgrade detail exists and marks the previous version as
        // stopped. isAppUpgradeAvailable accepts any detail.
        return appUpgradeDetail != null && appUpgradeDetail.isStopPrevVersion;
    }

    public boolean isAppUpgradeAvailable() {
        return appUpgradeDetail != null;
    }

    public void setAppUpgradeDetail(EOAppVCDetail appUpgradeDetail) {
        this.appUpgradeDetail = appUpgradeDetail;
    }

    public boolean useLocalSSOConfig() {
        return getResources().getBoolean(R.bool.useLocalSSOConfig);
    }

    public String imgServerUrl() {
        return getResources().getString(R.string.imgServerUrl);
    }

    public String imgServerSSOConfigFile() {
        return getString(R.string.img_server_sso_config_file);
    }

    public String lookupFile() {
        return getString(R.string.lookup_file);
    }

    public String appInfoConfigFile() {
        return getString(R.string.app_info_config_file);
    }

    public String menuFileName() {
        return FNStringUtil.getStringForID(R.string.menu_file_name);
    }

    public String menuGrpFileName() {
        return FNStringUtil.getStringForID(R.string.menu_grp_file_name);
    }

    public String settingsMenuFileName() {
        return FNStringUtil.getStringForID(R.string.settings_menu_file_name);
    }

    public String ssoConfigUrl() {
        String ssoFile = imgServerSSOConfigFile();
        // null when no file name is configured. Otherwise the file name is joined to the image
        // server URL.
        return FNObjectUtil.isNonEmptyStr(ssoFile) ? FNUtil.combineUrl(imgServerUrl(), ssoFile) : null;
    }

    public String appConfigUrl() {
        String configFile = appInfoConfigFile();
        return FNObjectUtil.isNonEmptyStr(configFile) ? FNUtil.combineUrl(imgServerUrl(), configFile) : null;
    }

    /**
     * Returns null here, so reports built from a throwable carry data only when a subclass
     * overrides this.
     */
    protected Map<String, Object> exceptionMap(Throwable throwable, String... optionalInfo) {
        return null;
    }

    public final void sendExceptionToServer(Throwable throwable, String... optionalInfo) {
        sendExceptionToServer(exceptionMap(throwable, optionalInfo));
    }

    public final void sendExceptionToServer(final Map<String, Object> excepSendObj) {
        // Runs on a new thread for each call, so network I/O stays off the caller's thread. The
        // result of the request is not read.
        new Thread(new FNRunnable() {
            @Override
            protected void execute() {
                // Quits without sending when there is no network, no stored reporting URL or an
                // empty payload.
                if (!FNNetworkUtil.isNetworkAvailable()) {
                    return;
                }
                String expMgmtUrl = expMgmtUrl();
                if (FNObjectUtil.isEmptyStr(expMgmtUrl))
                    return;

                if (FNObjectUtil.isEmpty(excepSendObj))
                    return;

                FNHttpRequest httpRequest = FNHttpUtil.initPostRequest(expMgmtActionId(), Collections.singletonList(new FNHttpUrl(expMgmtUrl, expMgmtRestPath())));
                // Error dialogs, internet-error prompts and device reset are turned off, so a
                // failure while reporting is not shown to the user.
                httpRequest.setShowError(false);
                httpRequest.setAllowResetDevice(false);
                httpRequest.setShowInternetError(false);

                // Each payload entry becomes a field of the request body.
                for (Map.Entry<String, Object> entry : excepSendObj.entrySet()) {
                    httpRequest.addToObjectHash(entry.getKey(), entry.getValue());
                }

                String expMgmtApiKey = expMgmtApiKey();
                // The API key header is sent only when a key was stored by storeExpServerInfo.
                if(FNObjectUtil.isNonEmptyStr(expMgmtApiKey))
                    httpRequest.addHeader("apikey", expMgmtApiKey);

                FNHttpClient httpWorker = new FNHttpClient(httpRequest);
                httpWorker.doRequest(httpRequest.requestMethod());
            }
        }).start();
    }

    public String getLastPageID() {
        return lastPageID;
    }

    public void setLastPageID(String lastPageID) {
        this.lastPageID = lastPageID;
    }

    /**
     * Hook run when the security provider cannot be updated. It does nothing here.
     */
    @SuppressWarnings("unused")
    protected void installExternalSecurity(){}

    public String deviceInfo(){
        // Multi-line text made of the SDK level, the cleaned model name and the version code.
        return "************ DEVICE INFORMATION ***********\n"
                + "Android version: " + Build.VERSION.SDK_INT
                + "\nDevice: " + deviceModel()
                + "\nApp version: " + versionCode() + "\n";
    }

    public String deviceModel() {
        // Cached. When the model does not start with the manufacturer name, every occurrence of
        // that name is removed and the result trimmed. For example, manufacturer "Foo" with model
        // "Bar Foo 5" gives "Bar  5", while model "Foo 5" is kept as is.
        if (FNObjectUtil.isEmptyStr(deviceModel)) {
             deviceModel = Build.MODEL;
            // If the device model doesn't start with device-name then replace device-name in model
            if (!deviceModel.startsWith(deviceName())) {
                deviceModel = deviceModel.replaceAll(deviceName(), "");
                deviceModel = deviceModel.trim();
            }
        }
        return deviceModel;
    }

    public String deviceName() {
        if (FNObjectUtil.isEmptyStr(deviceName)) {
            deviceName = Build.MANUFACTURER;
            // Falls back to the brand when the manufacturer is empty.
            if(FNObjectUtil.isEmptyStr(deviceName))
                deviceName = Build.BRAND;
        }
        return deviceName;
    }

    public boolean isAuthenticationRequired() {
        return getResources().getBoolean(R.bool.isAuthenticationRequired);
    }

    public boolean loadServerUrl() {
        // Testing mode switches off server URL loading whatever the resource flag says.
        return getResources().getBoolean(R.bool.loadServerUrl) && !isTestingEnabled();
    }

    public boolean loadSSOConfig() {
        return getResources().getBoolean(R.bool.loadSSOConfig);
    }

    public boolean loadLocalConfigOnImgServerFail() {
        return getResources().getBoolean(R.bool.readLocalConfigOnImgServerFail);
    }

    protected boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException for packages that are absent, and that
            // exception is the "not installed" signal.
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fixed defaults for phone validation and format. Subclasses override them for other locales.
     */
    public boolean isValidPhoneNumber(String phoneNumber) {
        return true;
    }

    public String phoneFormat() {
        return "XXX-XXX-XXXX";
    }

    public int phoneNumberMaxLength() {
        return 10;
    }

    public boolean refetchServerTimeOnMainActivityResume() {
        return getResources().getBoolean(R.bool.refetchServerTimeOnMainActivityResume);
    }

    public boolean isMillitaryTimeFormat() {
        return false;
    }

    public boolean isEmployeeBased() {
        return getResources().getBoolean(R.bool.isEmployeeBased);
    }

    public boolean isSiteBased() {
        return getResources().getBoolean(R.bool.isSiteBased);
    }

    public boolean isLoggingEnabled() {
        // Logging depends on the environment config. It is false until a config exists.
        return appConfigObj() != null && appConfigObj().isLoggingEnabled;
    }

    public boolean logHttpReqRes() {
        return getResources().getBoolean(R.bool.logHttpReqRes);
    }

    public String logDirName(){
        return getString(R.string.logDirName);
    }

    public boolean usePublicDirForLogs() {
        return getResources().getBoolean(R.bool.usePublicDirForLogs);
    }

    public File logsDir()
    {
        // Uses the public base directory when one is set, otherwise internal storage. The
        // directory is created on every call.
        File dir = new File(publicLogsBaseDir == null ? getFilesDir() : publicLogsBaseDir, logDirName());
        FNFileUtil.createDirectory(dir);
        return dir;
    }

    public File exceptionLogDir()
    {
        // Always under internal storage, and not created here, unlike logsDir.
        return new File(getFilesDir(), logDirName());
    }

    public void setPublicLogsBaseDir(File publicLogsBaseDir) {
        this.publicLogsBaseDir = publicLogsBaseDir;
        FNFileUtil.createDirectory(this.publicLogsBaseDir);
    }

    public boolean isTestingEnabled() {
        return appConfigObj() != null && appConfigObj().isTestingEnabled;
    }

    public boolean isSAMLLoginEnabled() {
        return appConfigObj() != null && appConfigObj().isSAMLEnabled;
    }

    public boolean allowSignup() {
        return getResources().getBoolean(R.bool.allow_signup);
    }

    public boolean allowEmployeeSignup() {
        return getResources().getBoolean(R.bool.allow_emp_signup);
    }

    public boolean isClickedMenuIsPrimary() {
        return lastClickedMenu != null && lastClickedMenu.isPrimary;
    }

    public void resetSharedPref() {
        // Clears every key in the main store, including "ssoObj". The cached _appConfigObj is kept
        // in memory until the process restarts or it is replaced.
        sharedPreferences().edit().clear().apply();
    }

    public void persistException(Throwable throwable, String... optionalInfo) {
        // A null throwable is ignored. Otherwise the exceptionMap output is written as JSON so
        // sendPersistedException can send it later, for example on the next launch.
        if (throwable == null) return;

        Map<String, Object> responseInfo = exceptionMap(throwable, optionalInfo);
        String objJsonStr = FNGson.store().toJson(responseInfo);

        FNLogUtil.writeExceptionFile(objJsonStr);
    }

    public void sendPersistedException() {
        try {
            String objJsonStr = FNLogUtil.readException();

            if (FNObjectUtil.isEmptyStr(objJsonStr)) return;

            // The stored JSON is read back as a generic map, the same shape sendExceptionToServer
            // expects.
            Type typeOfHashMap = new TypeToken<Map<String, Object>>() {
            }.getType();

            Map<String, Object> responseInfo = FNGson.store().fromJson(typeOfHashMap, objJsonStr);
            if (FNObjectUtil.isNonEmpty(responseInfo))
                sendExceptionToServer(responseInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAjaxTaskBusy() {
        return isAjaxTaskBusy;
    }

    public void setAjaxTaskBusy(boolean ajaxTaskBusy) {
        isAjaxTaskBusy = ajaxTaskBusy;
    }

    public boolean isLoginHdrLogoVisible() {
        return getResources().getBoolean(R.bool.isLoginHdrLogoVisible);
    }

    public FNUser getLoggedInUser() {
        return getLoggedInUser(FNUser.class);
    }

    public <T> T getLoggedInUser(Class<T> loggedInUserClass) {
        // Returns the stored user converted by FNObjectUtil.castTo into the requested subclass
        // type.
        return FNObjectUtil.castTo(loggedInUser, loggedInUserClass);
    }

    public void setLoggedInUser(FNUser loggedInUser) {
        this.loggedInUser = loggedInUser;
    }

    public String newIssueActionId() {
        return getResources().getString(R.string.new_issue_action_id);
    }

    public boolean getRespOnNewTcktCreate() {
        return getResources().getBoolean(R.bool.send_resp_new_ticket);
    }

    public void setPermissionRequested(String permission){
        // The permission name itself is the preference key, so each permission has its own
        // "requested" flag.
        persistBoolean(permission, true);
    }

    public boolean isPermissionRequested(String permission){
        return getPersistedBoolean(permission, false);
    }

    public boolean isPermissionGranted(int requestCode){
        // false when no activity has been set.
        return getActivity() != null && getActivity().isPermissionGranted(requestCode);
    }

    public String currencyCode() {
        return "$";
    }

    public boolean isRestrictNonPlayStoreApp(){
        return getResources().getBoolean(R.bool.restrict_non_play_store_app);
    }

    public boolean isInstalledFromOtherSources(){
        final String installer = getPackageManager().getInstallerPackageName(getPackageName());
        // true when the installer is unknown, null or empty, or differs from the configured store
        // installer name.
        return !(FNObjectUtil.isNonEmptyStr(installer) && installer.equals(getString(R.string.google_play_installer_name)));
    }

    public int urlConnectionTimeout()
    {
        // The resource holds seconds. For example, 30 gives 30000 ms. A resource value of 0 leaves
        // the cache at 0, so the resource is read again on each call.
        if(urlConnectionTimeout == 0){
            urlConnectionTimeout = getResources().getInteger(R.integer.connectionTimeout) * 1000;
        }
        return urlConnectionTimeout;
    }

    public boolean encodingEnabledForUpload(){
        return getResources().getBoolean(R.bool.enableEncodingForUpload);
    }

    public void storeNotificationBundle(Bundle intentBundle) {
        notificationBundle = intentBundle;
    }

    public Bundle getNotificationBundle(){
        return notificationBundle;
    }

    public boolean allowTouchIDAuth()
    {
        return getResources().getBoolean(R.bool.allowTouchIDAuth);
    }

    public boolean enableReLogin()
    {
        return getResources().getBoolean(R.bool.enableReLogin);
    }

    public void startActivityFinishOld(Class<?> clazz /*ActivityClass*/) {
        // Uses finishCaller true and isSingleActivity false, so the caller is finished but the
        // task is kept.
        startActivity(clazz, false);
    }

    public void startActivity(Class<?> clazz /*ActivityClass*/, boolean isSingleActivity) {
        // Defaults finishCaller to true.
        startActivity(clazz, true, isSingleActivity);
    }

    public void startActivity(Class<?> clazz /*ActivityClass*/, boolean finishCaller, boolean isSingleActivity) {
        startActivity(clazz, null, finishCaller, isSingleActivity);
    }

    public void startActivity(Class<?> clazz /*ActivityClass*/, Bundle bundle, boolean isSingleActivity) {
        startActivity(clazz, bundle, true, isSingleActivity);
    }

    public void startActivity(Class<?> clazz /*ActivityClass*/, Bundle bundle, boolean finishCaller, boolean isSingleActivity) {
        Intent intent = new Intent(getContext(), clazz);
        if(bundle != null)
            intent.putExtras(bundle);
        startActivity(intent, finishCaller, isSingleActivity);
    }

    public void startActivity(Intent intent, boolean isSingleActivity){
        startActivity(intent, true, isSingleActivity);
    }

    public void startActivity(Intent intent, boolean finishCaller, boolean isSingleActivity) {
        try {
            // These flags clear the whole task, so the new activity becomes the only one. setFlags
            // replaces any flags already on the intent.
            if (isSingleActivity)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // The caller is captured before the launch and finished only after startActivity
            // returns, so the new screen starts first. A missing _activity ends in the catch,
            // where only the message is logged.
            FNActivity callerActivity = finishCaller ? _activity : null;
            _activity.startActivity(intent);
            if (callerActivity != null)
                callerActivity.finish();

        } catch (Exception ex) {
            FNLogUtil.sendToLogger(ex.getMessage());
        }
    }

    public int defaultCharCountForPlaceSearch() {
        return getResources().getInteger(R.integer.defaultCharCountForPlaceSearch);
    }

    public String placesAPIKey() {
        // Uses the debug key when local SSO config is enabled.
        int apiKeyID = useLocalSSOConfig() ? R.string.google_place_api_debug_key : R.string.google_place_api_key;
        return getString(apiKeyID);
    }

    public FNMenuItem notificationMenu(){
        return firstMenu();
    }

    public int errorIndicatorDelayMillis() {
        String automationEnvPrefix = getString(R.string.automationEnvIdPrefix);
        AppConfigObj configObj = appConfigObj();
        // Automation environments get a longer delay. For example, with prefix "AUTO" and
        // environment "AUTO_1" the result is 12000 ms; any other environment, or a missing config
        // or prefix, gives 3000 ms.
        if (FNObjectUtil.isNonEmpty(configObj) && FNObjectUtil.isNonEmptyStr(configObj.environmentID) &&
                FNObjectUtil.isNonEmptyStr(automationEnvPrefix) && configObj.environmentID.startsWith(automationEnvPrefix))
            return 12000;
        return 3000;
    }

    public boolean showUnreadMessageCounterOnHeader(){
        return getResources().getBoolean(R.bool.showUnreadMessageCounterOnHeader);
    }

    public boolean waitForNetworkOnAppStartup(){
        return getResources().getBoolean(R.bool.waitForNetworkOnAppStartup);
    }

    public boolean isTablet() {
        if (_isTablet == null) {
            // Computed once from resources and then cached.
            _isTablet = DeviceProperties.isTablet(getResources());
        }
        return _isTablet;
    }

    public boolean isTV() {
        if (_isTV == null) {
            _isTV = DeviceProperties.isTv(getContext());
        }
        return _isTV;
    }

    /**
     *
     * @param dialogName dialogName
     *                   set the dialog name
     *
     * @return true if dialog is not showing
     *         false if dialog is showing
     */
    public boolean setDialogShowing(String dialogName) {
        // An empty name returns false, the same answer as for a dialog already showing, so the
        // caller does not open it.
        if (FNObjectUtil.isEmptyStr(dialogName)) {
            return false;
        }
        // A name already registered is rejected, which keeps the same dialog from opening twice
        // until setDialogDismiss removes it.
        if (mDialogShowing.containsKey(dialogName)) {
            return false;
        }
        mDialogShowing.put(dialogName, true);
        return true;
    }

    public void setDialogDismiss(String dialogName) {
        if (FNObjectUtil.isEmptyStr(dialogName)) {
            return;
        }
        // Removing an unknown name has no effect.
        mDialogShowing.remove(dialogName);
    }

    public boolean isWebBasedConfigurationDone(){
        return true;
    }

    public String uniqueAppId() {
        return appNameWithoutSpace() + "_ANDROID";
    }

    public boolean isShowingDialog(){
        // true when the global flag is set or any named dialog is registered.
        return alertDialogShowing || FNObjectUtil.isNonEmpty(mDialogShowing);
    }

    public void storeExpServerInfo(String url, String apiKey){
        // An empty URL removes both settings. Otherwise the URL is stored in plain form and the
        // API key through the secured path.
        if(FNObjectUtil.isEmptyStr(url)){
            removePersistedKey("expMgmtUrl");
            removePersistedKey("expMgmtAPIKey");
        }
        else{
            persistString("expMgmtUrl", url);
            storeSecuredData("expMgmtAPIKey", apiKey);
        }
    }

    public String expMgmtUrl(){
        return getPersistedString("expMgmtUrl");
    }

    /**
     * Read with the secured getter, matching storeExpServerInfo, which writes it with storeSecuredData.
     */
    protected String expMgmtApiKey(){
        return getSecuredDataForKey("expMgmtAPIKey");
    }

    protected String expMgmtActionId(){
        return getString(R.string.expMgmtActionId);
    }

    protected String expMgmtRestPath(){
        return getString(R.string.expMgmtRestPath);
    }

    public boolean isDeviceUniqueIdRandom() {
        return getResources().getBoolean(R.bool.isDeviceUniqueIdRandom);
    }

    public boolean isUserAvailable(){
        return loggedInUser != null;
    }

    public String[] getTlsProtocols() {
        return getResources().getStringArray(R.array.tls_protocols);
    }

    public String defaultEnvVersionId(){
        //last default version id is to store default environment version id for first installation
        String capturedVersionID = getPersistedString("envVersionId");
        if (FNObjectUtil.isEmptyStr(capturedVersionID)) {
            // On first run the resource default is persisted, so later calls keep returning it
            // until a config with its own version is stored.
            capturedVersionID = getString(R.string.defaultEnvVersionId);
            persistString("envVersionId", capturedVersionID);
        }
        return capturedVersionID;
    }

    /**
     * Default hooks: no built-in config, always configured, no badges, no drawer profile, and a
     * week offset of 1. Subclasses override them.
     */
    public AppConfigObj defaultAppConfig(){
        return null;
    }

    public boolean isAppConfigured() {
        return true;
    }

    public boolean isAppConfigured(@SuppressWarnings("UnusedParameters") int i) {
        return true;
    }

    public boolean setBadgeCountForMenuItem(FNMenuItem menuItem, FNTextView badgeView) {
        return false;
    }

    public void setProfileDetailOnDrawer(FNUserImage userImage, FNTextView nameView, FNTextView detailView, FNTextView extraView) {
    }

    public int weekStartOffset() {
        return 1;
    }
}
