package com.android.foundation.factory;

import com.android.foundation.R;
import com.android.foundation.helper.ILoginService;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;

public final class FNLoginServiceFactory {

    /**
     * One login service per process: it keeps the credentials of the login in progress across
     * the login screens.
     */
    private static volatile ILoginService service;

    public static ILoginService factory() {
        // Double-checked: once the volatile field is set, readers skip the lock.
        if (service == null) {
            synchronized (FNLoginServiceFactory.class) {
                // A null result isn't cached, so the next call tries again.
                if (service == null) {
                    // The implementation class name comes from a string resource, so each app
                    // picks its own login service.
                    service = FNObjectUtil.objectForClass(FNStringUtil.getStringForID(R.string.login_service), ILoginService.class);
                }
            }
        }
        return service;
    }

    /**
     * The same instance cast to the app's own service class; throws ClassCastException if the
     * configured class is not one.
     */
    public static <T extends ILoginService> T factory(Class<T> serviceClass) {
        return serviceClass.cast(factory());
    }
}
