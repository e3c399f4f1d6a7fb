/*
 * Waste record of a quantity for a numeric item id, with its date text parsed into an FNDate on
 * first request and cached.
 */
package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.FNDate;
import com.android.foundation.util.FNDateUtil;

public class EOWaste extends ERSObject {

    public long itemId;
    public String ttlQtyWasted;
    public String wasteDate;

    FNDate fnWasteDate;

    public FNDate wasteDate(){
        if(this.fnWasteDate==null){
            this.fnWasteDate = FNDateUtil.getDate(this.wasteDate);
        }
        return this.fnWasteDate;
    }
}
