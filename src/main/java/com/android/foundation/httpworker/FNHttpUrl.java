/*
 * Describes one endpoint as a base URL plus an optional path, with optional query parameters and
 * Basic credentials. completeUrl joins base, path and encoded query into the address to call, and
 * getAuthInfo gives the Authorization header value. The remaining checks classify the base URL by
 * scheme, host or a match with the application's configured URL.
 */
package com.android.foundation.httpworker;

import android.net.Uri;
import android.util.Base64;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNObject;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUtil;

import java.util.Map;

import static com.android.foundation.httpworker.FNHttpUtil.HTTPS;

public class FNHttpUrl extends FNObject {
    public String applicationUrl;
    public String path;
    public boolean isAuthRequired;
    public boolean isLoggerUrl;
    /**
     * Set only together with isAuthRequired, and only by setAuthInfo when both values are
     * non-empty.
     */
    private String authId, authPassword;
    private Map<String, Object> urlQuery;

    public FNHttpUrl(String baseUrl, String path) {
        this.applicationUrl = baseUrl;
        this.path = path;
    }

    public void setAuthInfo(String id, String pass) {
        // If either value is empty, everything is left as it was, including any credentials set
        // earlier.
        if (isEmptyStr(id) || isEmptyStr(pass)) {
            return;
        }

        isAuthRequired = true;
        authId = id;
        authPassword = pass;
    }

    public String getAuthInfo() {
        if (!isAuthRequired) {
            return null;
        }

        // Encodes "id:password" with NO_WRAP so that no line break ends up inside the header
        // value; getBytes uses the platform default charset.
        String encodedData = new String(Base64.encode((authId + ":" + authPassword).getBytes(), Base64.NO_WRAP));
        return "Basic " + encodedData;
    }

    public void setUrlQuery(Map<String, Object> urlQuery) {
        this.urlQuery = urlQuery;
    }

    private String buildUrlQuery() {
        // With no query map, "" is returned and completeUrl appends nothing.
        if (FNObjectUtil.isEmpty(this.urlQuery)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        // Keys are appended as given and values are URL-encoded, in the map's iteration order, e.g.
        // {a=1,b=2} gives "?a=1&b=2".
        for (Map.Entry<String, Object> entry : this.urlQuery.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }

            builder.append(entry.getKey()).append("=").append(Uri.encode(FNObjectUtil.stringValue(entry.getValue())));
        }

        return "?" + builder.toString();
    }

    public String completeUrl() {
        String completeUrl;

        if (isNonEmptyStr(this.path)) {
            // Without a path, the base URL is used alone.
            completeUrl = FNUtil.combineUrl(this.applicationUrl, this.path);
        } else {
            completeUrl = this.applicationUrl;
        }

        String urlQuery = buildUrlQuery();
        if (FNObjectUtil.isNonEmptyStr(urlQuery)) {
            completeUrl += urlQuery;
        }

        return completeUrl;
    }

    public boolean isHttps() {
        return isNonEmptyStr(applicationUrl) && applicationUrl.startsWith(HTTPS);
    }

    public boolean noUrl() {
        return isEmpty(this.applicationUrl);
    }

    public boolean isLocalNetwork() {
        return isEmptyStr(applicationUrl)
                || applicationUrl.toLowerCase().contains("localhost")
                || applicationUrl.toLowerCase().contains("127.0.0.1");
    }

    public boolean isExpMgmtUrl() {
        return isNonEmptyStr(applicationUrl)
                && applicationUrl.equals(FNApplicationHelper.application().expMgmtUrl());
    }
}
