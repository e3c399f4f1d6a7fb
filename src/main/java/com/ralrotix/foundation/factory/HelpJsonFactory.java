/*
 * Holds help-menu data and builds help URLs from one shared instance. The menu list comes from a
 * bundled asset. The per-app help record is fetched from the image server, keyed by appID, and
 * stored only when the request succeeds. URL builders join the help base path, the app ID, an auth
 * or unauth segment chosen by whether a user is signed in, and for some a file name taken from
 * that record. loadAppsDetail discards the shared instance and refetches, so callers should go
 * through factory() rather than keep an old reference.
 */
package com.ralrotix.foundation.factory;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EORegistrationHelp;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.asyncworker.FNAsyncWorker;
import com.android.foundation.asyncworker.IAsyncCallback;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.HttpResultType;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpJsonFactory{

    private static HelpJsonFactory helpJsonFactory;
    private ArrayList<EORegistrationHelp> helpMenuOptionsList;
    private EORegistrationHelp helpForApp;

    private HelpJsonFactory() {}

    public static HelpJsonFactory factory() {
        if (helpJsonFactory == null) {
            synchronized (HelpJsonFactory.class) {
                if (helpJsonFactory == null) {
                    helpJsonFactory = new HelpJsonFactory();
                }
            }
        }
        return helpJsonFactory;
    }

    /**
     * Drops the shared instance so the next factory() call builds a new one with empty caches.
     */
    public static synchronized void reset() {
        helpJsonFactory = null;
    }

    /**
     * Reloads from the help_menu_json asset whenever the cached list is null or empty.
     */
    public ArrayList<EORegistrationHelp> helpMenuOptionsList() {
        if(FNObjectUtil.isEmpty(helpMenuOptionsList)){
            helpMenuOptionsList = new ArrayList<>();
            helpMenuOptionsList = FNFileUtil.assetFileToObject(
                    FNStringUtil.getStringForID(R.string.help_menu_json),
                    (new TypeToken<ArrayList<EORegistrationHelp>>() {}.getType()));
        }
        return helpMenuOptionsList;
    }

    private String authUnAuthKey(){
        return ersApplication().getCurrentUser()==null ? "unauth":"auth";
    }

    /**
     * Checks the stored field, so it never starts a fetch, and returns null until the record has
     * loaded. Signed-out users get unauth.others; signed-in crew users get auth.crew and other
     * signed-in users auth.others.
     */
    private String authUnAuthHelpFile() {
         if( FNObjectUtil.isNonEmpty(helpForApp)) {
             if(ersApplication().getCurrentUser()==null) {
                 return helpForApp().unauth.others;
             }
             else {
                 if(ersApplication().getCurrentUser().isCrew()){
                     return helpForApp().auth.crew;
                 }else {
                     return helpForApp().auth.others;
                 }

             }
         }
        return  null;
    }

    /**
     * Path is help base, app ID, auth or unauth, then the file name; the file part is null while
     * the record is missing.
     */
    public String helpFileUrl() {
          return FNUtil.combineUrl(FNStringUtil.getStringForID(R.string.help_img_url),
                  FNStringUtil.getStringForID(R.string.appNameID), authUnAuthKey(),
                  authUnAuthHelpFile());
    }

    /**
     * Sends a GET with info and error display and device reset all off to the image server's help
     * path, and parses the JSON as a list. On success the list is indexed by its appID field, and
     * the entry for this app's ID replaces helpForApp, which becomes null if no entry has that ID.
     */
    public void appsDetail() {
            FNHttpRequest fnHttpRequest = FNHttpUtil.initGetRequest("loadHelpData",
                    new FNHttpUrl(FNUtil.combineUrl(FNApplicationHelper.application().
                            appConfigObj().imgServerURL, FNStringUtil.getStringForID(R.string.help_img_url)),
                            FNStringUtil.getStringForID(R.string.mob_help)));
            fnHttpRequest.setResultType(HttpResultType.JSON_DEF);
            fnHttpRequest.setResultEntityType(new TypeToken<ArrayList<EORegistrationHelp>>() {}.getType());
            fnHttpRequest.setShowInfo(false);
            fnHttpRequest.setShowError(false);
            fnHttpRequest.setAllowResetDevice(false);
            FNHttpUtil.doRequest(new IHttpCallback() {
                @Override
                public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse httpResp) {
                   HashMap<String, EORegistrationHelp> filterHelpList = FNObjectUtil.arrayToKeyValue((List<EORegistrationHelp>) httpResp.resultObject(),"appID");
                   helpForApp = filterHelpList.get(FNStringUtil.getStringForID(R.string.appNameID));
                }
            },fnHttpRequest,false);
    }

    /**
     * Starts a fetch when nothing is stored, then returns the field as it stands. Because the
     * field is set only in the success callback, a failed request leaves it null and the next call
     * fetches again.
     */
    public EORegistrationHelp helpForApp() {
        if (helpForApp == null) {
            appsDetail();
        }
        return helpForApp;
    }

    private ERSApplication ersApplication(){
        return  FNApplicationHelper.application(ERSApplication.class);
    }

    /**
     * preExecute clears the shared instance first; onExecute then makes a fresh one through
     * factory() and triggers its fetch off the calling thread. Nothing runs afterwards.
     */
    public void loadAppsDetail() {
        FNAsyncWorker fnAsyncWorker= new FNAsyncWorker(new IAsyncCallback() {
            @Override
            public void preExecute() {
                HelpJsonFactory.reset();
            }
            @Override
            public Object onExecute(Object[] objects) {
                HelpJsonFactory.factory().helpForApp();
                return null;
            }

            @Override
            public void postExecute(Object entity) {

            }
        },true);
        fnAsyncWorker.executeOnExecutor();
    }

    /**
     * Unlike the help file, all signed-in users share auth.trainingVideos; returns null until the
     * record has loaded.
     */
    private String authUnAuthTrainingVideosFile(){
        if( FNObjectUtil.isNonEmpty(helpForApp)) {
            if(ersApplication().getCurrentUser()==null) {
                return helpForApp().unauth.trainingVideos;
            }
            else {
                return helpForApp().auth.trainingVideos;
            }
        }
        return null;
    }

    public String trainingVideosUrl(){
            return  FNUtil.combineUrl(FNStringUtil.getStringForID(R.string.help_img_url),
                    FNStringUtil.getStringForID(R.string.appNameID), authUnAuthKey(),
                    authUnAuthTrainingVideosFile());
    }

    /**
     * This, faqDetailUrl and videosUrl build the same path: help base, app ID and the auth
     * segment, with no file name.
     */
    public String registrationProcessUrl(){
            return FNUtil.combineUrl(FNStringUtil.getStringForID(R.string.help_img_url),
                    FNStringUtil.getStringForID(R.string.appNameID), authUnAuthKey());
    }

    public String faqDetailUrl(){
        return FNUtil.combineUrl(FNStringUtil.getStringForID(R.string.help_img_url),
                FNStringUtil.getStringForID(R.string.appNameID), authUnAuthKey());
    }

    public String videosUrl(){
        return FNUtil.combineUrl(FNStringUtil.getStringForID(R.string.help_img_url),
                FNStringUtil.getStringForID(R.string.appNameID), authUnAuthKey());
    }
}
