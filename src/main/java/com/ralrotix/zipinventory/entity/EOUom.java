package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.FNTransient;

/**
 * Unit of measure with the count entered for it.
 */
public class EOUom extends ERSObject {

    public String name;
    public Long uomID;
    public double count;
    public boolean isPartialBottle;
    /* Previously cached count; -1 means no count has been cached. */

    @FNTransient
    public double cachedCount = -1;

    /**
     * Returns the count as text, e.g. 2.0 gives "2.0".
     */
    public String getCount() {
       return String.valueOf(count);
    }
}
