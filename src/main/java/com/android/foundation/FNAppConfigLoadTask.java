/*
 * Loads a configuration object or list, either from a local file or over HTTP, and hands the
 * result to one IAppUrlLoadTaskCallback. The three public load methods read the URL, the target
 * type and the local file name from the application object in FNApplicationHelper, which must be
 * set first, and pass them to loadConfig. loadConfig reads the local file directly when the URL is
 * empty. Otherwise it sends a GET request built by request and, when an application flag allows
 * it, falls back to the local file if the response is empty or the call fails. The constructor
 * flags decide whether a progress bar is shown and whether a list or a single object is expected.
 */
package com.android.foundation;

import androidx.fragment.app.Fragment;

import com.android.foundation.bean.BNEAppInfo;
import com.android.foundation.bean.BNELookup;
import com.android.foundation.entity.AppConfigObj;
import com.android.foundation.helper.IAppUrlLoadTaskCallback;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.HttpResultType;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNObjectUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class FNAppConfigLoadTask {

    private boolean _showProgressBar;
    private IAppUrlLoadTaskCallback _taskCallback;
    /**
     * When true, the load methods ask for an ArrayList of the entity type; when false, they ask
     * for a single instance of it.
     */
    private boolean isReturnObjIsList = true;

    /**
     * For example, new FNAppConfigLoadTask(cb) behaves like new FNAppConfigLoadTask(cb, true,
     * true).
     */
    public FNAppConfigLoadTask(IAppUrlLoadTaskCallback taskCallback) {
        this(taskCallback, true);
    }

    public FNAppConfigLoadTask(IAppUrlLoadTaskCallback taskCallback, boolean showProgressBar) {
        this(taskCallback, showProgressBar, true);
    }

    public FNAppConfigLoadTask(IAppUrlLoadTaskCallback taskCallback, boolean showProgressBar, boolean isReturnObjIsList) {
        super();
        this._showProgressBar = showProgressBar;
        this._taskCallback = taskCallback;
        this.isReturnObjIsList = isReturnObjIsList;
    }

    public <T> void loadConfig(String configUrlStr, final Type type, final String localConfigFileName) {
        if (FNObjectUtil.isEmptyStr(configUrlStr)) {
            // With an empty URL the asset file is converted straight to the requested type and
            // passed on at once, without any HTTP request.
            _taskCallback.onAppUrlLoadTaskComplete(FNFileUtil.assetFileToObject(localConfigFileName, type));

        } else FNHttpUtil.doRequest(new IHttpCallback() {
            @Override
            public WeakReference<Fragment> currentFragmentRef() {
                return null;
            }

            @Override
            public void onHttpSuccess(IHTTPReq request, FNHttpResponse genericResponse) {
                if (_taskCallback != null) {
                    // A response with no result object is filled from the local file when the
                    // fallback flag is on, and that content is deserialized to the requested type
                    // with the key "data" before the callback runs.
                    if (genericResponse.resultObject() == null && FNApplicationHelper.application().loadLocalConfigOnImgServerFail()) {
                        genericResponse.addResult(FNFileUtil.getFileContent(localConfigFileName));
                        genericResponse.deserializeResult(type, "data");
                    }
                    _taskCallback.onAppUrlLoadTaskComplete(genericResponse.resultObject());
                }
            }

            @Override
            public void onHttpFailure(IHTTPReq request, FNHttpResponse genericResponse) {
                // On failure the local file is fed back through onHttpSuccess; when the fallback
                // is off, the callback is invoked with null.
                if (FNApplicationHelper.application().loadLocalConfigOnImgServerFail()) {
                    genericResponse.addResult(FNFileUtil.getFileContent(localConfigFileName));
                    onHttpSuccess(request, genericResponse);
                } else if (_taskCallback != null) {
                    _taskCallback.onAppUrlLoadTaskComplete(null);
                }
            }
        }, request(configUrlStr, type), _showProgressBar);
    }

    public void loadAppUrlConfig() {
        // When SSO config loading is off, the callback gets null right away and no request is
        // made.
        if (!FNApplicationHelper.application().loadSSOConfig()) {
            _taskCallback.onAppUrlLoadTaskComplete(null);
            return;
        }
        // For example, with useLocalSSOConfig true the URL argument becomes null, so loadConfig
        // skips HTTP and reads ssoConfigFilePath instead.
        loadConfig(!FNApplicationHelper.application().useLocalSSOConfig() ? FNApplicationHelper.application().ssoConfigUrl() : null,
                isReturnObjIsList ? new TypeToken<ArrayList<AppConfigObj>>() {
                }.getType() : AppConfigObj.class, FNApplicationHelper.application().ssoConfigFilePath());
    }

    public void loadAppConfig() {
        loadConfig(!FNApplicationHelper.application().useLocalSSOConfig() ? FNApplicationHelper.application().appConfigUrl() : null,
                isReturnObjIsList ? new TypeToken<ArrayList<BNEAppInfo>>() {
                }.getType() : BNEAppInfo.class, FNApplicationHelper.application().appInfoConfigFile());
    }

    public void loadAppLookup() {
        loadConfig(!FNApplicationHelper.application().useLocalSSOConfig() ? FNApplicationHelper.application().lookupFile() : null,
                isReturnObjIsList ? new TypeToken<ArrayList<BNELookup>>() {
                }.getType() : BNELookup.class, FNApplicationHelper.application().lookupFile());
    }

    private <T> FNHttpRequest request(String imgFileName, Type type) {
        // The request has a single URL with no second argument and the name "AppConfigLoadTask".
        FNHttpRequest request = FNHttpUtil.initGetRequest("AppConfigLoadTask", Collections.singletonList(new FNHttpUrl(imgFileName, null)));
        request.setResultType(httpResultType());
        request.setResultEntityType(type);
        // Device reset and both error and info display are turned off for this request.
        request.setAllowResetDevice(false);
        request.setShowError(false);
        request.setShowInfo(false);
        return request;
    }

    /**
     * Subclasses can override this to change the result type set on every request built by
     * request.
     */
    protected HttpResultType httpResultType() {
        return HttpResultType.JSON_DEF;
    }
}
