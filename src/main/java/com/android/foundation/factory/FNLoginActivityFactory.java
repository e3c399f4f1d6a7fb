package com.android.foundation.factory;

import com.android.foundation.R;
import com.android.foundation.ui.activities.FNLoginActivity;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;

public final class FNLoginActivityFactory {

    /**
     * Volatile, so a thread that skips the lock still sees a fully built factory.
     */
    private static volatile FNLoginActivityFactory mFactory;
    private Class<?> mActivityClass;

    private FNLoginActivityFactory() {
        // A missing class leaves mActivityClass null for the life of the process. The factory is
        // cached anyway, so the lookup isn't repeated.
        try {
            // The login activity class name is read from a string resource.
            mActivityClass = Class.forName(FNStringUtil.getStringForID(R.string.login_activity_class));
        } catch (ClassNotFoundException ignored) {
        }
    }

    public static FNLoginActivityFactory factory() {
        if (mFactory == null) {
            synchronized (FNLoginActivityFactory.class) {
                // Checked again under the lock, so two threads racing here create only one
                // instance.
                if (mFactory == null) {
                    mFactory = new FNLoginActivityFactory();
                }
            }
        }
        return mFactory;
    }

    /**
     * May return null when the configured class could not be loaded.
     */
    public Class<?> activityClass() {
        return mActivityClass;
    }

    /**
     * A new, unattached instance of the configured login activity (callers use it for its class);
     * null when the class could not be loaded.
     */
    public FNLoginActivity activity() {
        // Creates a new instance on every call.
        return mActivityClass == null ? null : FNObjectUtil.objectForClass(mActivityClass.getName(), FNLoginActivity.class);
    }
}
