package com.android.foundation.ui.model;

import android.os.Bundle;

import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.util.FNObjectUtil;

import java.util.Map;

/**
 * One tab or page of a menu item, read from the menu asset JSON (fields id, title, compName,
 * hideUserKey, isActive and the other FNMenuBase fields); compName is the class name of the
 * FNFragment the page shows.
 */
public class FNMenuComp extends FNMenuBase {

    public String compName;
    /**
     * Arguments for the page's fragment, set at run time and never read from or written to JSON.
     */
    public transient Bundle bundle;
    /**
     * Arguments the menu asset gives the page ("args": {"key": text or number}), handed to the
     * fragment when no bundle is set at run time; numbers are put as longs.
     */
    public Map<String, Object> args;

    /**
     * Creates a new fragment of class compName and tells it which component it shows.
     */
    public FNFragment compInstance() {
        // Each call makes a new fragment; compName must name an FNFragment class.
        FNFragment fragment = FNObjectUtil.objectForClass(compName, FNFragment.class);
        fragment.menuComp = this;
        // Built once from args and kept, so later calls reuse it; a bundle set at run time takes
        // precedence. E.g. {"siteId": 12, "mode": "edit"} puts siteId as 12L and mode as "edit".
        if (bundle == null && args != null) {
            bundle = new Bundle();
            for (Map.Entry<String, Object> arg : args.entrySet()) {
                // longValue drops a fraction: 2.5 is put as 2. Other values, such as booleans, are
                // put as their text, and a null value as "null".
                if (arg.getValue() instanceof Number) bundle.putLong(arg.getKey(), ((Number) arg.getValue()).longValue());
                else bundle.putString(arg.getKey(), String.valueOf(arg.getValue()));
            }
        }
        return fragment;
    }
}
