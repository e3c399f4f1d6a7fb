/*
 * A bottle-quantity option holding only a name, which getFNUIEntity turns into a list row showing
 * that name with its adjust view disabled.
 */
package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.ui.model.FNUIEntity;

public class EOBottleQty extends ERSObject {

    public String name;

    public FNUIEntity getFNUIEntity(){
        FNUIEntity fnuiEntity = new FNUIEntity();
        fnuiEntity.setDetail1(name);
        fnuiEntity.setAdjViewDisabled(true); // The check box is disabled by default.
        return fnuiEntity;
    }
}
