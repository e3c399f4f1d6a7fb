/*
 * Transfer record of a received quantity for an item and store, whose date string is parsed into
 * an FNDate on demand.
 */
package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.FNDate;
import com.android.foundation.util.FNDateUtil;

public class EOTransfer extends ERSObject{

    public String ttlQtyRecieved;
    public String storeNo;
    public String transferDate;
    public String itemId;

    FNDate fnTransferDate;

    /**
     * Once the parsed date is cached, later changes to transferDate are not reflected.
     */
    public FNDate transferDate(){
        if(this.fnTransferDate==null){
            this.fnTransferDate = FNDateUtil.getDate(this.transferDate);
        }
        return this.fnTransferDate;
    }
}
