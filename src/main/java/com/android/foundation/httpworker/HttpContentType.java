package com.android.foundation.httpworker;

/**
 * Content types; toString gives the MIME type sent as Content-type (and used for share intents).
 */
public enum HttpContentType {
    APP_JSON("application/json"),
    TEXT_PLAIN("text/plain");

    private final String mimeType;

    HttpContentType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        // String concatenation and String.valueOf give the MIME type, while name() still gives the
        // constant's name.
        return mimeType;
    }
}
