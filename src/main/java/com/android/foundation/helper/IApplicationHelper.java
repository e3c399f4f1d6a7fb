package com.android.foundation.helper;

import com.android.foundation.FNApplication;
import com.android.foundation.FNApplicationHelper;

/**
 * Gives screens, services and beans the running application object.
 */
public interface IApplicationHelper {

    /**
     * Null until the application has registered itself in FNApplicationHelper.
     */
    default FNApplication application() {
        // Nothing is cached here; every call asks FNApplicationHelper again.
        return FNApplicationHelper.application();
    }
}
