/*
 * Holds one report entry with its business date, description and report categories. It can build a
 * list UI entity that shows the description with the adjustment view turned off.
 */
package com.ralrotix.zipinventory.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.zipinventory.entity.EOCategory;
import com.android.foundation.FNDate;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNDateUtil;

import java.util.ArrayList;

public class BNEReport extends ERSObject {

    public String busiDate;
    FNDate fnBusiDate;
    public String description;

    public ArrayList<EOCategory> rptCategoryArray = new ArrayList<>();

    /**
     * Parsed lazily from busiDate and cached after the first non-null result.
     */
    public FNDate fnBusiDate() {
        if (fnBusiDate == null) {
            fnBusiDate = FNDateUtil.getDate(busiDate);
        }

        return fnBusiDate;
    }

    public FNUIEntity getFNUIEntity() {
        // Each call builds a new entity, and only the description is carried over.
        final FNUIEntity entity = new FNUIEntity();
        entity.setDetail1(description);
        entity.setAdjViewDisabled(true);

        return entity;
    }
}
