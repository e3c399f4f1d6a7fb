package com.ralrotix.foundation.dar.ui;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.dar.DARHelper;
import com.ralrotix.foundation.dar.demo.DemoConfig;
import com.ralrotix.foundation.entity.EOCurrentUser;
import com.ralrotix.foundation.entity.EOCustomer;
import com.ralrotix.foundation.entity.EOLoginResponse;
import com.ralrotix.foundation.entity.EOSelectedObject;
import com.ralrotix.foundation.entity.EOSiteMain;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.FNResponseResult;
import com.android.foundation.asyncworker.FNAsyncWorker;
import com.android.foundation.asyncworker.IAsyncCallback;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.HttpResultType;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the base class for Altametric DAR and initiates the service call to retrieve the data.
 */
public abstract class DARFragment extends ERSFragment {

    /**
     * True only for the dashboard, which also calculates the configured tiles after parsing; the
     * report table subclass clears it so that step is skipped.
     */
    protected boolean isDashboard = true;
    /**
     * -1 means no row or column is selected; every reload resets it because the old index no
     * longer points at the same entry.
     */
    protected int selectedPos = -1;
    DemoConfig demoConfig = null;

    /**
     * Instantiates the class.
     */
    public DARFragment() {
        // Clears the shared static DAR model so a new fragment never shows data left by an earlier
        // one.
        DARHelper.reset();
    }

    /**
     *
     * @return the schema name for the current user.
     */
    public String schemaName() {
        // Falls back to an empty schema when no customer matches the selected object, so URL
        // building still gets a string.
        EOCustomer customer = loginResponse().customerFor(selectedObject().scPK);
        return FNObjectUtil.isEmpty(customer) ? "" : customer.schemaName;
    }

    /**
     * This method calls the request to retrieve the data.
     * @param isSilentMode to indicate if the service call is done in silent mode or not.
     */
    public void loadData(boolean isSilentMode) {
        selectedPos = -1;
        // In demo mode the demo settings file is fetched first; auth or data loading then
        // continues from onHttpSuccess once a matching config is picked.
        if(ersApplication().getResources().getBoolean(R.bool.is_dar_demo_enabled)) {
            FNHttpRequest darDemoSettingsReq = FNHttpUtil.initGetRequest("dar_demo_setting",
                    new FNHttpUrl(ersApplication().appConfigObj().imgServerURL,
                            FNStringUtil.getStringForID(R.string.dar_demo_config_file)));
            // A failed demo or DAR call must not trigger a device reset.
            darDemoSettingsReq.setAllowResetDevice(false);
            darDemoSettingsReq.setResultEntityType(new TypeToken<ArrayList<DemoConfig>>(){}.getType());
            startHttpWorker(this, darDemoSettingsReq, isSilentMode);
        } else if (isDarAuthenticationRequired()) {
            darAuthentication(isSilentMode);
        } else {
            loadDataFromERest(isSilentMode);
        }
    }

    /**
     * Sends the authentication token request for DAR request to process.
     * @param isSilentMode checks if the request to be processed in silent mode or not
     */
    private void darAuthentication(boolean isSilentMode) {
        // On success the data request is chained from onHttpSuccess, so data is never fetched
        // before the token is accepted.
        startHttpWorker(this, darAuthRequest(), isSilentMode);
    }

    /**
     * Makes a DAR server call and retrieve the data.
     * @param isSilentMode checks if the request to be processed in silent or not.
     */
    private void loadDataFromERest(boolean isSilentMode) {
        startHttpWorker(this, darDataRequest(), isSilentMode);
    }

    /**
     * Resets the data model, when request fails to retrieve data successfully, and shows the empty view.
     */
    private void onError() {
        DARHelper.reset();
        onDataLoaded();
    }

