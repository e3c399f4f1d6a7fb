/*
 * Collects everything needed for one HTTP call: candidate URLs, method, body and result formats,
 * headers, body data and the flags that control error display and response handling. Callers set
 * it up through setters and add methods, and most body data sits in requestMap as nested maps
 * under the KEY_* names, which requestForKey reads with "~"-separated paths. postContent builds
 * the body when the request is sent, and for JSON_FND it first adds the selected object and the
 * action id. urlForIndex picks a URL and stores it as currentUrl, which getCurrentUrl returns
 * afterwards.
 */
package com.android.foundation.httpworker;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNGson;
import com.android.foundation.FNObject;
import com.android.foundation.entity.FNMetaData;
import com.android.foundation.entity.FNView;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNResponseErrorCode;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.android.foundation.httpworker.FNHttpUtil.KEY_ACTION_ID;
import static com.android.foundation.httpworker.FNHttpUtil.KEY_DATA;
import static com.android.foundation.httpworker.FNHttpUtil.KEY_METADATA;
import static com.android.foundation.httpworker.FNHttpUtil.KEY_QUERY_PARAM;
import static com.android.foundation.httpworker.FNHttpUtil.KEY_REQ_OBJECT;
import static com.android.foundation.httpworker.FNHttpUtil.KEY_SELECTED_OBJECT;
import static com.android.foundation.httpworker.HttpMethod.DELETE;
import static com.android.foundation.httpworker.HttpMethod.GET;

public class FNHttpRequest extends FNObject implements IHTTPReq {
    /**
     * Candidate endpoints, read by urlForIndex and counted by urlCount; the list starts empty, and
     * setUrls ignores an empty replacement.
     */
    private List<FNHttpUrl> urls;
    /**
     * Last URL returned by urlForIndex; stays null until that method is first called.
     */
    private FNHttpUrl currentUrl;

    private HttpMethod requestMethod = HttpMethod.POST;
    private HttpContentType contentType = HttpContentType.APP_JSON;
    private HttpResultType resultType = HttpResultType.JSON_FND;
    /**
     * Request and result formats default to JSON_FND, which makes postContent add the selected
     * object and action id and makes setMetaData add metadata.
     */
    private HttpRequestType requestType = HttpRequestType.JSON_FND;
    private Type resultEntityType;

    private Map<String, String> headerMap;
    private Map<String, Object> requestMap;
    private List<?> requestList;
    private String resultKey = KEY_DATA;

    /**
     * Body source used only when requestType is STREAM; postContent returns it as is instead of
     * serialising anything.
     */
    private InputStream requestStream;

    private String actionId;

    private FNView view;

    private boolean showError = true;
    private boolean showInternetError = true;
    private boolean showInfo = true;
    private boolean verifyHostName = false;
    private boolean processResponse = true;
    private boolean allowResetDevice = true;
    private boolean doInternetCheck = true;

    /**
     * The URL list, header map, body map and body list all start empty, so the add methods can
     * write to them without null checks.
     */
    public FNHttpRequest(String actionID) {
        this.urls = new ArrayList<>();
        this.headerMap = new HashMap<>();
        this.requestMap = new HashMap<>();
        this.requestList = new ArrayList<>();

        this.actionId = actionID;
    }

    public HttpMethod requestMethod() {
        return this.requestMethod;
    }

    public HttpContentType contentType() {
        return this.contentType;
    }

    public Object postContent() {
        // GET and DELETE carry no body, so null is returned before requestMap is touched.
        if (requestMethod == GET || requestMethod == DELETE) {
            return null;
        }

        if (HttpRequestType.JSON_FND == requestType) {
            // Filled only when the caller has not set it already; addRequest drops a null selected
            // object, so the key can stay absent.
            if (requestForKey(KEY_SELECTED_OBJECT) == null) {
                addRequest(KEY_SELECTED_OBJECT, FNApplicationHelper.application().selectedObject());
            }
            // This puts the action id under queryParamHash.actionID and replaces any earlier
            // value, so calling postContent again leaves one entry.
            addToQueryParamHash(KEY_ACTION_ID, actionId);
        } else if (HttpRequestType.STREAM == requestType) {
            return requestStream;
        }

        // requestMap takes precedence over requestList; for JSON_FND the steps above have already
        // put queryParamHash into the map.
        if (isNonEmpty(this.requestMap)) {
            return FNGson.store().toJson(this.requestMap);
        } else if (isNonEmpty(this.requestList)) {
            return FNGson.store().toJson(this.requestList);
        }

        return null;
    }

    public Type resultEntityType() {
        return this.resultEntityType;
    }

    public String resultKey() {
        return this.resultKey;
    }

    public HttpResultType resultType() {
        return this.resultType;
    }

    public HttpRequestType requestType() {
        return this.requestType;
    }

    public String actionId() {
        return this.actionId;
    }

    /**
     * Stores the chosen entry as currentUrl as a side effect; an index outside 0 to urlCount()-1
     * makes List.get throw IndexOutOfBoundsException.
     */
    public FNHttpUrl urlForIndex(int index) {
        return this.currentUrl = urls.get(index);
    }

    public FNHttpUrl getCurrentUrl() {
        return currentUrl;
    }

    public boolean showError() {
        return this.showError;
    }

    public boolean showInternetError() {
        return this.showInternetError;
    }

    public void setShowInternetError(boolean showInternetError) {
        this.showInternetError = showInternetError;
    }

    public boolean showInfo() {
        return this.showInfo;
    }

    public boolean isVerifyHostName() {
        return this.verifyHostName;
    }

    public boolean doResponseProcessing() {
        return this.processResponse;
    }

