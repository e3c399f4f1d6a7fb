/*
 * Looks up the app's main activity class once per process, using a class name stored in a string
 * resource, and shares it through a lazily created singleton. activityClass() returns null when no
 * class by that name can be loaded.
 */
package com.android.foundation.factory;

import com.android.foundation.R;
import com.android.foundation.util.FNStringUtil;

public final class FNMainActivityFactory {

    private static volatile FNMainActivityFactory mFactory;
    private Class<?> mActivityClass;

    private FNMainActivityFactory() {
        try {
            // The main activity class name is read from a string resource.
            mActivityClass = Class.forName(FNStringUtil.getStringForID(R.string.main_activity_class));
        } catch (ClassNotFoundException ignored) {
        }
    }

    public static FNMainActivityFactory factory() {
        if (mFactory == null) {
            synchronized (FNMainActivityFactory.class) {
                // The second check under the lock stops two threads that both saw null from each
                // building a factory.
                if (mFactory == null) {
                    mFactory = new FNMainActivityFactory();
                }
            }
        }
        return mFactory;
    }

    public Class<?> activityClass() {
        return mActivityClass;
    }
}
