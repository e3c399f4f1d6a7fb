/*
 * Storage location holding counting progress, usage dollars and the vendor items stored there.
 */
package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;
import java.util.Locale;

public class EOStorageLocation extends ERSEntityObject {

    public String description;
    public int itemCounted;
    public int totalItems;
    public String actUsageDollars;
    public ArrayList<EOVendorItem> vendorItems;


    /**
     * Case-insensitive substring match on description, so "Walk-in Cooler" equals "cooler".
     */
    public boolean equals(Object o) {
        String objName = o.toString();
        return  description.toLowerCase(Locale.US).contains(objName.toLowerCase(Locale.US));
    }

    /**
     * The value is already text and goes to encloseNegativeValue unparsed, with the same true flag
     * the dollar getters elsewhere use.
     */
    public String getActUsageDollars(){
        return FNUtil.encloseNegativeValue(actUsageDollars, true);
    }
}
