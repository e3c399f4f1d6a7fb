/*
 * Holds one quarter-hour's data, the leaf that the hourly and day rollups sum over. Its darDataMap
 * is filled directly, so preCalculate only sets the done flag. calculateForColumn stores either
 * the column's formula result or the raw value in calculatedMap.
 */
package com.ralrotix.foundation.dar;

import com.android.foundation.util.FNObjectUtil;

public class ERestDARIndexData extends ERestDARRollup {

    public ERestDARIndexData(int index) {
        super(index);
    }

    @Override
    public void calculateForColumn(ERestDARColumnDetail columnDetail, String key, boolean isRawValue) {
        if (isCalcDoneForKey(key) || columnDetail.isTimeColumn) {
            return;
        }
        if (!isRawValue) {
            Object calculatedValueObj = valueForConfNumb(columnDetail, key);
            // Under TOTAL_ON_ROUNDED the value is stored as a double, which the parents then round
            // with Math.round.
            calculatedMap.put(key, columnDetail.isTotalOnRounded() ? FNObjectUtil.doubleValue(calculatedValueObj) : calculatedValueObj);
        } else {
            calculatedMap.put(key, rawValueForConfNumb(columnDetail.darColumnAfterSalesID));
        }
        calcDoneKeyList.add(key);
    }

    @Override
    public void preCalculate() {
        if (isPreCalcDone) {
            return;
        }

        isPreCalcDone = true;
    }

    @Override
    public boolean isShowAmpersand(ERestDARColumnDetail detail) {
        // The ampersand shows when the raw value of ampersandKey is greater than 1, so a value of
        // 1 does not show it.
        return isNonEmptyStr(detail.ampersandKey) && FNObjectUtil.doubleValue(rawValueForConfNumb(detail.ampersandKey)) > 1;
    }
}
