package com.android.foundation.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts shown for calls that fail on the client side, keyed by FNResponseErrorCode name or HTTP
 * status ("MOB001", "404").
 */
public class FNHttpMessages {
    private static FNHttpMessages instance;
    private final Map<String, String> messages = new HashMap<>();

    private FNHttpMessages() {
        // Keys are the enum names, the same text the response envelope carries as "errorCode".
        messages.put(FNResponseErrorCode.MOB000.toString(), "No internet connection. Please check your connection and try again.");
        messages.put(FNResponseErrorCode.MOB001.toString(), "Unable to reach the server. Please try again later.");
        messages.put("401", "Your session has expired. Please log in again.");
        messages.put("403", "You are not authorized to perform this action.");
        messages.put("404", "The requested service was not found.");
        messages.put("500", "The server could not complete the request.");
        messages.put("503", "The service is temporarily unavailable. Please try again later.");
    }

    /**
     * Synchronized so two threads calling it first do not build two instances.
     */
    public static synchronized FNHttpMessages getInstance() {
        if (instance == null) {
            instance = new FNHttpMessages();
        }
        return instance;
    }

    /**
     * A code without its own text gets a general one naming the code.
     */
    public String messageForStatus(String code) {
        String message = messages.get(code);
        // A null code also gets the general text, which then reads "(null)".
        return message != null ? message : "The request failed (" + code + "). Please try again.";
    }
}
