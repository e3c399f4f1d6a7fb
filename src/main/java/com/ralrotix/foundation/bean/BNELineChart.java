/*
 * Line-chart series descriptor. getColorCode normalises the stored colour and returns a fixed hex
 * fallback when the colour is invalid, and getType lazily converts the type string to a DataType.
 */
package com.ralrotix.foundation.bean;

import android.graphics.Color;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.foundation.constants.DataType;
import com.android.foundation.FNTransient;

import java.util.Locale;

/**
 * Bean Class for Line Chart Details.
 */
public class BNELineChart extends ERSObject {
    /**
     * Mapping the Key name with POJO
     */
    public String friendlyName;
    public String key;
    public String type;
    private String colorCode;

    @FNTransient
    private DataType dataType;

    public String getColorCode() {
        String invalidColor = "#BDBDBD";
        try {
            // Writes the trimmed, upper-cased value back to the field; a null colorCode throws
            // here and lands in the fallback.
            colorCode = colorCode.trim().toUpperCase(Locale.US);
            Color.parseColor(colorCode);
            // Named colours such as "RED" parse, but they lack a leading "#" and so still get the
            // fallback.
            return !(isNonEmptyStr(colorCode) && colorCode.startsWith("#")) ? invalidColor : colorCode;

        } catch (Exception e) {
            return invalidColor;
        }
    }

    public DataType getType() {
        if (dataType == null) {
            // Cached after the first lookup, though a null result is looked up again on the next
            // call.
            dataType = DataType.fromID(type);
        }

        return dataType;
    }
}
