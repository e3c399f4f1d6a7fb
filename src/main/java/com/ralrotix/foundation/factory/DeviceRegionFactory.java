/*
 * Supplies country data and phone formatting from one shared instance. The country list is read
 * once from a bundled asset and cached. Region lookups search that list by dialling code or
 * country code, and the device's own region is resolved from the application's region code and
 * kept. Two formatters lay digits into a pattern: one treats any letter as a digit slot and keeps
 * extra digits, the other treats only X as a slot and drops digits beyond a limit.
 */
package com.ralrotix.foundation.factory;

import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.DeviceRegion;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class DeviceRegionFactory {

    private static volatile DeviceRegionFactory factory;

    private ArrayList<DeviceRegion> countryList;
    private DeviceRegion deviceRegion;

    public static DeviceRegionFactory factory() {
        if (factory == null) {
            synchronized (DeviceRegionFactory.class) {
                if (factory == null) {
                    factory = new DeviceRegionFactory();
                }
            }
        }
        return factory;
    }

    /**
     * Reads the asset named by the country_name string resource on first use and caches the parsed
     * list; if parsing yields null, the next call tries again.
     */
    public ArrayList<DeviceRegion> allRegions() {
        if(countryList == null) {
            countryList = new ArrayList<>();

            countryList = FNFileUtil.assetFileToObject(
                    FNStringUtil.getStringForID(R.string.country_name),
                    (new TypeToken<ArrayList<DeviceRegion>>() {}).getType());
        }

        return countryList;
    }

    /**
     * Caches only a found region; while the device code matches nothing, each call searches again
     * and returns null.
     */
    public DeviceRegion deviceRegion() {
        if(deviceRegion == null)
            deviceRegion = deviceRegion(FNApplicationHelper.application(
                    ERSApplication.class).deviceRegionCode());

        return deviceRegion;
    }

    /**
     * A null code means the device's region code. The first region whose ISD code equals the value
     * exactly, or whose country code matches ignoring case, wins, so "us" and "US" find the same
     * entry.
     */
    public DeviceRegion deviceRegion(String countryCode) {
        if(countryCode == null)
            countryCode = FNApplicationHelper.application(
                    ERSApplication.class).deviceRegionCode();

        for(DeviceRegion region : allRegions()) {
            if(region.isdCode.equals(countryCode) ||
                    region.code.equalsIgnoreCase(countryCode))
                return region;
        }

        return null;
    }

    /**
     * Dynamic values like (X, XX etc) present in phone format are formatted
     * with numbers. It also check other then numbers to handle craziness.
     *
     * @param phone Phone number required to format.
     * @param region Country for which phone number need to format.
     *
     * @return Formatted phone number.
     */
    public String formatPhoneNumber(String phone, DeviceRegion region) {
        if(FNObjectUtil.isEmptyStr(phone))
            return phone;

        StringBuilder sb = new StringBuilder();
        String patern = region == null ?
                FNApplicationHelper.application().phoneFormat() : region.phoneFormat;
        int endCounter = 0;
        int startCounter = 0;
        // Each letter in the pattern consumes the next digit and every other character is copied
        // as is; the loop stops once the digits run out. With pattern (XXX) XXX-XXXX, 5551234567
        // gives (555) 555-1234 and 55512 stops at (555) 12.
        for (Character c : patern.toCharArray()) {
            if(startCounter >= phone.length())
                break;

            if(Character.isLetter(c)) {
                endCounter = startCounter + 1;
                sb.append(phone.substring(startCounter, endCounter));
                startCounter = endCounter;
            } else {
                sb.append(phone.substring(startCounter, endCounter));
                sb.append(c);
            }
        }
        // Digits beyond the pattern's letter slots are appended unformatted, so 555123456789 on
        // that pattern gives (555) 123-456789.
        if(phone.length() > endCounter)
            sb.append(phone.substring(endCounter));

        return sb.toString();
    }

    public String formateToPhoneNumber(String phoneNumber, String defPhoneNumberFormate, int maxDigitCount) {
        String plainNumber ="";
        String formatedNumber="";
        int index = 0;
        // Only digits are kept and any beyond maxDigitCount are cut off, so "(555) 123-4567 ext 9"
        // with a limit of 10 becomes 5551234567.
        plainNumber =  phoneNumber.replaceAll("\\D+", "");

        if (plainNumber.length() > maxDigitCount)
        {
            plainNumber = plainNumber.substring(0, maxDigitCount);
        }
        phoneNumber = plainNumber;

        // Slots not reached stay as '\0' and are dropped from the result.
        char[] cs = new char[defPhoneNumberFormate.length()];

        for (int i = 0; i < defPhoneNumberFormate.length(); i++)
        {
            if (index >= phoneNumber.length())
            {
                break;
            }

            if (defPhoneNumberFormate.charAt(i) == 'X')
            {
                cs[i] = phoneNumber.charAt(index);
                index++;
            }
            else
            {
                cs[i] = defPhoneNumberFormate.charAt(i);
            }
        }
        formatedNumber=new String(cs).replace("\0", "");
        // A trailing separator arises when digits remain after the last X: "5555" on XXX- fills
        // 555-, and the check below trims it to 555.
        final Pattern PATTERN = Pattern.compile("[0-9]");

        // Drops one trailing non-digit, for example the separator written just before the digits
        // ran out. Nothing is dropped from an empty result.
        if (!formatedNumber.isEmpty() && !PATTERN.matcher(""+formatedNumber.charAt(formatedNumber.length()-1)).matches())
        {
            StringBuilder sb = new StringBuilder(formatedNumber);
            sb.deleteCharAt(formatedNumber.length()-1);
            formatedNumber =sb.toString();
        }
        return formatedNumber;
    }

}
