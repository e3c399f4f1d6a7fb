/*
 * Holds shared constants (REST path segments, header names and the body keys that FNHttpRequest
 * writes) and static helpers built on them. The init methods create an FNHttpRequest with a given
 * HTTP method and URL list, and the single-URL versions wrap the URL in a list first. The
 * doRequest and doBackgroundRequest methods hand a prepared request to a new FNHttpWorker and
 * return it so the caller can later pass it to abort.
 */
package com.android.foundation.httpworker;

import android.os.AsyncTask;

import com.android.foundation.entity.FNView;

import java.util.Collections;
import java.util.List;

import static com.android.foundation.httpworker.HttpMethod.DELETE;
import static com.android.foundation.httpworker.HttpMethod.GET;
import static com.android.foundation.httpworker.HttpMethod.PATCH;
import static com.android.foundation.httpworker.HttpMethod.POST;
import static com.android.foundation.httpworker.HttpMethod.PUT;

public class FNHttpUtil {
    public static final String REST_AUTH_PATH = "rest/auth/ajax";
    public static final String REST_UNAUTH_PATH = "rest/unauth/ajax";
    public static final String REST_LOGIN_PATH = "rest/login/ajax";
    public static final String REST_UPLOAD_AUTH = "rest/auth/instream";
    public static final String REST_DOWNLOAD_AUTH = "rest/auth/outstream";
    public static final String SSO_REST_AUTH_PATH = "rest/auth/sso/ajax";
    public static final String SSO_REST_UNAUTH_PATH = "rest/unauth/sso/ajax";
    public static final String SSO_REST_LOGIN_PATH = "rest/login/sso/ajax";

    /**
     * HTTP header names.
     */
    public static final String KEY_CONTENT_TYPE = "Content-type";
    public static final String KEY_USER_AGENT = "User-Agent";
    public static final String KEY_AUTHORIZATION = "Authorization";
    public static final String KEY_HEADER_ID = "headerID";

    /**
     * Top-level and nested keys in the JSON body; requestForKey and the add methods of
     * FNHttpRequest use them as path segments.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_RESULT = "result";
    public static final String KEY_METADATA = "metaDataHash";
    public static final String KEY_REQ_OBJECT = "objectHash";
    public static final String KEY_SELECTED_OBJECT = "selectedObjectHash";
    public static final String KEY_QUERY_PARAM = "queryParamHash";
    public static final String KEY_ACTION_ID = "actionID";

    public static final String HTTPS = "https";

    /**
     * The new request keeps its defaults (JSON_FND formats, all display flags on); setUrls ignores
     * an empty list, which leaves the request with no URLs.
     */
    public static FNHttpRequest initRequest(HttpMethod method, String actionId, List<FNHttpUrl> url) {
        FNHttpRequest worker = new FNHttpRequest(actionId);
        worker.setRequestMethod(method);
        worker.setUrls(url);
        return worker;
    }

    public static FNHttpRequest initGetRequest(String actionId, FNHttpUrl url) {
        // Collections.singletonList returns an immutable one-element list, and setUrls keeps that
        // list object as the request's URL list.
        return initGetRequest(actionId, Collections.singletonList(url));
    }

    public static FNHttpRequest initGetRequest(String actionId, List<FNHttpUrl> url) {
        return initRequest(GET, actionId, url);
    }

    public static FNHttpRequest initPostRequest(String actionId, FNHttpUrl url) {
        return initPostRequest(actionId, Collections.singletonList(url));
    }

    public static FNHttpRequest initPostRequest(String actionId, List<FNHttpUrl> url) {
        return initRequest(POST, actionId, url);
    }

    public static FNHttpRequest initPutRequest(String actionId, FNHttpUrl url) {
        return initPutRequest(actionId, Collections.singletonList(url));
    }

    public static FNHttpRequest initPutRequest(String actionId, List<FNHttpUrl> url) {
        return initRequest(PUT, actionId, url);
    }

    public static FNHttpRequest initPatchRequest(String actionId, FNHttpUrl url) {
        return initPatchRequest(actionId, Collections.singletonList(url));
    }

    public static FNHttpRequest initPatchRequest(String actionId, List<FNHttpUrl> url) {
        return initRequest(PATCH, actionId, url);
    }

    public static FNHttpRequest initDeleteRequest(String actionId, FNHttpUrl url) {
        return initDeleteRequest(actionId, Collections.singletonList(url));
    }

    public static FNHttpRequest initDeleteRequest(String actionId, List<FNHttpUrl> url) {
        return initRequest(DELETE, actionId, url);
    }

    // Initializes a POST request with metadata
    public static FNHttpRequest initPostRequest(String actionId, FNView view, List<FNHttpUrl> url) {
        // The request still has the default JSON_FND request type at this point, so setMetaData
        // adds the view's metadata to the body.
        FNHttpRequest httpRequest = initPostRequest(actionId, url);
        httpRequest.setMetaData(view);
        return httpRequest;
    }

    // Helper method to make an http call.
    public static FNHttpWorker doRequest(IHttpCallback listener, FNHttpRequest request) {
        // Shows the loading view by default.
        return doRequest(listener, request, true);
    }

    // Helper method to make an http call on a new worker.
    public static FNHttpWorker doRequest(IHttpCallback listener, FNHttpRequest request, boolean showLoadingView) {
        // A new worker is created for each call, and the request is started with execute.
        FNHttpWorker httpWorker = new FNHttpWorker(listener, showLoadingView);
        httpWorker.execute(request);
        return httpWorker;
    }

    // Method to make a call silently that is no error/info would be shown
    public static FNHttpWorker doBackgroundRequest(IHttpCallback listener, FNHttpRequest request) {
        // The three display flags are switched off on the request itself, so they stay off if the
        // same request object is reused later.
        request.setShowError(false);
        request.setShowInfo(false);
        request.setShowInternetError(false);
        FNHttpWorker httpWorker = new FNHttpWorker(listener, false);
        // Started through the worker's own executeOnExecutor rather than execute, with the loading
        // view turned off.
        httpWorker.executeOnExecutor(request);
        return httpWorker;
    }

    // Aborts an active request
    public static void abort(FNHttpWorker worker) {
        // Only a worker in the RUNNING state is cancelled, so a null, pending or finished worker
        // is left alone. cancel(true) also asks AsyncTask to interrupt the running thread.
        if (worker != null && worker.getStatus().equals(AsyncTask.Status.RUNNING)) {
            try {
                worker.cancel(true);
            } catch (Exception e) {
                // Failure to cancel is ignored
            }
        }
    }
}
