package com.android.foundation.util;

import com.android.foundation.httpworker.IHTTPReq;

import java.util.HashMap;
import java.util.Map;

/**
 * Client-side messages shown after a successful call, by action id, and the rules for showing
 * server messages. An app subclass adds its messages in loadAjaxMsgMap and is named by
 * R.string.response_util.
 */
public class FNResponseUtil {
    private final Map<String, Integer> ajaxMsgMap = new HashMap<>();

    public FNResponseUtil() {
        // Runs from the constructor, before a subclass's own fields are initialised, so an
        // override should only call addToMap.
        loadAjaxMsgMap();
    }

    /**
     * Fills the action id to message map; the framework itself has no custom messages.
     */
    protected void loadAjaxMsgMap() {
    }

    /**
     * Sets the string resource shown on success of the action, replacing any earlier one.
     */
    public void addToMap(String actionId, int msgResId) {
        ajaxMsgMap.put(actionId, msgResId);
    }

    /**
     * Keyed by the request's action id, so requests sharing an id share one message.
     */
    public boolean isCustomMsgExists(IHTTPReq request) {
        return ajaxMsgMap.containsKey(request.actionId());
    }

    /**
     * Null when the action has no custom message.
     */
    public String msgForAjaxId(IHTTPReq request) {
        Integer msgResId = ajaxMsgMap.get(request.actionId());
        // The text is read from the resources at each call; only the id is stored in the map.
        return msgResId != null ? FNStringUtil.getStringForID(msgResId) : null;
    }

    /**
     * Whether a warning from this action is shown as the server sent it, like an error. No action
     * does so here.
     */
    public boolean warningAsError(String actionId) {
        return false;
    }

    /**
     * Whether the server message of a failed call of this action is shown. All are shown here.
     */
    public boolean showMessageOnError(String actionId) {
        return true;
    }
}