    /**
     * Initiates the {@link DARHelper} preparing the data objects accordingly and calculates the dashboard.
     * @param responseResult response to be processed.
     */
    private void processDataInBackground(FNResponseResult responseResult) {
        // The model is reset before parsing, so a parse that yields nothing leaves DARHelper empty
        // rather than stale.
        new FNAsyncWorker<>(new IAsyncCallback<Object, Object>() {
            @Override
            public void preExecute() {
                DARHelper.reset();
            }

            @Override
            public Object onExecute(Object... object) {
                // Without a dashboard setup there are no columns or tiles to build, so nothing is
                // parsed and the view shows its empty state.
                if (FNApplicationHelper.application(ERSApplication.class).getCurrentUser().laborDashboardSetup == null)
                    return null;
                // Arguments arrive in the order passed to executeOnExecutor: response result,
                // isDashboard flag, demo config.
                String json = (String) ((FNResponseResult) object[0]).result.get("data");
                /** {@link DARFragment#isDashboard} This can be a dashboard or bottom stats/report table.
                 * Only the dashboard calculates the configured tiles. */

                DemoConfig demoConfig = (DemoConfig)object[2];
                // A demo config replaces both the business date and the last polled index; without
                // one, the selected date and a null index are used.
                DARHelper.calcBNEDARData(json,
                        demoConfig != null ? demoConfig.getFnBusiDate() : getSelectedDate(),
                        demoConfig != null ? demoConfig.lastPolledIndex : null);
                // Tiles are only calculated for the dashboard and only when parsing produced data.
                if (FNObjectUtil.boolValue(object[1]) && DARHelper.getBNEDARData() != null) {
                    DARHelper.getBNEDARData()
                            .calculateDashboard(FNApplicationHelper.application(ERSApplication.class).getCurrentUser().laborDashboardSetup.getConfiguredDashboardTiles());
                }
                return null;
            }

            @Override
            public void postExecute(Object object) {
                // Runs even when parsing produced nothing, so the view can show its empty state.
                onDataLoaded();
            }

            @Override
            public void onCancel() {

            }
        }, true).executeOnExecutor(responseResult, isDashboard, demoConfig);
    }

    /**
     * Creates a POST HTTP Request object with the host URL set as given string.
     * @return  returns the constructed DAR authenticate request.
     */
    private FNHttpRequest darAuthRequest() {
        // The action id equals the path, and onHttpSuccess and onHttpMsgDlgDismiss switch on that
        // same string.
        FNHttpRequest request = FNHttpUtil.initPostRequest(
                "rest/security/authenticate",
                ersApplication().actionURLs("rest/security/authenticate"));
        // The raw string body is kept so hasErrorCode can inspect the bare status code the server
        // returns.
        request.setResultType(HttpResultType.STRING);
        request.setAllowResetDevice(false);
        request.addHeader("authToken", loginResponse().authenticationToken);
        request.addHeader("emailID", currentUser().emailID);
        return request;
    }

    /**
     * Constructs a GET HTTP Request object with a given action id and host URL.
     * @return returns the constructed DAR data request.
     */
    private FNHttpRequest darDataRequest() {
        // The action id "DAR_DATA_REQ" must match the case labels in onHttpSuccess and
        // onHttpMsgDlgDismiss.
        FNHttpRequest request = FNHttpUtil.initGetRequest("DAR_DATA_REQ", hourlySalesDataUrl(getSelectedDate()));
        request.setResultType(HttpResultType.STRING);
        request.setAllowResetDevice(false);
        request.addHeader("emailID", currentUser().emailID);
        return request;
    }

    /**
     * Constructs the URL with the host URL set as the given string for HourlySalesDataUrl API.
     * @return returns the constructed HourlySalesDataUrl.
     */
    private List<FNHttpUrl> hourlySalesDataUrl(FNDate fnDate) {
        // Demo config overrides both date and store, e.g. business date 5 Mar 2024 and store 12
        // give path hourlysalesdata/12/20240305.
        String dateStr = FNDateUtil.formatedDate(demoConfig != null ? demoConfig.getFnBusiDate() : fnDate,
                "yyyyMMdd");
        String storeNo = demoConfig != null ? demoConfig.storeIdenNo : selectedSite().id;
        List<FNHttpUrl> list = new ArrayList<>();
        String path = FNUtil.combineUrl("hourlysalesdata", storeNo, dateStr);
        // Outside the ERS URL mode the path gets a schema prefix, e.g.
        // restInt/<schema>/hourlysalesdata/12/20240305.
        if (!currentUser().useERSUrlForRalrotixDar) {
            path = FNUtil.combineUrl("restInt", schemaName(), path);
        }
        // One URL is built per configured DAR REST host, all sharing the same path.
        for (String url : ersApplication().darRestUrls()) {
            list.add(new FNHttpUrl(url, path));
        }
        return list;
    }

