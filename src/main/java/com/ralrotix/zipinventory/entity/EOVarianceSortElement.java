package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.ui.model.FNUIEntity;

/**
 * Sort option row whose primary key identifies the choice.
 */
public class EOVarianceSortElement extends ERSEntityObject {

    public String name;  //Description for UI.

    /**
     * The primary key is copied so the choice can be identified; the check box starts off.
     */
    public FNUIEntity getFNUIEntity(){
        FNUIEntity fnuiEntity = new FNUIEntity();
        fnuiEntity.setDetail1(name);
        fnuiEntity.setPrimaryKey(this.primaryKey);
        fnuiEntity.setAdjViewDisabled(true); // The check box is disabled by default.
        return fnuiEntity;
    }

}
