/*
 * Mobile break toggles and the open-punch notification delay in hours.
 */
package com.ralrotix.foundation.entity;

public class MobileConfSetting {
    public boolean isMealBreakEnabled;
    public boolean isRestBreakEnable;
    public double notifForOpenPunchAfterXHours;
}
