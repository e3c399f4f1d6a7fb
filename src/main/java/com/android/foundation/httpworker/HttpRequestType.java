package com.android.foundation.httpworker;

/**
 * What FNHttpRequest.postContent sends as body.
 */
public enum HttpRequestType {
    /** The request map as JSON, with actionID and selectedObjectHash added. */
    JSON_FND,
    /** The request stream as it is. */
    STREAM
}
