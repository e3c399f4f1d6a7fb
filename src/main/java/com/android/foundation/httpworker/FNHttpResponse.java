package com.android.foundation.httpworker;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNGson;
import com.android.foundation.FNObject;
import com.android.foundation.FNResponseError;
import com.android.foundation.FNResponseMsgDetail;
import com.android.foundation.FNResponseResult;
import com.android.foundation.factory.FNResponseUtilFactory;
import com.android.foundation.util.FNHttpMessages;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNResponseErrorCode;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Map;

import static com.android.foundation.httpworker.FNHttpUtil.KEY_DATA;
import static com.android.foundation.httpworker.FNHttpUtil.KEY_RESULT;
import static java.net.HttpURLConnection.HTTP_FORBIDDEN;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_NO_CONTENT;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

/**
 * Response envelope parsed from the server with Gson. The fields httpStatusCode and dataObject are
 * transient, so they stay out of serialization and are set only locally. The status defaults to
 * 200.
 */
public class FNHttpResponse extends FNObject {
    @SerializedName("errorCode")
    public String customErrorCode;
    public boolean doLogOut, doUnRegisterClient, isPageRefresh, isNotificationExist;
    public String langID;
    public FNResponseResult responseResult;
    public FNResponseError responseMsg;

    private transient int httpStatusCode;
    private transient Object dataObject;

    public FNHttpResponse() {
        responseResult = new FNResponseResult();
        responseMsg = new FNResponseError();
        httpStatusCode = HttpURLConnection.HTTP_OK;
    }