    /**
     * returns the application class for the current application.
     * @return the application class for the current application.
      */
    @Override
    public ERSApplication ersApplication() {
        return FNApplicationHelper.application(ERSApplication.class);
    }

    /**
     * @return the current logged in user.
     */
    @Override
    public EOCurrentUser currentUser() {
        return ersApplication().getCurrentUser();
    }

    /**
     * @return the login response received from the login request.
     */
    @Override
    public EOLoginResponse loginResponse() {
        return ersApplication().getLoginResponse();
    }

    /**
     *  @return the site selected by the user.
     */
    @Override
    public EOSiteMain selectedSite() {
        return currentUser().selectedSite();
    }

    /**
     * @return the object that represents the selected data.
     */
    @Override
    public EOSelectedObject selectedObject() {
        return ersApplication().eoSelectedObject();
    }

    /**
     * Checks if the Electronic Time Keeping(ETK) option is activate or not.
     * @return true if the ETK is set in the selected site, false otherwise.
     */
    protected boolean isETKActivated() {
        // A null flag counts as activated; only an explicit false turns ETK off.
        return selectedSite().isETKActivated == null || selectedSite().isETKActivated;
    }

    /**
     * {@inheritDoc}
     * Determines the initial delay that should be followed before performing a background task after
     * the application becomes active.
     */
    @Override
    protected int bgTaskInitialDelaySeconds() {
        // Minutes from the dashboard setup are converted to seconds; with no setup the default is
        // 15 minutes, i.e. 900 seconds.
        return (currentUser().laborDashboardSetup == null ? 15 : currentUser().laborDashboardSetup.autoRefreshAfterXminInAltaDAR.intValue()) * 60;
    }

    /**
     * {@inheritDoc}
     * Determines the time interval to be used for scheduling a repetitive background task, when
     * attached to a fragment.
     */
    @Override
    protected int bgTaskIntervalSeconds() {
        return (currentUser().laborDashboardSetup == null ? 15 : currentUser().laborDashboardSetup.autoRefreshAfterXminInAltaDAR.intValue()) * 60;
    }

    /**
     * {@inheritDoc}
     * Part of timer task is setup in {@link #initBackgroundTask()};
     */
    @Override
    public void doBackgroundTask() {
        // Auto refresh only runs on tablets and only with ETK activated.
        if (ersApplication().isTablet() && isETKActivated()) {
            selectedPos = -1; // when making refresh data call then selected object index(temp or perm) is lost
            loadData(false);
        }
    }

    /**
     * This method checks if the authentication is required for the user or not.
     * @return True if the authentication is required for DAR.
     */
    private boolean isDarAuthenticationRequired() {
        // The ERS URL mode never needs the separate DAR token.
        if (currentUser().useERSUrlForRalrotixDar)
            return false;

        // A missing flag is treated as not authenticated, so the first load always authenticates.
        if (isEmpty(application().appDataForKey("isDarAuthenticated", Boolean.class)))
            return true;
        else
            return !(boolean) application().appDataForKey("isDarAuthenticated", Boolean.class);
    }
    /**
     * Returns true and shows a dialog for an empty body or a recognised error; the caller then
     * stops the chain.
     */
    private boolean hasErrorCode(String dataStr) {
        if (FNObjectUtil.isEmptyStr(dataStr)) // empty response is treated as an error
            return true;
        /**
         * code 300: "Invalid Store"
         * code 301: "Token has been expired"
         * code 302: "Invalid Username and Email ID"
         * code 303: "Token is not Registered"
         * code 400: "Body data is null. Invalid Body Data"
         * code 401: "Not Authorized. Session does not exist"
         * code 402: "Auth Token is not supplied in Request"
         * code 403: "User Name is not supplied is Request"
         * code 404: "Email ID is not supplied in Request"
         * code 500: "Server Exception"
         * code 501: "Could not accept more than x store"
         */
        String msg = null;
        // A JSON body containing responseCode 500 is an error, but a bare code in the switch below
        // overrides this message.
        if (dataStr.contains("\"responseCode\":500")) {
            msg = "None of the server is Live. Please contact to Ralrotix.";
        }
        // The server can return a bare code such as "301" with line breaks, so newlines are
        // stripped before comparing.
        switch (dataStr.replace("\n", "")) {
            case "300":
                msg = "Invalid Store";
                break;
            case "301":
                msg = "Token has been expired";
                break;
            case "302":
                msg = "Invalid Username and Email ID";
                break;
            case "303":
                msg = "Token is not Registered";
                break;
            case "400":
                msg = "Body data is null. Invalid Body Data";
                break;
            case "401":
                msg = "Not Authorized. Session does not exist";
                break;
            case "402":
                msg = "Auth Token is not supplied in Request";
                break;
            case "403":
                msg = "User Name is not supplied is Request";
                break;
            case "404":
                msg = "Email ID is not supplied in Request";
                break;
            case "500":
                msg = "Server Exception";
                break;
            case "501":
                msg = "Could not accept more than x store";
                break;
        }
        if (FNObjectUtil.isNonEmptyStr(msg)) {
            new FNAlertDialog(ersApplication().getActivity(), false, true).show(msg);
            return true;
        }
        return false;
    }

