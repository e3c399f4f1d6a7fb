/*
 * Holds one inventory record with its business date and dollar and percent variance values. The
 * dollar amounts are returned through FNUtil.encloseNegativeValue, and the date string is parsed
 * to an FNDate the first time it is asked for.
 */
package com.ralrotix.zipinventory.bean;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.FNDate;
import com.android.foundation.FNTransient;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNUtil;
import com.google.gson.annotations.SerializedName;

public class BNEInventory extends ERSObject {

    public String countFreqID;

    /**
     * The JSON key "busiDtae" is the main name, and "busiDate" is also accepted when reading.
     */
    @SerializedName(value = "busiDtae", alternate = "busiDate")
    public String busiDate;

    @FNTransient
    private FNDate fnBusiDate;

    private String dollarVariance;

    private String inventoryDollar;

    public String percentVariance;

    public String getDollarVariance() {
        return FNUtil.encloseNegativeValue(dollarVariance);
    }

    public String getInventoryDollar() {
        return FNUtil.encloseNegativeValue(inventoryDollar);
    }

    /**
     * The parsed date is cached, so a later change to busiDate is not reflected. If parsing yields
     * null, it is tried again on each call.
     */
    public FNDate fnBusiDate() {
        if (fnBusiDate == null) {
            fnBusiDate = FNDateUtil.getDate(busiDate);
        }

        return fnBusiDate;
    }
}
