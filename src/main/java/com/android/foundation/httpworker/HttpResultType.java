package com.android.foundation.httpworker;

/**
 * How FNHttpClient reads a response body.
 */
public enum HttpResultType {
    /** The body is the framework's JSON envelope, parsed into FNHttpResponse. */
    JSON_FND,
    /** The body is plain JSON (array or object), stored as the result's "data". */
    JSON_DEF,
    /** The body text is stored as the result's "data". */
    STRING,
    /** The open input stream is stored as the result's "data". */
    STREAM
}
