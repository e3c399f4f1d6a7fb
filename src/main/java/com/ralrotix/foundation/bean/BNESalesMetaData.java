/*
 * Sales metric metadata. formulaKey gives either the cleaned formula or the parenthesised key,
 * getType lazily maps type to a DataType, and isTotalOnRoundedValues checks sortKey.
 */
package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.foundation.constants.DataType;
import com.android.foundation.FNTransient;

public class BNESalesMetaData extends ERSObject {

    private String key;
    private String sortKey;

    public String friendlyName;
    private String formulaKey;
    public String type;
    public boolean isFormula;

    @FNTransient
    private DataType dataType;

    public String formulaKey() {
        // For a formula, every "fff" occurrence is removed; otherwise the key is wrapped, so "net"
        // becomes "(net)". A null formulaKey or key throws.
        return isFormula ? formulaKey.replace("fff", "") : "(".concat(key).concat(")");
    }

    public DataType getType() {
        if (dataType == null) {
            dataType = DataType.fromID(type);
        }

        return dataType;
    }

    public boolean isTotalOnRoundedValues() {
        // True only when sortKey is exactly "TOTAL_ON_ROUNDED".
        return isNonEmptyStr(sortKey) && sortKey.equals("TOTAL_ON_ROUNDED");
    }
}
