/*
 * Runs the main screen after login: it picks the header fragment, exposes the current user, site
 * and selection from the application, and handles site, org and company switches, notification
 * routing, server-time sync and an inactivity timer. onMainActivityResume sends a user who needs
 * to log in back to the splash activity on a fresh task; otherwise it resets the default timezone
 * and may refetch server time. Both branches then re-arm the timer. Each user interaction restarts
 * the timer, and when it fires it either checks the shared-device record or tells the page
 * fragment its screen timed out. The shared-device flag is a key/value row behind a content URI,
 * read, inserted or deleted through ERSAsynQueryTask.
 */
package com.ralrotix.foundation.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.constants.ERSConstants;
import com.ralrotix.foundation.entity.EOCurrentUser;
import com.ralrotix.foundation.entity.EOSelectedObject;
import com.ralrotix.foundation.entity.EOSharedDevice;
import com.ralrotix.foundation.entity.EOSiteMain;
import com.ralrotix.foundation.provider.ERSAsynQueryTask;
import com.ralrotix.foundation.provider.ERSQueryEnum;
import com.ralrotix.foundation.provider.ERSQueryRequest;
import com.ralrotix.foundation.provider.ERSQueryResponse;
import com.ralrotix.foundation.ui.fragment.ERSHeaderFragment;
import com.ralrotix.foundation.util.ERSUtil;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNGson;
import com.android.foundation.asyncworker.IAsyncCallback;
import com.android.foundation.bean.BNELoginInfo;
import com.android.foundation.entity.EONotification;
import com.android.foundation.entity.FNView;
import com.android.foundation.factory.FNSplashScreenFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.helper.FNClockTask;
import com.android.foundation.ui.model.FNMenuItem;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNTimeUtil;

public class ERSMainActivity extends FNMainActivity {

    /**
     * Handler and runnable are kept together so stopTimeoutHandler can cancel the pending
     * callback; a null handler means no timer is armed.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    @Override
    protected void logoutRequest() {
        ERSUtil.doLogout(this, true);
    }

    @Override
    protected FNFragment headerFragmentInstance() {
        // Uses the last clicked menu's header fragment when it supplies one, otherwise a new
        // ERSHeaderFragment.
        if(application().lastClickedMenu != null && application().lastClickedMenu.headerFragmentInstance() != null)
            return application().lastClickedMenu.headerFragmentInstance();
        return new ERSHeaderFragment();
    }

    public EOSiteMain selectedSite(){
        return currentUser().selectedSite();
    }

    public EOCurrentUser currentUser(){
        return ersApplication().getCurrentUser();
    }

    public EOSelectedObject selectedObject(){
        return ersApplication().eoSelectedObject();
    }


    public ERSApplication ersApplication() {
        return FNApplicationHelper.application(ERSApplication.class);
    }

    @Override
    public void doFilter(Object object) {
        changeSite((EOSiteMain)object);
    }

    /**
     * Stores the site key in the shared selection, passes it to the fragment in dataContainer,
     * then refreshes the header subtitle in that order.
     */
    public void changeSite(EOSiteMain selectedSite) {
        selectedObject().ssPK =  selectedSite.primaryKey;
        ((FNFragment)findFragmentById(R.id.dataContainer)).changeSite(selectedSite.primaryKey);
        headerFragment().updateSubTitle();
    }

    @Override
    protected void onMainActivityResume() {
        super.onMainActivityResume();
        if(application().isAuthenticationRequired() && currentUser() == null){
            Intent intent = new Intent(this, FNSplashScreenFactory.factory().activityClass());
            // These flags make the splash activity replace the whole back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            FNTimeUtil.setDefaultTimezone(null);
            if(application().refetchServerTimeOnMainActivityResume() &&  currentUser() != null)
                refetchServerTime();
        }
        addTimeOutListener();
    }

    /**
     *  - The implementation fetches the current time from server & syncs it to the client.
     *
     * */
    public void refetchServerTime() {
        // Runs quietly in the background with errors, info and device reset turned off; the body
        // is parsed into ServerTime and handled in onHttpSuccess under the getGMTTime action.
        FNHttpRequest httpRequest = ersApplication().initRequest("getGMTTime", new FNView("refetchServerTime", getClass().getSimpleName()));
        httpRequest.setShowError(false);
        httpRequest.setShowInfo(false);
        httpRequest.setAllowResetDevice(false);
        httpRequest.setResultEntityType(ServerTime.class);
        FNHttpUtil.doBackgroundRequest(this, httpRequest);
    }

