/*
 * Supplies cached lists of DAR key names, each the string form of an ERestDAREnum value. Each
 * accessor fills its list on the first call and then returns that same instance on every later
 * call.
 */
package com.ralrotix.foundation.constants;

import com.ralrotix.foundation.dar.ERestDAREnum;

import java.util.ArrayList;

/**
 * DAR keys
 */
public class DARKeys {
    private static ArrayList<String> dashboardKeys;
    private static ArrayList<String> dashboardDetailKeys;
    private static ArrayList<String> dailyActivityRptKeys;

    /**
     * Returns KEY1 through KEY4 in that order. The list is shared, so any change a caller makes
     * stays visible to later callers.
     */
    public static ArrayList<String> dashboardKeys() {
        if(null == dashboardKeys) {
            dashboardKeys = new ArrayList<>();
            dashboardKeys.add(ERestDAREnum.KEY1.toString());
            dashboardKeys.add(ERestDAREnum.KEY2.toString());
            dashboardKeys.add(ERestDAREnum.KEY3.toString());
            dashboardKeys.add(ERestDAREnum.KEY4.toString());
        }
        return dashboardKeys;
    }

    /**
     * Holds the three INDEXKEY names.
     */
    public static ArrayList<String> dashboardDetailKeys() {
        if(null == dashboardDetailKeys) {
            dashboardDetailKeys = new ArrayList<>();
            dashboardDetailKeys.add(ERestDAREnum.INDEXKEY1.toString());
            dashboardDetailKeys.add(ERestDAREnum.INDEXKEY2.toString());
            dashboardDetailKeys.add(ERestDAREnum.INDEXKEY3.toString());
        }
        return dashboardDetailKeys;
    }

    /**
     * Holds the same four keys as dashboardKeys() in its own list, so changing one list leaves the
     * other as it was.
     */
    public static ArrayList<String> dailyActivityRptKeys() {
        if(null == dailyActivityRptKeys) {
            dailyActivityRptKeys = new ArrayList<>();
            dailyActivityRptKeys.add(ERestDAREnum.KEY1.toString());
            dailyActivityRptKeys.add(ERestDAREnum.KEY2.toString());
            dailyActivityRptKeys.add(ERestDAREnum.KEY3.toString());
            dailyActivityRptKeys.add(ERestDAREnum.KEY4.toString());
        }
        return dailyActivityRptKeys;
    }
}
