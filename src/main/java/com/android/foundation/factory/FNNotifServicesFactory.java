/*
 * Lazily creates one FNNotifServices whose class name comes from the notif_service string
 * resource. It is instantiated through FNObjectUtil.objectForClass and kept in a volatile field
 * with double-checked locking.
 */
package com.android.foundation.factory;

import com.android.foundation.R;
import com.android.foundation.services.FNNotifServices;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;

public final class FNNotifServicesFactory {

    private static volatile FNNotifServices service;

    public static FNNotifServices service() {
        if (service == null) {
            synchronized (FNNotifServicesFactory.class) {
                if (service == null) {
                    String mNotifClass = FNStringUtil.getStringForID(R.string.notif_service);
                    // If this yields null, the null check above runs creation again on the next
                    // call.
                    service = (FNNotifServices) FNObjectUtil.objectForClass(mNotifClass);
                }
            }
        }
        return service;
    }
}
