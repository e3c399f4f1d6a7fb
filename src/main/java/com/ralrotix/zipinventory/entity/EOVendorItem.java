/*
 * Vendor item with usage, variance and its unit-of-measure counts; getters format figures for
 * display, isCountChanged compares each unit's count with its cached count, and updateVendorItem
 * refreshes this instance in place from another.
 */
package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.util.FNUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Locale;

public class EOVendorItem extends ERSEntityObject {

    public String baseUnitDesc;
    public String description;
    public double actUsageCount;
    public String actUsageDollar;
    public String actUsage;
    /**
     * Gson writes "theoraticalUsage" spelled as is and also accepts "theoreticalUsage" when
     * reading.
     */
    @SerializedName(alternate = "theoreticalUsage", value = "theoraticalUsage")
    public String theoreticalUsage;
    public double percentVariance;
    public double dollarVariance;
    public String rptUnitDesc;
    public Double totalActUsageCount;
    public Double totalActUsageDollar;

    /**
     * Must be non-null before isCountChanged runs, because the loop iterates it directly.
     */
    public ArrayList<EOUom> uomArray;
    private String idenNo;

    public boolean isWarning;

    /**
     * Case-insensitive substring match, so "Whole Milk" equals "milk".
     */
    public boolean equals(Object o) {
        String objName = o.toString();
        return  description.toLowerCase(Locale.US).contains(objName.toLowerCase(Locale.US));
    }

    /**
     * Units whose cachedCount is -1 are skipped; cached 2.0 with count 3.0 returns true, while
     * every unit at -1 returns false.
     */
    public boolean isCountChanged(){
        for(EOUom eoUom: uomArray) {
            if(eoUom.cachedCount != -1  && eoUom.cachedCount != eoUom.count) {
               return true;
            }
        }
        return false;
    }

    public String getVarPer(){
        return FNUtil.encloseNegativeValue(String.valueOf(percentVariance).concat(" %"));
    }

    public String getVarDollar(){
        return FNUtil.encloseNegativeValue(dollarVariance, true);
    }
    public String getActUsage(){
        return FNUtil.encloseNegativeValue(actUsage);
    }
    public String getTheoreticalUsage(){
        return FNUtil.encloseNegativeValue(theoreticalUsage);
    }

    /**
     * Copies field by field; inherited fields and idenNo are left as they were, and uomArray is
     * assigned, so both objects then share one list.
     */
    public void updateVendorItem(EOVendorItem eoVendorItem){
        this.description = eoVendorItem.description;
        this.isWarning = eoVendorItem.isWarning;
        this.baseUnitDesc = eoVendorItem.baseUnitDesc;
        this.actUsage = eoVendorItem.actUsage;
        this.theoreticalUsage = eoVendorItem.theoreticalUsage;
        this.percentVariance = eoVendorItem.percentVariance;
        this.dollarVariance = eoVendorItem.dollarVariance;
        this.actUsageDollar = eoVendorItem.actUsageDollar;
        this.actUsageCount = eoVendorItem.actUsageCount;
        this.rptUnitDesc = eoVendorItem.rptUnitDesc;
        this.uomArray = eoVendorItem.uomArray;
        this.totalActUsageDollar = eoVendorItem.totalActUsageDollar;
        this.totalActUsageCount = eoVendorItem.totalActUsageCount;
    }

    /**
     * Falls back to "" whenever the inherited isNonEmptyStr check rejects idenNo, so callers never
     * receive null.
     */
    public String getIdenNo(){
        return isNonEmptyStr(idenNo) ?idenNo : "";
    }
}
