/*
 * Contract for a report data object spanning a range of time indexes: it steps through hours,
 * gives time and hour labels, returns raw, calculated or column-specific values by configuration
 * key, and runs calculations for one or more columns.
 */
package com.ralrotix.foundation.dar;

import java.util.List;
import java.util.Map;

public interface IDARObject {

    public int getLastIndex();

    public Map<String,Object> getDarDataMap();

    public void preCalculate();

    public int nextHourIndex(int currentIndex);

    public String timeString();

    public String hourString();

    public Object rawValueForConfNumb(String string);

    public Object calcValueForConfNumb(String string);

    public Object valueForConfNumb(ERestDARColumnDetail coldetail, String string);

    /**
     * calcType and isTotals are passed through to the implementation, which decides how they
     * change the result.
     */
    public void calculateForColumns(List<ERestDARColumnDetail> selectedCols, String calcType, boolean isTotals);

    public void calculateForColumn(ERestDARColumnDetail col, String calcType, boolean isTotals);

    public boolean isShowAmpersand(ERestDARColumnDetail col);

    public int getIndex();

    public int getEndIndex();

}
