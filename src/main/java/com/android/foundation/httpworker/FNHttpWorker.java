package com.android.foundation.httpworker;

import android.os.AsyncTask;
import android.view.View;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.factory.FNResponseUtilFactory;
import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.activities.FNSplashScreen;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNNotificationDialog;
import com.android.foundation.ui.component.FNProgressBar;
import com.android.foundation.util.FNNetworkUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNResponseErrorCode;
import com.android.foundation.util.FNUtil;

import java.net.HttpURLConnection;

/**
 * This class acts as {@link AsyncTask} for executing Network Operation return with proper response.
 * <p>
 * Exception occurred on connection will be returned in FNHttpResponse.
 * Background requests can run in parallel on the thread pool executor.
 */
public class FNHttpWorker extends AsyncTask<IHTTPReq, Number, FNHttpResponse> {
    private final IHttpCallback callback;
    private FNProgressBar progressBar;
    private final boolean showBusy;
    private FNAlertDialog alertDialog;
    private FNNotificationDialog altaNetworkErrorDialog;
    private boolean isBackgroundWorker = false;
    private IHTTPReq request;


    /**
     * Instantiates a new http worker.
     *
     * @param callback the callback called after network operation
     */
    public FNHttpWorker(IHttpCallback callback) {
        this(callback, true);
    }

    /**
     * Instantiates a new http worker.
     *
     * @param theCallback the callback called on network operation
     * @param isBusy      whether to show the busy indicator
     */
    public FNHttpWorker(IHttpCallback theCallback, boolean isBusy) {
        super();
        this.callback = theCallback;
        this.showBusy = isBusy;
        FNApplicationHelper.application().setAppUpgradeDetail(null);
    }

