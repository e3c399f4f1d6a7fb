/*
 * Category-level usage and variance figures read from JSON through Gson names, with getters that
 * pass each number or string through FNUtil.encloseNegativeValue to build display text.
 */
package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUtil;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class EOMinorCategory extends ERSEntityObject {

    /**
     * Gson writes this field as "name" and also accepts "description" when reading.
     */
    @SerializedName(alternate = "description", value = "name")
    public String description;
    public String actUsage;

    @SerializedName(alternate = "theoreticalUsage", value = "theoraticalUsage")
    public String theoreticalUsage;
    public double actFoodCost;
    public double percentVariance;
    public double dollarVariance;
    public double varianceQty;

    /**
     * Matches by case-insensitive substring, so a category "Dairy Products" equals the string
     * "dairy"; o must not be null, since its toString is called directly.
     */
    public boolean equals(Object o) {
        String objName = o.toString();
        return  description.toLowerCase(Locale.US).contains(objName.toLowerCase(Locale.US));
    }

    /**
     * Builds the raw text before wrapping, so -3.5 becomes "-3.5 %".
     */
    public String getVarPer(){
        return FNUtil.encloseNegativeValue(String.valueOf(percentVariance).concat(" %"));
    }

    public String getVar() {
        return FNUtil.encloseNegativeValue(FNObjectUtil.to2Decimal(dollarVariance, 1.0), true);
    }

    public String getActCost() {
        return FNUtil.encloseNegativeValue(FNObjectUtil.to2Decimal(actFoodCost, 1.0), true);
    }

    public String getActUsage(){
        return FNUtil.encloseNegativeValue(actUsage);
    }
    public String getTheoreticalUsage(){
        return FNUtil.encloseNegativeValue(theoreticalUsage);
    }

    public String getVarianceQty(){
        return FNUtil.encloseNegativeValue(varianceQty);
    }

}
