/*
 * Demo connection settings: schema, store, last polled index and a business date kept as text and
 * parsed on demand.
 */
package com.ralrotix.foundation.dar.demo;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.FNDate;
import com.android.foundation.util.FNDateUtil;

public class DemoConfig extends ERSObject {
    public String schemaName;
    public String storeIdenNo;
    public Integer lastPolledIndex;
    private String busiDate;

    private FNDate fnBusiDate;

    public FNDate getFnBusiDate() {
        // Parsed once and cached; later changes to busiDate are not re-parsed, and an empty
        // busiDate leaves the result null.
        if(fnBusiDate == null && isNonEmptyStr(busiDate)) {
            fnBusiDate = FNDateUtil.getDate(busiDate);
        }

        return fnBusiDate;
    }
}