    /* Returns whether response stands for an error
    Response is considered in error when:
    - if server message is error
    - network connection issue
    - retry response code
    - if status is 401 or 403
    - if unregister client or logout is requested
     */
    public boolean isError() {
        return isServerError() || isNetworkUnavailable() ||
                retry() || isSessionDropped() ||
                doUnRegisterClient || doLogOut;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public boolean isServerError() {
        return responseMsg != null && responseMsg.isError;
    }

    public boolean isWarning() {
        return responseMsg != null && responseMsg.isWarning;
    }

    //Whether the response is due to network issue
    public boolean isNetworkUnavailable() {
        return FNResponseErrorCode.MOB000.toString().equals(customErrorCode);
    }

    /**
     * Any status other than 200 counts as retry, including 204 and 404, so isError is true for
     * those as well.
     */
    public boolean retry() {
        return FNResponseErrorCode.MOB001.toString().equals(customErrorCode) || HTTP_OK != httpStatusCode;
    }

    /* Whether session has expired
    When http status is 401 or 403
     */
    public boolean isSessionDropped() {
        return HTTP_UNAUTHORIZED == httpStatusCode || isForbidden();
    }

    /**
     * 404 requests a new login along with 401, 403 and page refresh, but only when the application
     * enables re-login.
     */
    public boolean loginAgain() {
        return FNApplicationHelper.application().enableReLogin() &&
                (isPageRefresh || isSessionDropped() || HTTP_NOT_FOUND == httpStatusCode);
    }

    /* Returns whether the device must be reset
    1. if customErrorCode is MOB000 or MOB001, false is returned
    2. if doUnRegisterClient or doLogOut is true, true is returned
    3. otherwise true unless status is 200, 404 or 204
     */
    public boolean resetDevice() {
        if (FNResponseErrorCode.MOB000.toString().equals(customErrorCode) ||
                FNResponseErrorCode.MOB001.toString().equals(customErrorCode)) {
            return false;
        }

        // && binds tighter than ||. The status part is true only when the status is none of 200,
        // 404 and 204.
        if (doUnRegisterClient || doLogOut || HTTP_OK != httpStatusCode && HTTP_NOT_FOUND != httpStatusCode && HTTP_NO_CONTENT != httpStatusCode) {
            return true;
        }

        return false;
    }

    //Whether authorization was denied
    public boolean isForbidden() {
        return HTTP_FORBIDDEN == httpStatusCode;
    }

    //Convenience method to get the server message if any
    public String message() {
        return responseMsg != null ? responseMsg.getMessage() : "";
    }

    /* Returns message to be displayed
    For a response that is neither an error nor a warning treated as error,
    the custom message from the handler is used when one exists or the server message is empty.
    Otherwise the server message is returned.
     */
    public String displayMessage(IHTTPReq ajaxRequest) {
        String msg = message();

        // For an error, or a warning the util maps to an error for this action, the server text is
        // kept. Otherwise the custom message replaces it when one exists or when the server text
        // is empty.
        if (!isError() && (!isWarning() || !FNResponseUtilFactory.util().warningAsError(ajaxRequest.actionId()))) {
            if (FNResponseUtilFactory.util().isCustomMsgExists(ajaxRequest) ||
                    !isNonEmptyStr(msg)) {
                msg = FNResponseUtilFactory.util().msgForAjaxId(ajaxRequest);
            }
        }

        return msg;
    }

    // Convenience method to convert error message to specific format
    public <T> T getErrorDetail(Type type) {
        return FNGson.store().fromJson(type, getErrorString());
    }

    // Convenience method to get error detail if any
    public String getErrorString() {
        return responseMsg != null ? responseMsg.getErrorDetail() : "";
    }

    /**
     * Same "~" path rule as the request: levels that are not a Map are skipped and the value found
     * so far is returned. Assumes responseResult and its result map are non-null.
     */
    private Object getObjectForKey(String jsonKey) {
        if (isEmptyStr(jsonKey)) {
            return null;
        }

        String[] keys = jsonKey.split("~");
        Object object = responseResult.result.get(keys[0]);

        // Iterate for further levels in JSON object, if any
        if (object != null) {
            for (int i = 1; i < keys.length; i++) {
                String subKey = keys[i];
                if (object instanceof Map) {
                    Map subMap = (Map) object;
                    object = subMap.get(subKey);
                }
            }
        }

        return object;
    }

    public <T> T extraObjectForKey(Type type, String jsonKey) {
        return FNGson.store().fromJson(type, getObjectForKey(jsonKey));
    }

    public <T> T metaData(Type type, String jsonKey) {
        // Returns null when there is no metadata map or the key is absent.
        if (responseResult.metaData != null && responseResult.metaData.containsKey(jsonKey)) {
            return FNGson.store().fromJson(type, responseResult.metaData.get(jsonKey));
        }

        return null;
    }

    public void deserializeResult(Type dataType) {
        deserializeResult(dataType, KEY_DATA);
    }

    /* Specific result will be deserialized to response object
    Scenarios:
    1. If result cannot be found, return
    2. If datatype is String, provide string, else convert as required
     */
    public void deserializeResult(Type dataType, String dataJsonKey) {
        // On any early return dataObject keeps its earlier value, so resultObject may return the
        // result of an earlier call.
        if (dataType == null || responseResult == null || responseResult.result == null) {
            return;
        }

        Object data = null;

        // An empty key falls back to "data". "result" takes the whole result map instead of a
        // single entry.
        if (isEmptyStr(dataJsonKey)) {
            dataJsonKey = KEY_DATA;
        }

        if (KEY_RESULT.equals(dataJsonKey)) {
            data = responseResult.result;
        } else {
            data = getObjectForKey(dataJsonKey);
        }

        if (data == null) {
            return;
        }

        // Compares class names so a String target gets the raw value without Gson conversion. Any
        // other Type, such as a parameterized one, goes through Gson.
        boolean isStringType = dataType instanceof Class && String.class.getName().equals(((Class) dataType).getName());

        dataObject = (isStringType) ? data : FNGson.store().fromJson(dataType, data);
    }

    // Result object
    public <T> T resultObject() {
        return (T) dataObject;
    }

    // Convenience method to generate response for error scenario
    public FNHttpResponse evaluateError(int statusCode, FNResponseErrorCode errorCode) {
        return evaluateError(statusCode, errorCode, null);
    }

    // Convenience method to generate response for error scenario
    public FNHttpResponse evaluateError(int statusCode, FNResponseErrorCode errorCode, Throwable throwable) {
        // With no error code the status number itself is the lookup key, e.g. 500 is looked up as
        // "500".
        String errorCodeStr = errorCode != null ? errorCode.toString() : FNObjectUtil.stringValue(Integer.valueOf(statusCode));
        String messageID = FNHttpMessages.getInstance().messageForStatus(errorCodeStr);
        return evaluateError(messageID, statusCode, errorCode, throwable);
    }

    // Convenience method to generate response for error scenario
    public FNHttpResponse evaluateError(String messageID, int statusCode, FNResponseErrorCode errorCode, Throwable throwable) {
        // Overwrites both code and status and replaces any earlier message collection with a
        // single error entry.
        customErrorCode = errorCode != null? errorCode.toString() : null;
        httpStatusCode = statusCode;

        FNResponseError response = new FNResponseError();
        response.isError = true;
        FNResponseMsgDetail msgDetail = new FNResponseMsgDetail();
        msgDetail.msgID = messageID;
        response.responseMsColl.msgArray.add(msgDetail);
        response.throwable = throwable;
        responseMsg = response;

        return this;
    }

    // Convenience method to generate response for error scenario
    public FNHttpResponse evaluateError(String errorMsg, int statusCode) {
        // customErrorCode is left as it was. The message id comes from the status and the text is
        // attached as error detail.
        httpStatusCode = statusCode;

        FNResponseError response = new FNResponseError();
        response.isError = true;
        FNResponseMsgDetail msgDetail = new FNResponseMsgDetail();
        msgDetail.msgID = FNHttpMessages.getInstance().messageForStatus(FNObjectUtil.stringValue(statusCode));
        msgDetail.addError(errorMsg);
        response.responseMsColl.msgArray.add(msgDetail);
        responseMsg = response;
        return this;
    }

    // Convenience method to add result
    public FNHttpResponse addResult(Object data) {
        return addResult(data, HTTP_OK);
    }

    // Convenience method to add result
    public FNHttpResponse addResult(Object data, int statusCode) {
        // The status is set after the data, so an error status can accompany a result.
        responseResult.addResult(data);
        httpStatusCode = statusCode;
        return this;
    }

    // Convenience method to create combined code for lookup
    public String combinedCode() {
        // E.g. status 200 with code MOB001 gives "200~MOB001", and with no code just "200".
        return isNonEmptyStr(customErrorCode) ? FNObjectUtil.join("~", new Object[]{httpStatusCode, customErrorCode}) : FNObjectUtil.stringValue(Integer.valueOf(httpStatusCode));
    }

    // Convenience method to provide exception id, message and trace
    public String exceptionID() {
        return responseMsg != null ? responseMsg.exceptionId() : "";
    }

    public String exceptionMessage() {
        return responseMsg != null ? responseMsg.exceptionMessage() : "";
    }

    public String exceptionTrace() {
        return responseMsg != null ? responseMsg.exceptionTrace() : "";
    }

    // Convenience method to provide throwable
    public Throwable getException(IHTTPReq request) {
        if (responseMsg != null && responseMsg.throwable != null) {
            return responseMsg.throwable;
        }

        // Built only when no throwable was recorded; it carries the action id and combined code
        // for logging.
        return new Throwable("Error occurred while trying to execute action ID: " + request.actionId() + " with status code: " + combinedCode());
    }
}
