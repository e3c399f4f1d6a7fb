package com.android.foundation.httpworker;

/**
 * HTTP verbs; the name is what HttpURLConnection.setRequestMethod receives.
 */
public enum HttpMethod {
    /**
     * The names must stay the exact upper-case verbs, because name() is what gets sent.
     */
    GET, POST, PUT, PATCH, DELETE
}
