package com.android.foundation.resource;

import com.android.foundation.FNApplicationHelper;

/**
 * Resource ids by name, in the style of R: FNResources.string.get("app_name"). Each get returns 0
 * when no resource of that type has the name.
 */
public class FNResources {

    /**
     * The lower-case class names let call sites read like R.string.
     */
    public static class string {
        public static int get(String name) {
            // Looked up by name at runtime, so a misspelt name gives 0 rather than a compile
            // error.
            return FNApplicationHelper.application().getResourceId(name, "string");
        }
    }

    public static class drawable {
        public static int get(String name) {
            return FNApplicationHelper.application().getResourceId(name, "drawable");
        }
    }
}
