/*
 * Base for the quarter-hour, hourly and daily rollups. darDataMap holds input values and
 * calculatedMap holds per-key results, and calcDoneKeyList stops a key from being computed twice.
 * index, lastIndex and endIndex count quarter hours. calculateForColumns runs preCalculate first
 * and then calculateForColumn for each column, so sums exist before any formula reads them.
 */
package com.ralrotix.foundation.dar;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.parser.FNFormula;
import com.android.foundation.util.FNTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ERestDARRollup extends ERSObject implements IDARObject {
    public Map<String, Object> darDataMap = new HashMap<>(), calculatedMap = new HashMap<>();
    public boolean isCurrentDay;
    protected List<String> calcDoneKeyList = new ArrayList<>();
    protected int index, endIndex, lastIndex;
    protected boolean isPreCalcDone;

    public ERestDARRollup() {
    }

    public ERestDARRollup(int index) {
        this.index = index;
        // endIndex is the end of this quarter hour, so index 7 gives 8, which is 120 minutes in
        // timeString.
        endIndex = index + 1;
    }

    @Override
    public void calculateForColumns(List<ERestDARColumnDetail> columnDetailList, String key, boolean isRawValue) {
        preCalculate();
        for (ERestDARColumnDetail colDetail : columnDetailList) {
            // Translates the generic key into the column's concrete key for the current or
            // previous day, and skips columns that have none.
            String calcKey = colDetail.valueForKey(key, isCurrentDay);
            if (isNonEmptyStr(calcKey)) {
                calculateForColumn(colDetail, calcKey, isRawValue);
            }
        }
    }

    public String timeString() {
        return FNTimeUtil.getTimeStrFromMnts(endIndex * 15);
    }

    public String hourString() {return FNTimeUtil.getTimeStrFromMnts(endIndex * 15, true);}


    protected boolean isCalcDoneForKey(String key) {
        return calcDoneKeyList.contains(key);
    }

    @Override
    public Object rawValueForConfNumb(String key) {
        if (isEmpty(key)) {
            return null;
        }
        return darDataMap.get(key);
    }

    @Override
    public Object calcValueForConfNumb(String key) {
        if (isEmpty(key)) {
            return null;
        }
        return calculatedMap.get(key);
    }

    @Override
    public Object valueForConfNumb(ERestDARColumnDetail columnDetail, String confNum) {
        FNFormula formula = columnDetail.formulaForKey(confNum);
        if (formula != null) {
            return formula.compute(darDataMap);
        }
        return rawValueForConfNumb(confNum);
    }

    // rounds a quarter-hour index up to the end of its hour
    public int nextHourIndex(int hourIndex) {
        // For example, 5 gives 8, 3 gives 4 and 4 gives 8. Callers only use it when the index is
        // not already a multiple of 4.
        int nextIndex = hourIndex + 1;
        if (nextIndex % 4 != 0) {
            int mod = 4 - hourIndex % 4;
            return mod + hourIndex;
        }
        return nextIndex;
    }

    @Override
    public Map<String, Object> getDarDataMap() {
        return darDataMap;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getLastIndex() {
        return lastIndex;
    }

    @Override
    public int getEndIndex() {
        return endIndex;
    }
}
