package com.android.foundation.httpworker;

import com.android.foundation.entity.FNView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * A request as the worker, the client and the callbacks see it; FNHttpRequest implements it.
 */
public interface IHTTPReq {
    String actionId();

    HttpMethod requestMethod();

    HttpContentType contentType();

    HttpResultType resultType();

    Object postContent();

    Map<String, String> requestHeaders();

    int urlCount();

    FNHttpUrl urlForIndex(int index);

    FNHttpUrl getCurrentUrl();

    Type resultEntityType();

    String resultKey();

    boolean isVerifyHostName();

    boolean doResponseProcessing();

    boolean checkInternet();

    boolean showError();

    boolean showInfo();

    boolean showInternetError();

    boolean allowResetDevice();

    FNView getView();

    /**
     * Reads the request body map by a "~" separated key path, e.g. "objectHash~startIndex".
     */
    <T> T requestForKey(String key);

    List<String> customCodesToLogException();

    /**
     * Whether a response with this error code is logged as an exception.
     */
    default boolean canLogException(String errorCode) {
        // customCodesToLogException must not return null. Codes are matched exactly, case
        // included.
        return customCodesToLogException().contains(errorCode);
    }

    /**
     * Enables or disables the view the request was built with, if any.
     */
    default void setViewEnabled(boolean enabled) {
        // getView is called twice, so it must return the same view for the check and the call.
        if (getView() != null) {
            getView().setViewEnabled(enabled);
        }
    }
}
