/*
 * Holds one job position assigned to an employee; isPrimaryJobCode treats only an isPrimary value
 * of 1 as primary, and any other value as not primary.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;

public class EOEmpPosition extends ERSEntityObject  {
    public long eoLkJobPosition;
    public long eoLkJobPositionID;
    public int isPrimary;
    public String positionTitle;
    public long effectivePayRate;
    public boolean isTipped;
    public long payRateIncrement;
    public int skillLevel;
    public boolean isActive;

    public boolean isPrimaryJobCode() {
        return isPrimary == 1;
    }
}
