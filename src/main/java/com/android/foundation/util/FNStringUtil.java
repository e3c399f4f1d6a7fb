package com.android.foundation.util;

import com.android.foundation.FNApplicationHelper;

/**
 * String resources of the application, by id or by name.
 */
public class FNStringUtil {

    /**
     * Without arguments the string is returned as stored, so "%" needs no escaping.
     */
    public static String getStringForID(int id, Object... formatArgs) {
        // With arguments the string is formatted, so a literal "%" must then be written "%%".
        return formatArgs.length == 0 ? FNApplicationHelper.application().getString(id)
                : FNApplicationHelper.application().getString(id, formatArgs);
    }

    /**
     * 0 when no string resource has that name.
     */
    public static int getIdForName(String name) {
        return FNApplicationHelper.application().getResourceId(name, "string");
    }

    /**
     * Null when no string resource has that name.
     */
    public static String getStringForName(String name) {
        int id = getIdForName(name);
        // 0 is never a valid resource id, so it marks a missing name.
        return id != 0 ? getStringForID(id) : null;
    }
}