    public void changeCompany() {
        resetSelectedObjectHash();
        startActivity(new Intent(this, ERSCompanyActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    public void changeOrg() {
        // With notifications on, the user is logged out only if an email can be found, first from
        // the logged-in user and then from saved login info; with no email nothing happens.
        // Otherwise the selection is cleared and the customer picker opens.
        if(!isEmpty(currentUser()) && FNObjectUtil.boolValue(currentUser().isEnableNotification)){
            String email = null;
            if (application().getLoggedInUser() != null) {
                email = application().getLoggedInUser().emailID;
            } else {
                BNELoginInfo userInfo = application().savedLoginInfo();
                if (userInfo != null && FNObjectUtil.isNonEmptyStr(userInfo.emailID)) {
                    email = userInfo.readableEmailId();
                }
            }
            if(FNObjectUtil.isEmptyStr(email)){
                return;
            }

            ERSUtil.doLogout(this, false);
        } else {
            resetSelectedObjectHash();
            startActivity(new Intent(this, ERSCustomerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
    }

    /**
     * Clears the selection keys, deletes stored credentials and sets the stored scPk to 0.
     */
    public void resetSelectedObjectHash(){
        ersApplication().eoSelectedObject().scuPK = null;
        ersApplication().eoSelectedObject().ssPK = null;
        ersApplication().eoSelectedObject().userPK = null;
        ersApplication().eoSelectedObject().isUserLogin = null;

        ersApplication().deleteUserCredentials();
        ersApplication().putScPk(0L);
    }

    @Override
    protected FNMenuItem onNotificationClick(Bundle bundle){
        EONotification eoNotification = !isEmpty(bundle)? (EONotification)bundle.getParcelable("eoNotification"):null;
        if(isEmpty(eoNotification)) return null;
        // A notification for another customer (non-zero and different from the selected one)
        // switches org and returns no menu; a customerPK of 0 is treated as the current customer.
        if(eoNotification.customerPK != 0 && eoNotification.customerPK != selectedObject().scPK){
            changeOrg();
            return null;
        }
        return ersApplication().notificationMenu();
    }

    @Override
    protected Long resolveNotifications(Bundle bundle){
        EONotification eoNotification = (EONotification)bundle.getParcelable("eoNotification");
        if(isEmpty(eoNotification)){
           return null;
        }
        // Returns the chat key only when the notification belongs to the currently selected site.
        if(!isEmpty(eoNotification) && !isEmpty(eoNotification.chatPk) && (eoNotification.eoSiteMainPk == selectedObject().ssPK)){
            return eoNotification.chatPk;
        } else {
            return null;
        }
    }

    @Override
    public void execute(View view) {
    }

    @Override
    public void onHttpSuccess(IHTTPReq httpRequest, FNHttpResponse httpResponse) {
        // getGMTTime restarts the shared clock from server time; logoutViaMob clears the selection
        // and reopens the customer picker.
        switch(httpRequest.actionId()) {
            case "getGMTTime":
                ServerTime serverTime = (ServerTime) httpResponse.resultObject();
                FNClockTask.getInstance().stopClock();
                FNClockTask.getInstance().startClock(serverTime.gmtTime);
                break;
            case "logoutViaMob":
                resetSelectedObjectHash();
                startActivity(new Intent(this, ERSCustomerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
                break;
        }
    }

    public void sharedDevice(){
        if(!FNApplicationHelper.application(ERSApplication.class).isDeviceSharingEnable()) return;
        checkSharedDevice(false);
    }

    /**
     * The timer calls this with isLogoutThread true: it cancels the timer while an ajax task is
     * busy, logs out if the device is still shared and cancels the timer if not. With false it
     * only asks the user to toggle sharing.
     */
    protected void checkSharedDevice(boolean isLogoutThread){
        final ERSApplication application = ersApplication();
        if(!application.isDeviceSharingEnable()) return;
        if(isLogoutThread && application().isAjaxTaskBusy()){
            stopTimeoutHandler();
            return;
        }
        new ERSAsynQueryTask(new IAsyncCallback() {
            @Override
            public void postExecute(Object data) {
                // The query's success flag is read as the device currently being shared.
                boolean isSharedDevice = ((ERSQueryResponse)data).success;
                if(!isLogoutThread){
                    new FNAlertDialog(ERSMainActivity.this, true, false){
                        @Override
                        public void onConfirmation() {
                            // Confirming stores the opposite of the current state.
                            setSharedDevice(!isSharedDevice);
                        }
                    }.show(FNStringUtil.getStringForID(!isSharedDevice?R.string.shared_device_enable:R.string.shared_device_disable));
                } else if(!isSharedDevice){
                    stopTimeoutHandler();
                } else {
                   logoutRequest();
                }
            }
            @Override
            public Object onExecute(Object... params) {return null;}
        }, EOSharedDevice.class, !isLogoutThread)
                .executeOnExecutor(new ERSQueryRequest(ERSQueryEnum.DB_QUERY, application.sharedDeviceContentUris(), "key = ?", ERSConstants.SELECTION_ARG_SHAREDDEVICE));
    }

    public void setSharedDevice(boolean isSharedDevice) {
        final ERSApplication application = FNApplicationHelper.application(ERSApplication.class);
        final ERSQueryRequest queryRequest = new ERSQueryRequest(application.sharedDeviceContentUris());
        // Enabling inserts a shared_device row holding the JSON of an EOSharedDevice; disabling
        // deletes rows matching the same key.
        if(isSharedDevice){
            EOSharedDevice eoSharedDevice = new EOSharedDevice();
            eoSharedDevice.isSharedDevice = true;
            ContentValues cv = new ContentValues();
            cv.put("key", "shared_device");
            cv.put("value", FNGson.store().toJson(eoSharedDevice));
            queryRequest.transactionType = ERSQueryEnum.DB_INSERT;
            queryRequest.values = cv;
        } else {
            queryRequest.transactionType = ERSQueryEnum.DB_DELETE;
            queryRequest.selection = "key = ?";
            queryRequest.selectionArgs = ERSConstants.SELECTION_ARG_SHAREDDEVICE;
        }
        new ERSAsynQueryTask(new IAsyncCallback() {
            @Override
            public void postExecute(Object data) {
                ERSQueryResponse response = (ERSQueryResponse)data;
                switch (queryRequest.transactionType){
                    case DB_INSERT:
                        // A successful insert logs out and returns before notifySliderItemChange;
                        // a failed insert shows an error dialog.
                        if(response.success) {
                            logoutRequest();
                            return;
                        }
                        new FNAlertDialog(ERSMainActivity.this, false, true).show(R.string.device_sharing_error);
                        break;
                    case DB_DELETE:
                        // Once sharing is off the shared-device check is no longer needed, so the
                        // pending timer is cancelled.
                        stopTimeoutHandler();
                        break;
                    default:
                        break;
                }
                notifySliderItemChange();
            }
            @Override
            public Object onExecute(Object... params) {return null;}
        }, EOSharedDevice.class).executeOnExecutor(queryRequest);
    }

    protected class ServerTime {
        public long gmtTime;
    }

    public void addTimeOutListener(){
        // Any earlier timer is cancelled first, so at most one runnable is pending; none is armed
        // without a user or while an ajax task is busy.
        stopTimeoutHandler();
        if(currentUser() == null || application().isAjaxTaskBusy()) return;

        final ERSApplication application = FNApplicationHelper.application(ERSApplication.class);
        // Armed only when device sharing is on, when there is no page fragment, or when the page
        // is a timed-out screen.
        if(application.isDeviceSharingEnable() || getPageFragment() == null || getPageFragment().isTimedOutScreen()){
            timeoutHandler = new Handler(Looper.getMainLooper());
            timeoutHandler.postDelayed(timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                  try {
                      // The shared-device check takes priority over the page timeout, and any
                      // exception in the callback is swallowed.
                      if(currentUser().isSharedDeviceEnable() && application.sharedDevice() != null){
                          checkSharedDevice(true);
                      } else if(getPageFragment() != null && getPageFragment().isTimedOutScreen()){
                          // Skips the timeout while a request is running.
                          if(application().isAjaxTaskBusy()) return;
                          getPageFragment().onScreenTimedOut();
                      }
                  } catch (Exception e){}
                }
            }, timeOutMilliSecond());
        }
    }

    protected long timeOutMilliSecond(){
        // Converts seconds to milliseconds as a long, for example 300 s gives 300000 ms.
        return currentUser().timeoutSeconds() * 1000L;
    }

    protected void stopTimeoutHandler(){
        if(timeoutHandler != null){
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending runnable so it cannot run after the activity is destroyed.
        stopTimeoutHandler();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key event restarts the inactivity countdown.
        addTimeOutListener();
    }
}