    /**
     * This method check if the ETK is enable and and load the data accordingly.
     * @param isSilentMode to check if the service needs to run in silent mode or not.
     */
    @Override
    public void makeServerCommunication(boolean isSilentMode) {
        // Without ETK no request is made; the model is cleared and the view redraws as empty, but
        // only once a view exists.
        if (isETKActivated()) {
            loadData(isSilentMode);
        } else {
            if (!isEmpty(view)) {
                onError();
                onDataLoaded();
            }
        }
    }

    /**
     * This method triggers a service call to get the data to show in DAR.
     * @param serviceAction refers to the action id related to the service call.
     * @param response response of the service.
     */
    @Override
    public void onHttpSuccess(IHTTPReq serviceAction, FNHttpResponse response) {
        switch (serviceAction.actionId()) {
            case "dar_demo_setting":
                ArrayList<DemoConfig> configs = (ArrayList<DemoConfig>) response.resultObject();
                EOCustomer customer = loginResponse().selectedEOCustomer();
                if(customer != null) {
                    for(DemoConfig config: configs) {
                        // The first config whose schemaName equals the customer name wins; with no
                        // match demoConfig stays null and real data is used.
                        if(config.schemaName.equals(customer.name)) {
                            demoConfig = config;
                            break;
                        }
                    }
                }
                if (isDarAuthenticationRequired()) {
                    darAuthentication(false);
                } else {
                    loadDataFromERest(false);
                }
                break;

            case "rest/security/authenticate":
                String authStr = FNObjectUtil.stringValue(response.responseResult.result.get("data"));
                // On an error code isDarAuthenticated is not stored, so the next load
                // authenticates again.
                if (hasErrorCode(authStr)) return;
                // Caching the flag lets later loads skip authentication until a failure clears it.
                application().storeAppData("isDarAuthenticated", true);
                loadDataFromERest(false);
                break;
            case "DAR_DATA_REQ":
                String dataStr = FNObjectUtil.stringValue(response.responseResult.result.get("data"));
                if (hasErrorCode(dataStr)) {
                    // An expired or unregistered token forces a fresh authentication on the next load.
                    String code = FNObjectUtil.isEmptyStr(dataStr) ? "" : dataStr.replace("\n", "");
                    if ("301".equals(code) || "303".equals(code)) {
                        application().storeAppData("isDarAuthenticated", false);
                    }
                    return;
                }
                processDataInBackground(response.responseResult);
        }
    }

    /**
     * This method is used to set error message pop up which is been triggered when the service call
     * fails or does not return sufficient data.
     * @param serviceAction refers to the action id related to the service call.
     * @param response response of the service call.
     */
    @Override
    public void onHttpMsgDlgDismiss(IHTTPReq serviceAction, FNHttpResponse response) {
        // Only a failed request is cleaned up; an information message on success resets nothing.
        if(!response.isError())
            return;
        switch (serviceAction.actionId()) {
            case "dar_demo_setting":
                onError();
                break;
            case "rest/security/authenticate":
                // Clearing the flag forces a fresh authentication on the next load.
                application().storeAppData("isDarAuthenticated", false);
                onError();
                break;
            case "DAR_DATA_REQ":
                onError();
                break;
        }
    }

    /**
     * Called when DAR data is loaded and should be displayed in the view.
     */
    public abstract void onDataLoaded();
}
