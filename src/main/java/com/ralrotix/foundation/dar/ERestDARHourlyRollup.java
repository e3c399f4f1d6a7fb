/*
 * Sums up to four quarter-hour entries into one hour. preCalculate adds the children's darDataMap
 * values into this darDataMap. calculateForColumn computes each child and combines the results
 * into calculatedMap, using the day rules when isDayRollup is set. endIndex marks the end of the
 * hour and is shown by timeString.
 */
package com.ralrotix.foundation.dar;

import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNTimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ERestDARHourlyRollup extends ERestDARRollup {

    public List<IDARObject> darIndexDataList = new ArrayList<>();
    /**
     * When true, rollupObject uses dailyRollup, whose ROUND_ON_TOTAL branch recomputes the value
     * from summed data.
     */
    public boolean isDayRollup;

    public ERestDARHourlyRollup() {
    }

    public ERestDARHourlyRollup(int index) {
        super(index);
    }

    @Override
    public void preCalculate() {
        if (isPreCalcDone) {
            return;
        }
        for (IDARObject idarObject : darIndexDataList) {
            idarObject.preCalculate();
            for (Map.Entry<String, Object> entry : idarObject.getDarDataMap().entrySet()) {
                String key = entry.getKey();
                Object valueObj = darDataMap.get(key);
                darDataMap.put(key, FNObjectUtil.doubleValue(valueObj) + FNObjectUtil.doubleValue(entry.getValue()));
            }
        }
        isPreCalcDone = true;
    }

    @Override
    public void calculateForColumn(ERestDARColumnDetail columnDetail, String key, boolean isRawValue) {
        if (isCalcDoneForKey(key) || columnDetail.isTimeColumn) {
            return;
        }
        for (IDARObject idarObject : darIndexDataList) {
            idarObject.calculateForColumn(columnDetail, key, isRawValue);
            if (!isRawValue) {
                // Ratios are recomputed from this hour's summed inputs.
                if (columnDetail.isFormulaHasDivisionOpr(key)) {
                    calculatedMap.put(key, valueForConfNumb(columnDetail, key));
                    continue;
                }

                rollupObject(columnDetail, key, idarObject);

            } else {
                calculatedMap.put(key, rawValueForConfNumb(columnDetail.darColumnAfterSalesID));
            }

        }
        calcDoneKeyList.add(key);
    }

    private void rollupObject(ERestDARColumnDetail columnDetail, String key, IDARObject idarObject) {
        if (isDayRollup) {
            dailyRollup(columnDetail, key, idarObject);
        } else {
            double previousValue = FNObjectUtil.doubleValue(calcValueForConfNumb(key));
            double currentValue = FNObjectUtil.doubleValue(idarObject.calcValueForConfNumb(key));
            // TOTAL_ON_ROUNDED rounds each child before adding. ROUND_ON_TOTAL adds the children
            // as they are, like the day rollups, and the total is rounded only when it is shown.
            // For example, 1.4 plus 1.4 gives 2.8.
            if (columnDetail.isTotalOnRounded()) {
                currentValue = Math.round(currentValue);
            }
            calculatedMap.put(key, previousValue + currentValue);
        }
    }

    /**
     * Works like the day rollup: ROUND_ON_TOTAL evaluates over the summed data, and otherwise
     * child values are added, rounded first under TOTAL_ON_ROUNDED.
     */
    private void dailyRollup(ERestDARColumnDetail columnDetail, String key, IDARObject idarObject) {
        if (columnDetail.isRoundOnTotal()) {

            calculatedMap.put(key, valueForConfNumb(columnDetail, key));
        } else {

            double previousValue = FNObjectUtil.doubleValue(calcValueForConfNumb(key));
            double currentValue = FNObjectUtil.doubleValue(idarObject.calcValueForConfNumb(key));
            calculatedMap.put(key, previousValue + (columnDetail.isTotalOnRounded() ? Math.round(currentValue) : currentValue));
        }
    }

    /**
     * Appends entries without updating index, lastIndex or endIndex.
     */
    public void addAll(List<IDARObject> indexObj) {
        darIndexDataList.addAll(indexObj);
    }

    /**
     * indexObj must not be empty. When the previous hour already ends at this batch's last index,
     * lastIndex moves up by one. For example, a previous endIndex of 8 and a last index of 8 give
     * lastIndex 9 and endIndex 12. A last index of 11 gives endIndex 12.
     */
    public void add(List<ERestDARIndexData> indexObj, ERestDARHourlyRollup previousHourlyObject) {
        if (index > 0) {
            index = indexObj.get(0).index;
        }
        lastIndex = indexObj.get(indexObj.size() - 1).index;
        lastIndex = (previousHourlyObject != null && previousHourlyObject.endIndex == lastIndex) ? ++lastIndex : lastIndex;
        endIndex = lastIndex % 4 == 0 ? lastIndex : nextHourIndex(lastIndex);
        darIndexDataList.addAll(indexObj);
    }

    public int size() {
        return darIndexDataList.size();
    }

    /**
     * Throws when the list is empty.
     */
    public int lastObjectIndex() {
        return darIndexDataList.get(size() - 1).getIndex();
    }

    @Override
    public String timeString() {
        // Each index step is 15 minutes, so endIndex 4 gives 60.
        return FNTimeUtil.getTimeStrFromMnts(endIndex * 15, true);
    }

    @Override
    public boolean isShowAmpersand(ERestDARColumnDetail detail) {
        for (IDARObject idarObject : darIndexDataList) {
            if (idarObject.isShowAmpersand(detail)) return true;
        }
        return false;
    }
}
