/*
 * Menu item sales and quantities for theoretical usage, with the product-mix date string parsed
 * lazily into an FNDate.
 */
package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.FNDate;
import com.android.foundation.util.FNDateUtil;

public class EOTheoreticalUsageMenu extends ERSEntityObject{
    public String menuItemDesc;
    public String soldQty;
    public String ttlQtyRptUnit;
    public String ttlQtyBaseUnit;

    public String pMixDate;
    FNDate fnPMixDate;

    /**
     * Parses once and caches the result; if parsing yields null, the next call parses again.
     */
    public FNDate getFnPMixDate(){
        if(fnPMixDate==null){
            fnPMixDate = FNDateUtil.getDate(pMixDate);
        }
        return fnPMixDate;
    }
}
