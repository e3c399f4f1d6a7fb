package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;

public class EOSiteLbrLaws extends ERSEntityObject {
    public boolean isDailyOTEnabled;
    public boolean isWeeklyOTEnabled;
    public boolean isDailyDTEnabled;
    public boolean isWeeklyDTEnabled;

    // For Daily OT.
    public int dailyHrsPriorToOT;

    // For Daily DT
    public int dailyHrsPriorToDT;

    // For Weekly OT.
    public int weeklyHrsPriorToOT;

    // For Weekly DT
    public int weeklyHrsPriorToDT;

    /**
     * Weekly overtime counts as on only when the flag is set and a positive hour threshold is
     * configured; a zero threshold turns it off.
     */
    public boolean isWeeklyOTEnabled() {
        return isWeeklyOTEnabled && weeklyHrsPriorToOT > 0;
    }

    /**
     * The threshold is stored as hours and is converted to minutes before it is compared with the
     * given minute count.
     */
    public boolean isWeeklyOTViolated(long totalMinutes) {
        return (isWeeklyOTEnabled() && (totalMinutes >= weeklyHrsPriorToOT * 60L));
    }

    // ************* states labor laws *********************************
    //To Enable Weekly Max Hours
    public boolean validateMaxHourForMinor;
    public double maxHrsPerWeek;

    public boolean isEnableMinWageValdtn;
    public double minWage;

    public boolean isEnableMealBrk;
    public int mealBrkLength;

    public boolean isRestBreakEnabled;

    //To Enable Daily Earliest Start Time
    public boolean validtEarliestStrtTimeForMinor;
    public int earliestStrtTime;

    //To Enable Daily Latest End Time
    public boolean validtLatestEndTimeForMinor;
    public int latestEndTime;

    //**************** end Of states labor laws *********************************

    public long minWage() {
        // The result is in cents, for example 7.25 becomes 725. When validation is off, 800 is
        // returned instead.
        return isEnableMinWageValdtn ? (long) (minWage * 100) : 800;
    }
}