    public Map<String, String> requestHeaders() {
        return this.headerMap;
    }

    public void addUrl(FNHttpUrl url) {
        if (isEmpty(url)) {
            return;
        }

        urls.add(url);
    }

    public void setUrls(List<FNHttpUrl> urls) {
        // A list that isEmpty rejects leaves the current list in place.
        if (isEmpty(urls)) {
            return;
        }

        // Keeps the caller's list object itself rather than a copy.
        this.urls = urls;
    }

    public void addHeader(String key, String value) {
        // Pairs with an empty key or value are dropped; an existing key is overwritten.
        if (isEmptyStr(key) || isEmptyStr(value)) {
            return;
        }

        this.headerMap.put(key, value);
    }

    public void setHeaders(Map<String, String> map) {
        // Replaces the whole header map, so headers added earlier are discarded.
        this.headerMap = map;
    }

    public void setRequestMap(Map<String, Object> map) {
        this.requestMap = map;
    }

    public void setRequestList(List<?> list) {
        this.requestList = list;
    }

    public void addRequest(String key, Object value) {
        // Empty keys and null values are ignored, so an entry can't be cleared through this
        // method.
        if (isEmptyStr(key) || value == null) {
            return;
        }

        this.requestMap.put(key, value);
    }

    /**
     * Walks a "~"-separated path through nested maps; for example, "objectHash~id" reads
     * requestMap["objectHash"] and then its "id", and the walk stops with null once a level is
     * missing. The result is cast without a check, so a wrong T only fails as a ClassCastException
     * where the caller uses it.
     */
    public <T> T requestForKey(String key) {
        if (isEmpty(key)) {
            return null;
        }

        String[] keys = key.split("~");
        Object object = this.requestMap.get(keys[0]);

        // Iterate for further levels in JSON object, if any
        for (int i = 1; i < keys.length; i++) {
            if (object == null) {
                break;
            }

            String subKey = keys[i];
            if (object instanceof Map) {
                Map subMap = (Map) object;
                object = subMap.get(subKey);
            }
        }

        return (T) object;
    }

    public boolean allowResetDevice() {
        return this.allowResetDevice;
    }

    public void setAllowResetDevice(boolean allowResetDevice) {
        this.allowResetDevice = allowResetDevice;
    }

    public void processResponse(boolean value) {
        this.processResponse = value;
    }

    public void setResultType(HttpResultType type) {
        this.resultType = type;
    }

    public void setRequestType(HttpRequestType requestType) {
        this.requestType = requestType;
    }

    public void setResultEntityType(Type type) {
        this.resultEntityType = type;
    }

    public void setResultKey(String key) {
        this.resultKey = key;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }

    public void setVerifyHostName(boolean verifyHostName) {
        this.verifyHostName = verifyHostName;
    }

    public void setRequestMethod(HttpMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void addToObjectHash(String key, Object value) {
        // Creates the objectHash map on first use and registers it in requestMap. The map is
        // stored by reference, so the put below also updates the request body, and the two methods
        // that follow use the same pattern for their own keys.
        Map objHash = requestForKey(KEY_REQ_OBJECT);

        if (objHash == null) {
            objHash = new HashMap();
            addRequest(KEY_REQ_OBJECT, objHash);
        }

        objHash.put(key, value);
    }

    public void addToQueryParamHash(String key, Object value) {
        Map queryParamHash = requestForKey(KEY_QUERY_PARAM);

        if (queryParamHash == null) {
            queryParamHash = new HashMap();
            addRequest(KEY_QUERY_PARAM, queryParamHash);
        }

        queryParamHash.put(key, value);
    }

    public void addToSelectedObjectHash(String key, Object value) {
        Map objHash = requestForKey(KEY_SELECTED_OBJECT);

        if (objHash == null) {
            objHash = new HashMap();
            addRequest(KEY_SELECTED_OBJECT, objHash);
        }

        objHash.put(key, value);
    }

    /**
     * Metadata is added only if requestType is already JSON_FND, so setRequestType has to be
     * called first. The view is kept for every request type, and a null view changes nothing.
     */
    public void setMetaData(FNView view) {
        if (view == null) {
            return;
        }

        this.view = view;

        if (HttpRequestType.JSON_FND.equals(this.requestType)) {
            addRequest(KEY_METADATA, new FNMetaData(view));
        }
    }

    public FNView getView() {
        return view;
    }

    public void setContentType(HttpContentType contentType) {
        this.contentType = contentType;
    }

    public void setRequestStream(InputStream requestStream) {
        this.requestStream = requestStream;
    }

    public boolean checkInternet() {
        return doInternetCheck;
    }

    public void setCheckInternet(boolean value) {
        doInternetCheck = value;
    }

    /**
     * Builds a new list on each call holding nine codes: MOB001, GSSO001 to GSSO004 and ERS001 to
     * ERS004.
     */
    public List<String> customCodesToLogException() {
        List<String> list = new ArrayList<>();

        list.add(FNResponseErrorCode.MOB001.toString());

        list.add(FNResponseErrorCode.GSSO001.toString());
        list.add(FNResponseErrorCode.GSSO002.toString());
        list.add(FNResponseErrorCode.GSSO003.toString());
        list.add(FNResponseErrorCode.GSSO004.toString());

        list.add(FNResponseErrorCode.ERS001.toString());
        list.add(FNResponseErrorCode.ERS002.toString());
        list.add(FNResponseErrorCode.ERS003.toString());
        list.add(FNResponseErrorCode.ERS004.toString());

        return list;
    }

    public int urlCount() {
        // Upper bound for the indexes passed to urlForIndex.
        return FNObjectUtil.size(this.urls);
    }
}
