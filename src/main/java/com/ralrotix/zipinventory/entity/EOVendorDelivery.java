/*
 * Delivery of an item on an invoice, with the delivery date text parsed once into a cached FNDate.
 */
package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.FNDate;
import com.android.foundation.FNTransient;
import com.android.foundation.util.FNDateUtil;

public class EOVendorDelivery extends ERSObject {

    public String ttlQtyRecieved;
    public String deliveryDate;
    public String invoiceNo;
    public String itemId;

    @FNTransient
    FNDate fnDeliveryDate;

    public FNDate fnDeliveryDate(){
        if(fnDeliveryDate==null){
            fnDeliveryDate = FNDateUtil.getDate(deliveryDate);
        }
        return fnDeliveryDate;
    }
}
