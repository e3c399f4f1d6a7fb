package com.android.foundation.exception;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.util.FNLogUtil;
import com.android.foundation.util.FNNetworkUtil;
import com.android.foundation.util.FNObjectUtil;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class FNExceptionUtil {
    /**
     * Log Exception message
     *
     * @param _message
     */
    public static void logException(String _message) {
        logException(_message, false);
    }

    /**
     * Log Exception message
     *
     * @param _message
     */
    public static void logException(String _message, boolean _report) {
        logException(new Throwable(_message), _report);
    }

    /**
     * Log Exception
     *
     * @param _e
     */
    public static void logException(Throwable _e) {
        logException(_e, false);
    }

    /**
     * Log Exception
     *
     * @param _e
     */
    public static void logException(Throwable _e, boolean _report) {
        logException(_e, _report, false);
    }

    /**
     * Log Exception; when reporting, it is persisted if forced or offline, otherwise sent to the server
     *
     * @param _e
     */
    public static void logException(Throwable _e, boolean _report, boolean _forcePersist) {
        try {
            if(_report) {
                // Reporting persists when forced or offline so the exception is not lost,
                // otherwise it is sent to the server straight away.
                if(_forcePersist || !FNNetworkUtil.isNetworkAvailable()) {
                    FNApplicationHelper.application().persistException(_e);
                } else {
                    FNApplicationHelper.application().sendExceptionToServer(_e);
                }
            }
            _e.printStackTrace();
            sendToLogger(_e);
        } catch (Exception e) {
            e.printStackTrace(); // Just to avoid the guarantee of un-catchable exceptions
        }
    }

    /**
     * Log Exception
     *
     * @param _e
     */
    public static void logHttpException(Throwable _e, FNHttpUrl _httpUrl, String _actionId, String _code) {
        logHttpException(_e, _httpUrl, _actionId, _code, null);
    }

    /**
     * Log Exception
     *
     * @param _e
     */
    public static void logHttpException(Throwable _e, FNHttpUrl _httpUrl, String _actionId, String _code, String _exceptionId) {
        try {
            // Errors from the exception management URL itself are not reported again, which would
            // otherwise loop on a failing report call. A null URL is still reported.
            if (_httpUrl == null || !_httpUrl.isExpMgmtUrl()) { // Do not do it for exception management itself
                String url = null;
                if (_httpUrl != null) {
                    url = _httpUrl.completeUrl();
                }
                // Unlike the non-HTTP overload there is no force flag: online always sends,
                // offline always persists.
                if (FNNetworkUtil.isNetworkAvailable()) {
                    FNApplicationHelper.application().sendExceptionToServer(_e, url, _actionId, _code, _exceptionId);
                } else {
                    FNApplicationHelper.application().persistException(_e, url, _actionId, _code, _exceptionId);
                }
            }
            _e.printStackTrace();

            sendToLogger(_e);
        } catch (Exception e) {
            e.printStackTrace(); // Just to avoid the guarantee of un-catchable exceptions
        }
    }

    public static void logHttpException(Throwable e, IHTTPReq req, FNHttpResponse response) {
        // Each missing part becomes null instead of throwing, so either the request or the
        // response may be null.
        logHttpException(e,
                req !=null? req.getCurrentUrl()    : null,
                req !=null? req.actionId()         : null,
                response!=null? response.combinedCode(): null,
                response!=null? response.exceptionID() : null);
    }

    /**
     * Send the exception trace to the logger when logging is enabled
     *
     * @param e
     */
    public static void sendToLogger(Throwable e) {
        // Returns before building the trace, so the stack trace string is only computed when
        // logging is enabled.
        if (!FNApplicationHelper.application().isLoggingEnabled()) {
            return;
        }
        String s = getExceptionTrace(e);
        FNLogUtil.sendToLogger(FNApplicationHelper.application().deviceInfo() + "\n************ CAUSE OF ERROR ************\n\n" + s);
    }

    /**
     * Exception ID
     *
     * @param _e
     * @return
     */
    public static String getExceptionID(Throwable _e) {
        String[] stack = ExceptionUtils.getRootCauseStackTrace(_e);
        // With no usable root cause stack the ID falls back to the exception message.
        if (FNObjectUtil.isEmpty(stack)) {
            return getExceptionMessage(_e);
        }
        // Joins at most the first three stack lines with "~", e.g. a 10-line stack gives
        // "l1~l2~l3" and a 2-line stack gives "l1~l2".
        return StringUtils.join(Arrays.asList(stack).subList(0, Math.min(stack.length, 3)), "~");
    }

    /**
     * Exception Root cause
     *
     * @param _e
     * @return
     */
    public static String getExceptionRootCause(Throwable _e) {
        return ExceptionUtils.getRootCauseMessage(_e);
    }

    /**
     * Full Exception trace
     *
     * @param _e
     * @return
     */
    public static String getExceptionTrace(Throwable _e) {
        return ExceptionUtils.getStackTrace(_e);
    }

    /**
     * Exception message
     *
     * @param _e
     * @return
     */
    public static String getExceptionMessage(Throwable _e) {
        return ExceptionUtils.getMessage(_e);
    }
}
