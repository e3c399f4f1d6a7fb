/*
 * A country entry with a dialling code, phone format, flag text and expected phone length. It
 * provides display strings, uses equals as a search predicate, and validates a phone number by its
 * length.
 */
package com.ralrotix.foundation.entity;

import com.android.foundation.entity.FNCountry;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUtil;

public class DeviceRegion extends FNCountry
{
    public String isdCode ;
    public String phoneFormat ;
    public String flag ;
    private int phoneLength ;

    public String regionName() {
        return name;
    }

    public String regionCode()
    {
        // For example, a code of "us" gives "(US)".
        return "("+code.toUpperCase()+")" ;
    }


    public String countryCode()
    {
        // An empty isdCode is reported as null.
        return FNObjectUtil.isEmptyStr(isdCode) ? null : isdCode ;
    }


    public String displayNetworkRegion() {
        return FNObjectUtil.join(" ", new Object[]{regionCode(), countryCode()});
    }

    @Override
    public String toString()
    {
        return FNObjectUtil.join(" ", new Object[]{regionName(), regionCode(), countryCode()});
    }

    @Override
    public boolean equals(Object searchString)
    {
       if(searchString instanceof String)
       {
           String searchStr = searchString.toString().toLowerCase() ;
           return name.toLowerCase().contains(searchStr) || regionCode().toLowerCase().contains(searchStr) || isdCode.contains(searchStr) ;
       }

       return true ;
    }


    public boolean isRegionSpecificMobileNumber(String telephoneNumber)
    {
        if(FNObjectUtil.isEmptyStr(telephoneNumber) ) return false ;

        // handle if phone length not defined
        if(this.phoneLength == -1) return FNUtil.isNumeric(telephoneNumber) ;

        // When phoneLength is -1, the raw input is checked without stripping. Otherwise separators
        // are stripped, and the result must have exactly phoneLength characters and be numeric.
        String trimmedNumber = FNUtil.stripSeparators(telephoneNumber.trim()) ;
        return trimmedNumber.length() == this.phoneLength && FNUtil.isNumeric(trimmedNumber);
    }

    public int contactMaxLength()
    {
        // Returns -1 when no phone length is defined.
        return this.phoneLength ;
    }

}
