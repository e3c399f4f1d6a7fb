package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.util.FNObjectUtil;

/**
 * One category row of a dashboard report: its name, its chart colour (e.g. "#FF8800") and its
 * share of the actual usage in percent.
 */
public class EOCategory extends ERSEntityObject {

    public String description;
    public String color;
    /** Sent by the server as a number or as text, e.g. 12.5 or "12.5". */
    public String actUsagePct;

    /**
     * The usage share as a number; 0 when it is missing or not a number.
     */
    public float getActUsagePct() {
        // Kept as text so either JSON form reads in; the number is parsed on every call.
        return FNObjectUtil.floatValue(actUsagePct);
    }
}
