/*
 * Keeps one shared BNEDARData, rebuilt from a CSV response whose first line holds the headers; all
 * four methods synchronize on the class, so a rebuild and a read do not interleave.
 */
package com.ralrotix.foundation.dar;

import com.android.foundation.FNDate;
import com.android.foundation.util.FNObjectUtil;

import java.util.Arrays;
import java.util.List;

public class DARHelper
{
    private static BNEDARData _bneDarData = null;

    public synchronized static BNEDARData getBNEDARData()
    {
        return _bneDarData;
    }

    public synchronized static void reset()
    {
        _bneDarData = null;
    }

    public synchronized static boolean isEmpty()
    {
        return FNObjectUtil.isEmpty(_bneDarData);
    }

    /**
     * Needs at least one record line and two or more headers; an empty response, too few lines or
     * headers, or a result with no indexes leaves the stored data as it was.
     */
    public synchronized static void calcBNEDARData(String responseString, FNDate actualBusiDate, Integer lastPolledIndex)
    {
        if (FNObjectUtil.isEmpty(responseString))
            return;

        String[] rows = responseString.split("\n");
        String[] headers = rows[0].split(",");

        if (rows.length > 1 && headers.length > 1) {

            List<String> records = Arrays.asList(rows);

            BNEDARData bneDarData = new BNEDARData(actualBusiDate, lastPolledIndex);
            bneDarData.buildDARData(headers, records.subList(1, records.size()));

            if (!bneDarData.isEmpty())
                _bneDarData = bneDarData;
        }
    }
}
