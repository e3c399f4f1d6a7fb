/*
 * Flat record of an error report: device and OS details, the failing class, method and message,
 * server and page context, customer and site keys, app version, free parameters and both stack
 * traces. Every field is a plain public string or number, so it serialises field by field. appID
 * is the one derived value.
 */
package com.ralrotix.foundation.exception;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.FNClassPpt;

public class ERSExceptionJson extends ERSObject {
    public String id;
    public String deviceType;
    public String deviceBrand;
    public String osType;
    public String osVersion;
    public String deviceVersion;
    public String threadName;
    public String deviceTime;
    public String userID;
    public String hostName;
    public String instType;
    public String deviceIpAddress;

    public String categoryName;
    public String className;
    public String methodName;
    public String expMessage;
    public String txtMessage;
    public String severity;
    public int rootExpLineNum;

    public String database;
    public String schema;
    public String port;
    public String lastAction;
    public String page;
    public String appUrl;
    public String langVersion;

    public long custUserPK;
    public String custUserEmailID;
    public long customerPk;
    public String customerEmailID;
    public long sitePk;
    public String siteMainID;

    public String appVer;
    public String appCommitNum;

    public String param1Value;
    public String param2Value;
    public String param3Value;
    public String orgID;
    public String otherParams;
    public String expStackTrace;
    public String rootStackTrace;

    /**
     * Upper-cases the application name returned by appNameWithoutSpace and appends _ANDROID, so a
     * name of crewApp yields CREWAPP_ANDROID.
     */
    @FNClassPpt
    public String appID() {
        return ersApplication().appNameWithoutSpace().toUpperCase()+"_ANDROID";
    }
}