    @Override
    protected FNHttpResponse doInBackground(IHTTPReq... reqArry) {
        FNHttpResponse result = null;
        try {
            // Only the first request is used; any further requests passed to execute are ignored.
            request = reqArry[0];
            // Check Internet access if needed before invoking
            if (request.checkInternet() && !FNNetworkUtil.isNetworkAvailable()) {
                return new FNHttpResponse().evaluateError(-1, FNResponseErrorCode.MOB000);
            }
            // Invoke request until successful response or all URL tried out
            for (int index = 0; index < request.urlCount(); index++) {
                FNHttpUrl theUrl = request.urlForIndex(index);
                if (theUrl.noUrl()) {
                    continue;
                }
                FNHttpClient aHttpClient = new FNHttpClient(theUrl, request.postContent(), request.requestHeaders(),
                        request.contentType(), request.resultType(), request.isVerifyHostName());
                result = aHttpClient.doRequest(request.requestMethod());

                // Requests without response processing take the first raw response as-is: no
                // re-login, no retry and no deserialization.
                if (!request.doResponseProcessing())
                    break;

                boolean hasNoError = true;
                // Re-login user and re-invoke failed service url if we found login expired error
                if (!isBackgroundWorker && result.loginAgain()) {
                    // Skip re-login in background service calls
                    String newLoginUrl = FNLoginServiceFactory.factory().reLogin(request.actionId());
                    if (FNObjectUtil.isNonEmptyStr(newLoginUrl)) {
                        // Page-refresh and forbidden results are not re-sent; hasNoError stays
                        // false so the retry check below is skipped and the result is deserialized
                        // as it came.
                        if (!result.isPageRefresh && !result.isForbidden()) {
                            // The failed URL is replaced in place with the URL from re-login, so
                            // the same FNHttpUrl object ends up holding the new address.
                            theUrl.applicationUrl = newLoginUrl;
                            aHttpClient = new FNHttpClient(theUrl, request.postContent(), request.requestHeaders(),
                                    request.contentType(), request.resultType(), request.isVerifyHostName());
                            result = aHttpClient.doRequest(request.requestMethod());
                        } else
                            hasNoError = false;
                    } else {
                        // An empty re-login URL moves on to the next URL, leaving this result in
                        // place; if it was the last URL, that login-expired result is returned
                        // without deserialization.
                        continue;
                    }
                }

                // Try the next Url if the response asks for a retry
                if (hasNoError && result.retry()) {
                    continue;
                }

                result.deserializeResult(request.resultEntityType(), request.resultKey());

                break;
            }
            // Preparing for no service URL in the service list
            if (result == null) {
                result = new FNHttpResponse().evaluateError(-1,
                        FNResponseErrorCode.MOB001);
            }
        } catch (Exception e) {
            // Any exception, including an empty request array or a failure in deserialization,
            // becomes a MOB001 error response rather than reaching the UI thread.
            result = new FNHttpResponse().evaluateError(e.getMessage(), -1, FNResponseErrorCode.MOB001, e);
            FNExceptionUtil.logHttpException(e, request, result);
        }

        // Runs after the catch as well, so a failed call can be logged twice: once above and once
        // here for its non-200 status.
        if (result.getHttpStatusCode() != HttpURLConnection.HTTP_OK || request.canLogException(result.customErrorCode)) {
            //raise HTTP Exception
            FNExceptionUtil.logHttpException(result.getException(request), request, result);
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        // The view is disabled here only if request is already set, which happens in
        // doInBackground after this runs.
        startBusyIndicator();
    }

    @Override
    protected void onPostExecute(final FNHttpResponse result) {
        stopBusyIndicator();

        // If underlying fragment is already removed, just return the call
        if (callback != null && callback.currentFragmentRef() != null &&
                !callback.currentFragmentRef().get().isAdded()) {
            return;
        }

        try {
            // If application upgrade available, do not call callback back
            // Otherwise all view of current activity may get effected
            if (FNApplicationHelper.application().isAppUpgradeAvailable() &&
                    FNApplicationHelper.application().showAppUpgradeDlg()) {
                // Only foreground workers report the failure to the callback
                if (callback != null && !isBackgroundWorker) {
                    callback.onHttpFailure(request, result);
                }
            } else if (result.isError()) {
                onError(result);
            } else {
                if (request.showInfo()) {
                    showAlertDialog(result);
                }
                if (callback != null) {
                    callback.onHttpSuccess(request, result);
                }
            }
        } catch (Exception e) {
            FNExceptionUtil.logHttpException(e, request, result);
        }
    }

    private void onError(final FNHttpResponse result) {
        // Background workers return before logging, showing any dialog, or notifying the callback.
        if (isBackgroundWorker) {
            // Background service calls skip all error handling
            return;
        }

        // A dropped session is not logged as a bad status code.
        if (result.getHttpStatusCode() != HttpURLConnection.HTTP_OK && !result.isSessionDropped()) {
            //RESPONSE STATUS CODE IS UNSUCCESSFUL
            FNExceptionUtil.logHttpException(
                    new Throwable(String.format("Response code from server is :: %s", result.getHttpStatusCode())),
                    request, result);
        }

        if (result.isNetworkUnavailable()) {
            // Dont show server error if no network
            if (request.showInternetError()) {
                showInternetError();
            }
        } else if (result.isPageRefresh) {
            FNActivity activity = FNApplicationHelper.application().getActivity();
            if (activity instanceof FNMainActivity) {
                ((FNMainActivity) activity).reloadSummaryFragment();
            }
        } else if (result.isForbidden() && FNApplicationHelper.application().getActivity() instanceof FNMainActivity) {
            // For a forbidden response the main activity reloads its app data; no error dialog is
            // shown.
            FNApplicationHelper.application().getActivity().reloadAppData(false);
        } else if (request.allowResetDevice() && result.resetDevice()) {
            // Reset device data when the response asks for it, after confirmation if errors are shown
            if (request.showError()) {
                // When errors may be shown, the reset waits until the user taps the dialog;
                // otherwise it happens at once.
                FNAlertDialog dialog = new FNAlertDialog() {
                    @Override
                    public void onClick(View v) {
                        // The client is unregistered unless the response set doUnRegisterClient.
                        FNUtil.resetDeviceData(!result.doUnRegisterClient);
                        dismiss();
                    }
                };
                dialog.show(result.message());
            } else {
                FNUtil.resetDeviceData(!result.doUnRegisterClient);
            }
        } else {
            // Show the error message only if the service call allows it
            if (FNResponseUtilFactory.util().showMessageOnError(request.actionId())
                    && request.showError() && FNObjectUtil.isNonEmptyStr(result.message())) {
                showAlertDialog(result);
            }
        }

        // Notify the callback after any error dialog has been shown
        if (callback != null) {
            callback.onHttpFailure(request, result);
        }
    }

    /**
     * Shows error message in a dialog and waits for user input
     *
     * @param result the result of server invocation
     */
    protected void showAlertDialog(final FNHttpResponse result) {
        // do not show internet error if shouldn't
        if (result.isNetworkUnavailable() && !request.showInternetError()) {
            return;
        }

        // OR message is not displayable
        String message = result.displayMessage(request);
        if (FNObjectUtil.isEmptyStr(message)) {
            return;
        }

        // already error dialog showing, so return without making to trigger
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        // Both the default button and the warning dismiss report to the callback, so it hears
        // about the dialog closing whichever way the user closes it.
        alertDialog = new FNAlertDialog(false, result.isError()) {
            @Override
            public void onDefault() {
                super.onDefault();
                if (callback != null) {
                    callback.onHttpMsgDlgDismiss(request, result);
                }
            }

            @Override
            public void onWarningDismiss() {
                super.onWarningDismiss();
                if (callback != null) {
                    callback.onHttpMsgDlgDismiss(request, result);
                }
            }
        };
        alertDialog.show(message);
    }

    /**
     * Shows the notification dialog for missing Internet Connectivity.
     */
    protected void showInternetError() {
        if (altaNetworkErrorDialog != null && altaNetworkErrorDialog.isShowing()) {
            return;
        }

        altaNetworkErrorDialog = new FNNotificationDialog() {
            @Override
            public void onConfirmation() {
                // On the splash screen there is nowhere to go back to, so confirming resets device
                // data, which moves to the login screen.
                if (FNApplicationHelper.application().getActivity() instanceof FNSplashScreen) {
                    //move to login screen
                    FNUtil.resetDeviceData(true);
                    dismiss();
                } else {
                    super.onConfirmation();
                }
                // Cleared so the next network error builds a new dialog instead of being blocked
                // by the isShowing check.
                altaNetworkErrorDialog = null;
            }
        };
        altaNetworkErrorDialog.show();
    }

    /**
     * Starts the busy indicator until all network operation happen completed.
     */
    protected void startBusyIndicator() {
        try {
            if (request != null) {
                request.setViewEnabled(false);
            }
            // The view is disabled even when no busy indicator is shown.
            if (!showBusy) {
                return;
            }
            progressBar = new FNProgressBar();
            progressBar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the busy indicator on network operations completed.
     */
    protected void stopBusyIndicator() {
        try {
            if (request != null) {
                request.setViewEnabled(true);
            }
            if (progressBar != null) {
                progressBar.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task skips onPostExecute, so the indicator and disabled view must be
        // restored here.
        stopBusyIndicator();
        super.onCancelled();
        if (callback != null) {
            callback.onHttpCancelled(request);
        }
    }

    /**
     * Execute on executor.
     *
     * @param request the request for network operation
     */
    public void executeOnExecutor(final IHTTPReq request) {
        // This flag turns off re-login and all error UI for this worker; it is set before
        // execution starts so doInBackground already sees it.
        isBackgroundWorker = true;
        executeOnExecutor(THREAD_POOL_EXECUTOR, request);
    }
}
