/*
 * Handles a tapped notification. init copies the site and customer keys from the bundle's
 * EONotification. navigateToPage opens the main activity directly when the selected object's scPK
 * equals that customer. Otherwise it adjusts the bundle and signs in again with the saved
 * credentials, passing the bundle along.
 */
package com.ralrotix.foundation.service;

import android.content.Intent;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.bean.BNELoginCredentials;
import com.ralrotix.foundation.bean.ERSLoginInfo;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.EONotification;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.factory.FNMainActivityFactory;
import com.android.foundation.services.FNNotifServices;

public class ERSNotifServices extends FNNotifServices {

    /**
     * Both fields stay 0 when the bundle holds no EONotification.
     */
    protected long customerID;
    protected long siteID;

    public void init() {
        super.init();

        EONotification eoNotification = isEmpty(notificationBundle) ? null : (EONotification) notificationBundle.getParcelable("eoNotification");

        if (!isEmpty(eoNotification)) {
            siteID = eoNotification.eoSiteMainPk;
            customerID = eoNotification.customerPK;

        }
    }

    protected void navigateToPage() {

        // The else below belongs to the inner if. When selectedObject() is null, both branches are
        // skipped and control goes straight to the saved-credential login.
        if (ersApplication().selectedObject() != null)
            if (ersApplication().eoSelectedObject().scPK == customerID) {
                ersApplication().cancelAllNotifications();

                // The activity class comes from FNMainActivityFactory, and the bundle travels
                // under "bindValue".
                Intent intent = new Intent(context, FNMainActivityFactory.factory().activityClass());

                if (notificationBundle != null)
                    intent.putExtra("bindValue", notificationBundle);
                context.startActivity(intent);
                // Returning here skips the re-login path below.
                return;
            } else if (notificationBundle != null) {
                // This branch reads the bundle only when one is present; a mismatch with no bundle
                // goes straight to login.
                if (isEmpty(notificationBundle.getParcelable("eoNotification"))) {
                    // With no parcel, a new EONotification is built from the selected scPK and
                    // stored in the bundle.
                    EONotification eoNotification = new EONotification(ersApplication().eoSelectedObject().scPK);
                    notificationBundle.putParcelable("eoNotification", eoNotification);
                } else {
                    EONotification eoNotification = notificationBundle.getParcelable("eoNotification");
                    // The customer key is cleared in the bundle's notification, and putScPk(0L) is
                    // called on the application before login.
                    eoNotification.customerPK = 0L;
                    notificationBundle.putParcelable("eoNotification", eoNotification);
                    ersApplication().putScPk(0L);
                    ersApplication().cancelAllNotifications();
                }
            }
        ersApplication().cancelAllNotifications();

        // Login is attempted only when saved info exists with both a non-empty email and a
        // non-empty password; otherwise the method ends after cancelling notifications.
        ERSLoginInfo loginInfo = ersApplication().savedLoginInfo();

        if (loginInfo != null && isNonEmptyStr(loginInfo.emailID) && isNonEmptyStr(loginInfo.password)) {
            BNELoginCredentials loginCredentials = new BNELoginCredentials(loginInfo.readableEmailId(), loginInfo.readableMobPassword());
            // The bundle is attached to the credentials passed to authenticateUser.
            loginCredentials.notificationBundle = notificationBundle;
            FNLoginServiceFactory.factory().authenticateUser(false, loginCredentials);
        }
    }

    private ERSApplication ersApplication() {
        return FNApplicationHelper.application(ERSApplication.class);
    }
}
