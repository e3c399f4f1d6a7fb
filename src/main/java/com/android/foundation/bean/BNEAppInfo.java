package com.android.foundation.bean;

import com.android.foundation.FNObject;

/**
 * Per-app settings from the app info config file; developerCode is the PIN of the developer
 * settings. An entry without eoAppMainPk applies to every app.
 */
public class BNEAppInfo extends FNObject {
    public String developerCode;
    /**
     * Boxed, so a missing value stays null, which marks an entry for every app.
     */
    public Long eoAppMainPk;
}
