/*
 * Holds the storage locations for one business date with their posting state and permissions. The
 * date is parsed lazily and cached.
 */
package com.ralrotix.zipinventory.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.zipinventory.entity.EOStorageLocation;
import com.android.foundation.FNDate;
import com.android.foundation.util.FNDateUtil;

import java.util.ArrayList;

public class BNEStorageLocation extends ERSObject {

    public String busiDate;
    FNDate fnBusiDate;

    public ArrayList<EOStorageLocation> storageLocationArray = new ArrayList<>();

    /**
     * Boxed Boolean and Double fields stay null when no value is set, unlike the primitive flags.
     */
    public Boolean isPosted;
    public boolean isAllowedToSave;
    public boolean isAllowedToPost;
    public boolean isAllowedToUnPost;
    public Double noOfPosted;
    public Double postedWithWarnCount;

    public FNDate fnBusiDate() {
        if (fnBusiDate == null) {
            fnBusiDate = FNDateUtil.getDate(busiDate);
        }

        return fnBusiDate;
    }
}
