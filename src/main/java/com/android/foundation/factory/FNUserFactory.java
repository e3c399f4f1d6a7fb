/*
 * Holds, in a lazily created singleton, the Class named by the user_class string resource, loaded
 * once with Class.forName.
 */
package com.android.foundation.factory;

import com.android.foundation.R;
import com.android.foundation.util.FNStringUtil;

public final class FNUserFactory {

    private static volatile FNUserFactory mFactory;
    private Class<?> mUserClass;

    private FNUserFactory() {
        try {
            // A class that cannot be found is ignored, so userClass() returns null and the lookup
            // is not retried for this instance.
            mUserClass = Class.forName(FNStringUtil.getStringForID(R.string.user_class));
        } catch (ClassNotFoundException ignored) {
        }
    }

    public static FNUserFactory factory() {
        if (mFactory == null) {
            synchronized (FNUserFactory.class) {
                if (mFactory == null) {
                    mFactory = new FNUserFactory();
                }
            }
        }
        return mFactory;
    }

    public Class<?> userClass() {
        return mUserClass;
    }
}
