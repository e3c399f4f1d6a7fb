package com.android.foundation;

import com.android.foundation.exception.FNExceptionUtil;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * responseMsg of the envelope: error and warning flags plus the messages in
 * responseMsColl.msgArray. The throwable is set only by the client for a failed call.
 */
public class FNResponseError {
    public boolean isError, isWarning;
    public MsgCollection responseMsColl = new MsgCollection();
    /**
     * Java transient, so Gson neither sends nor reads it.
     */
    public transient Throwable throwable;

    public static class MsgCollection {
        public List<FNResponseMsgDetail> msgArray = new ArrayList<>();
    }

    /**
     * The non-empty msgID texts of all entries, one per line.
     */
    public String getMessage() {
        List<String> messages = new ArrayList<>();
        for (FNResponseMsgDetail detail : responseMsColl.msgArray) {
            // Entries with a null or empty msgID are skipped. With none left, the result is "".
            if (StringUtils.isNotEmpty(detail.msgID)) {
                messages.add(detail.msgID);
            }
        }
        return StringUtils.join(messages, "\n");
    }

    /**
     * The error details of all entries, one per line.
     */
    public String getErrorDetail() {
        List<String> errors = new ArrayList<>();
        for (FNResponseMsgDetail detail : responseMsColl.msgArray) {
            // Entries with a null errorArray add nothing. No errors gives "".
            if (detail.errorArray != null) {
                errors.addAll(detail.errorArray);
            }
        }
        return StringUtils.join(errors, "\n");
    }

    public String exceptionId() {
        // Null when no throwable is set, as for errors the server reported.
        return throwable != null ? FNExceptionUtil.getExceptionID(throwable) : null;
    }

    public String exceptionMessage() {
        return throwable != null ? FNExceptionUtil.getExceptionMessage(throwable) : null;
    }

    public String exceptionTrace() {
        return throwable != null ? FNExceptionUtil.getExceptionTrace(throwable) : null;
    }
}
