/*
 * Rolls a day's quarter-hour entries up into hourly rollups and then into one daily total. add
 * splits the entries into groups of four under insertHourly. preCalculate sums every child's
 * darDataMap into this object's darDataMap. calculateForColumn computes each child first and then
 * fills this object's calculatedMap for the key. preCalculate runs only once, so entries should
 * all be added before calculateForColumns is called.
 */
package com.ralrotix.foundation.dar;

import com.android.foundation.util.FNObjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ERestDARDayRollup extends ERestDARRollup {

    /**
     * Holds ERestDARHourlyRollup instances, and add casts the last one back to that type.
     */
    public List<IDARObject> hourlyRollupList = new ArrayList<>();

    public ERestDARDayRollup(int index) {
        super(index);
    }

    /**
     * Children are pre-calculated first, so each hourly rollup has already summed its quarter-hour
     * data before it is added here.
     */
    @Override
    public void preCalculate() {
        if (isPreCalcDone) {
            return;
        }
        for (IDARObject idarObject : hourlyRollupList) {
            idarObject.preCalculate();
            for (Map.Entry<String, Object> entry : idarObject.getDarDataMap().entrySet()) {
                String key = entry.getKey();
                Object valueObj = darDataMap.get(key);
                darDataMap.put(key, FNObjectUtil.doubleValue(valueObj) + FNObjectUtil.doubleValue(entry.getValue()));
            }
        }
        isPreCalcDone = true;
    }

    /**
     * Time columns are skipped, and each key is computed only once per rollup.
     */
    @Override
    public void calculateForColumn(ERestDARColumnDetail columnDetail, String key, boolean isRawValue) {
        if (isCalcDoneForKey(key) || columnDetail.isTimeColumn) {
            return;
        }

        for (IDARObject idarObject : hourlyRollupList) {
            idarObject.calculateForColumn(columnDetail, key, isRawValue);
            if (!isRawValue) {
                // A division formula is evaluated over this day's summed darDataMap. For example,
                // a/b becomes (sum of a)/(sum of b).
                if (columnDetail.isFormulaHasDivisionOpr(key)) {
                    calculatedMap.put(key, valueForConfNumb(columnDetail, key));
                    continue;
                }

               rollupObject(columnDetail, key, idarObject);
            } else {
                // Raw mode stores the summed value of darColumnAfterSalesID under the key.
                calculatedMap.put(key, rawValueForConfNumb(columnDetail.darColumnAfterSalesID));
            }
        }
        calcDoneKeyList.add(key);
    }

    /**
     * With ROUND_ON_TOTAL the formula is evaluated over the summed data. Otherwise the children's
     * calculated values are accumulated. For example, children of 1.4 and 1.6 give 3 under
     * TOTAL_ON_ROUNDED (1 + 2) and 3.0 otherwise.
     */
    private void rollupObject(ERestDARColumnDetail columnDetail, String key, IDARObject idarObject) {

        if (columnDetail.isRoundOnTotal()) {

            calculatedMap.put(key, valueForConfNumb(columnDetail, key));
        } else {

            double previousValue = FNObjectUtil.doubleValue(calcValueForConfNumb(key));
            double currentValue = FNObjectUtil.doubleValue(idarObject.calcValueForConfNumb(key));
            calculatedMap.put(key, previousValue + (columnDetail.isTotalOnRounded() ? Math.round(currentValue) : currentValue));
        }
    }

    /**
     * dayObj must not be empty and must hold ERestDARIndexData items. A zero index is kept; any
     * other index takes the first entry's index. endIndex is rounded up to the hour, so a last
     * index of 37 gives 40.
     */
    public ERestDARHourlyRollup add(List<IDARObject> dayObj) {
        if (index > 0) {
            index = dayObj.get(0).getIndex();
        }
        lastIndex = dayObj.get(dayObj.size() - 1).getIndex();
        endIndex = lastIndex % 4 == 0 ? lastIndex : nextHourIndex(lastIndex);
        insertHourly(dayObj);
        return (ERestDARHourlyRollup) hourlyRollupList.get(hourlyRollupList.size() - 1);
    }

    // groups the quarter-hour entries into hourly rollups of four
    private void insertHourly(List<IDARObject> dayObj) {
        ERestDARHourlyRollup idarPreData = null;
        // Consecutive hourly rollups are linked so the next hour can adjust its lastIndex against
        // the previous hour's endIndex.
        List<List> dataList = (List) FNObjectUtil.batchToList(dayObj, 4);
        for (List l : dataList) {
            int index = ((ERestDARIndexData) l.get(0)).index;
            ERestDARHourlyRollup idarHourData = new ERestDARHourlyRollup(index);
            idarHourData.add(l, idarPreData);
            hourlyRollupList.add(idarHourData);
            idarPreData = idarHourData;
        }
    }

    @Override
    public boolean isShowAmpersand(ERestDARColumnDetail detail) {
        for (IDARObject idarObject : hourlyRollupList) {
            if (idarObject.isShowAmpersand(detail)) return true;
        }
        return false;
    }
}
