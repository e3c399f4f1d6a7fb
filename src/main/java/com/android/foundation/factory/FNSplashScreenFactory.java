/*
 * Looks up the app's launch activity class once per process, using a class name stored in a string
 * resource, and shares it through a lazily created singleton. activityClass() returns null when
 * that class cannot be loaded.
 */
package com.android.foundation.factory;

import com.android.foundation.R;
import com.android.foundation.util.FNStringUtil;

public final class FNSplashScreenFactory {

    private static volatile FNSplashScreenFactory mFactory;
    private Class<?> mActivityClass;

    private FNSplashScreenFactory() {
        try {
            // The launch (splash) activity class name is read from a string resource.
            mActivityClass = Class.forName(FNStringUtil.getStringForID(R.string.splash_screen_class));
        } catch (ClassNotFoundException ignored) {
        }
    }

    public static FNSplashScreenFactory factory() {
        if (mFactory == null) {
            synchronized (FNSplashScreenFactory.class) {
                if (mFactory == null) {
                    // The second check under the lock stops two threads that both saw null from
                    // each building a factory.
                    mFactory = new FNSplashScreenFactory();
                }
            }
        }
        return mFactory;
    }

    public Class<?> activityClass() {
        return mActivityClass;
    }
}
