/*
 * Turns one business day of comma-separated rows, one per 15-minute index counted from store open,
 * into index records split into polled and not-polled lists, then derives from them the hourly and
 * 15-minute report tables, per-column day totals, per-column hourly detail tables and hourly
 * charts. buildDARData must run first: every later method reads the two lists it fills, and on the
 * current day it also sets lastPolledIndex and the future-index bounds read by isFutureIndex. Each
 * derived result is built on first request and cached in a field or in a map keyed by column id,
 * and later calls return the cached result as it is.
 */
package com.ralrotix.foundation.dar;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.foundation.R;
import com.ralrotix.foundation.constants.DARKeys;
import com.android.foundation.FNDate;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.component.chart.FNChartDataSet;
import com.android.foundation.ui.component.chart.data.Entry;
import com.android.foundation.ui.component.table.models.FNTableData;
import com.android.foundation.ui.component.table.models.FNTableRow;
import com.android.foundation.ui.component.table.models.FNTableRowGroup;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNTimeUtil;
import com.android.foundation.util.FNUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BNEDARData extends ERSObject
{
    /**
     * Indexes at or before the last polled index (every index on a day that is not the current
     * one), sorted by index; rollups start from the first element's index.
     */
    private List<IDARObject> polledIndexes = new ArrayList<>();
    /**
     * Indexes after the last polled index; filled only when future indexes are shown, so it stays
     * empty on other days or when the setup flag is off.
     */
    private List<IDARObject> notPolledIndexes = new ArrayList<>();

    public FNDate busiDate;
    /**
     * Stays null until given to the constructor or computed by lastPolledIndexForCurrentDay; once
     * set it is not recomputed.
     */
    private Integer lastPolledIndex;
    /**
     * Future-index bounds relative to store open, set only by lastPolledIndexForCurrentDay, so
     * they stay null on a day that is not the current one.
     */
    private Integer hourlyFutureIndex;
    private Integer quarterlyFutureIndex;
    /**
     * Built lazily by dailyActivityReportTable and reused for every later call, whatever date
     * string is passed then.
     */
    private FNTableData darHourlyTableData;
    private FNTableData darQuarterlyTableData;

    /**
     * Caches keyed by column id; a column is computed once per instance, so a second call with
     * different keys still returns the first result.
     */
    private Map<String, FNTableData> dashboardDetailTableMap;
    private Map<String, FNChartDataSet> chartDataMap;
    private Map<String, Map<String, Map<String, Object>>> dayRollupMap;

    public BNEDARData(FNDate busiDate, Integer lastPolledIndex)
    {
        super();
        this.busiDate = busiDate;
        if (lastPolledIndex != null)
            this.lastPolledIndex = lastPolledIndex;

        dashboardDetailTableMap = new HashMap<String, FNTableData>();
        chartDataMap = new HashMap<String, FNChartDataSet>();
        dayRollupMap = new HashMap<String, Map<String, Map<String, Object>>>();
    }

    /**
     * Business date that contains the current time, given the store open index; compared with
     * busiDate to decide whether this data is for today.
     */
    private FNDate strCurrentBusiDate()
    {
        return FNTimeUtil.storeBusiDate(currentTime(), selectedSite().storeOpenIndex);
    }

    private boolean isShowFullDayActual()
    {
        return !isCurrentDay();
    }

    /**
     * Not-polled indexes are kept and shown only on the current day and only when the user's labor
     * dashboard setup enables them.
     */
    private boolean isShowFutureIndex()
    {
        return currentUser().laborDashboardSetup.showFutureIndexesInDarDashApp && isCurrentDay();
    }

    public boolean isCurrentDay()
    {
        return busiDate.equals(strCurrentBusiDate());
    }

    public String lastPolledTime()
    {
        if (isCurrentDay() && lastPolledIndex != null) {
            // each index covers a 15 minute interval
            int mnts = (lastPolledIndex + 1) * 15;
            return FNTimeUtil.getTimeStrFromMnts(mnts);
        }

        // Off the current day, or without a known last polled index, falls back to the store open
        // time.
        return storeOpenTime();
    }

    public String storeOpenTime()
    {
        // Store open index times 15 gives minutes; index 28 gives 420.
        return FNTimeUtil.getTimeStrFromMnts(selectedSite().storeOpenIndex * 15);
    }

    public int polledIndexesCount()
    {
        return polledIndexes != null ? polledIndexes.size() : 0;
    }

    public int notPolledIndexesCount()
    {
        return notPolledIndexes != null ? notPolledIndexes.size() : 0;
    }

    /**
     * Picks the last index treated as polled on the current day and derives both future-index
     * bounds from it; a lastPolledIndex already set skips the estimate and only the bounds are
     * derived.
     */
    private int lastPolledIndexForCurrentDay(List<ERestDARIndexData> allObjects)
    {
        if (lastPolledIndex == null) {
            int currentMnts = FNTimeUtil.storeCurrentMnts(selectedSite().storeOpenIndex);
            // Integer division gives the 15-minute interval now running; 610 minutes gives 40.
            int currentIndex = currentMnts / 15;

            List<ERestDARIndexData> indexeDataList = new ArrayList<>();
            for (ERestDARIndexData data : allObjects) {
                if (data.getIndex() <= currentIndex) {
                    indexeDataList.add(data);
                }
            }

            // The running interval is not complete, so the one before it is taken as last polled.
            lastPolledIndex = currentIndex - 1;
            // True when subtracting the buffer minutes falls back into an earlier interval: with a
            // buffer of 15, 610 gives 595 / 15 = 39, not 40, so the previous interval is checked.
            if ((currentMnts - currentUser().laborDashboardSetup.getBufferTimeToShowUnpolledIndexInDar()) / 15 != currentIndex) {
                ERestDARIndexData previousData = null;
                for (ERestDARIndexData data : indexeDataList) {
                    if (data.getIndex() == (lastPolledIndex)) {
                        previousData = data;
                        break;
                    }
                }

                // If that previous interval has no positive value for the configured sales key it
                // counts as not yet polled and the index steps back one more; when no record
                // exists for that index the estimate stays.
                if (previousData != null) {
                    double value = FNObjectUtil.doubleValue(previousData.rawValueForConfNumb(currentUser().laborDashboardSetup.getSalesKey()));
                    if (value <= 0)
                        lastPolledIndex = (lastPolledIndex - 1);
                }
            }
        }

        // Bounds relative to store open: last polled 45 and open 28 give 17 quarters and 17 / 4 =
        // 4 hours. Integer division truncates toward zero, so -3 quarters also gives hour 0.
        quarterlyFutureIndex = lastPolledIndex - selectedSite().storeOpenIndex;
        hourlyFutureIndex = quarterlyFutureIndex / 4;

        return lastPolledIndex;
    }

    /**
     * Copy of the list without its first ignoreIndex entries, sorted by index; a count of zero or
     * less removes nothing and a count past the size leaves an empty list. The input list is left
     * unchanged.
     */
    private List<IDARObject> ignoreIndex(List<IDARObject> objects, int ignoreIndex, int lastIndex)
    {
        List<IDARObject> ignoredObjs = new ArrayList<>(objects);
        int count = 0;
        while (count < ignoreIndex && ignoredObjs.size() > 0) {
            ignoredObjs.remove(0);
            count++;
        }

        FNListSort.sort(ignoredObjs, "index");

        return ignoredObjs;
    }

    /**
     * Returns the hourly or 15-minute table for the configured report columns, building it on the
     * first request only.
     */
    public FNTableData dailyActivityReportTable(String strDate, boolean hourly)
    {
        List<ERestDARColumnDetail> columns = currentUser().laborDashboardSetup.getConfiguredReportColumns();
        if (hourly) {
            if (darHourlyTableData == null)
                darHourlyTableData = generateHourlyDARTable(columns, strDate);

            return darHourlyTableData;
        } else {
            if (darQuarterlyTableData == null)
                darQuarterlyTableData = generate15MinDARTable(columns, strDate);

            return darQuarterlyTableData;
        }
    }

    /**
     * Per-column dashboard values: for each key that maps to a non-empty DAR key, a map holding
     * the formatted day total under "value" and a color under "color", light red when the total is
     * negative. Without polled data every total is 0.0.
     */
    public Map<String, Map<String, Object>> dayRollupForColumn(ERestDARColumnDetail column, List<String> darKeys)
    {
        if (dayRollupMap.containsKey(column.id)) {
            return dayRollupMap.get(column.id);
        }

        Map<String, Map<String, Object>> valueMap =  new HashMap<String, Map<String, Object>>();

        ERestDARDayRollup rollup = actDayRollup(isCurrentDay());

        for (String key : darKeys) {
            String darKey = column.valueForKey(key, isCurrentDay());
            if (isEmpty(darKey))
                continue;

            Object calculatedValue = 0.0;
            if (rollup != null) {
                rollup.calculateForColumn(column, darKey, false);
                calculatedValue = rollup.calcValueForConfNumb(darKey);
            }

            Map<String, Object> value = new HashMap<String, Object>();
            int color;
            if (FNObjectUtil.doubleValue(calculatedValue) < 0)
                color = FNUIUtil.getColor(R.color.light_red);
            else
                color = FNUIUtil.getColor(R.color.text_color);
            value.put("value", column.formattedValueForKey(calculatedValue, key));
            value.put("color", color);
            
            valueMap.put(key, value);
        }

        dayRollupMap.put(column.id, valueMap);

        return valueMap;
    }

    /**
     * Hourly breakdown of one column: a row per usable key titled by the key, with one cell per
     * hourly rollup. Rows have no cells when nothing is polled.
     */
    public FNTableData darHourlyTableForColumn(ERestDARColumnDetail column, List<String> darKeys)
    {
        if (dashboardDetailTableMap.containsKey(column.id))
            return dashboardDetailTableMap.get(column.id);

        List<FNTableRowGroup> tableRowGroups = new ArrayList<FNTableRowGroup>();

        FNTableRowGroup tableRowGroup = new FNTableRowGroup();
        FNTableRow headerRow = new FNTableRow();

        ERestDARDayRollup rollup = actDayRollup(isCurrentDay());

        for (String key : darKeys) {
            String darKey = column.valueForKey(key, isCurrentDay());
            if (isEmpty(darKey))
                continue;

            // Only the first row that adds cells also fills the header, so header and cells line
            // up as long as every key yields the same hours.
            boolean isEmptyHeader = headerRow.isEmptyHeader();

            FNTableRow row = new FNTableRow();
            row.fixColCell = FNUIEntity.uiEntity(column.titleForKey(key));

            List<IDARObject> hourly = new ArrayList<>();
            if (rollup != null) {
                rollup.calculateForColumn(column, darKey, false);
                hourly = rollup.hourlyRollupList;
            }

            for (IDARObject obj : hourly) {
                FNUIEntity entity = new FNUIEntity();
                entity.setTitle(column.formattedValueForKey(obj.calcValueForConfNumb(darKey), key));
                row.cells.add(entity);

                if (isEmptyHeader)
                    headerRow.cells.add(FNUIEntity.uiEntity(obj.timeString()));
            }

            tableRowGroup.tableRows.add(row);
        }

        headerRow.fixColCell = FNUIEntity.uiEntity("Time");
        tableRowGroups.add(tableRowGroup);

        FNTableData tableData = new FNTableData(headerRow, tableRowGroups);
        dashboardDetailTableMap.put(column.id, tableData);

        return tableData;
    }

    /**
     * Hourly chart series, one per graph key, named by the key with a random color; returns null,
     * without caching, when the column has no graph keys.
     */
    public FNChartDataSet hourlyChartForColumn(ERestDARColumnDetail column)
    {
        if (chartDataMap.containsKey(column.id))
            return chartDataMap.get(column.id);

        FNChartDataSet chartDataSet = new FNChartDataSet();

        boolean isCurrentDay = isCurrentDay();
        ERestDARDayRollup rollup = actDayRollup(isCurrentDay);

        Map<String, String> columnKeys = column.getGraphKeys(isCurrentDay);
        if (columnKeys == null)
            return null;

        for (Map.Entry<String, String> entry : columnKeys.entrySet()) {
            int count = 0;
            List<IDARObject> houralyList = new ArrayList<>();

            if (rollup != null) {
                rollup.calculateForColumn(column, entry.getValue(), false);
                houralyList = rollup.hourlyRollupList;
            }

            // X-axis hour labels come from the first series only.
            boolean isNeedToSetXAxisLabels = chartDataSet.isEmptyXAxisLabels();
            FNChartDataSet.FNChartEntry chartEntry = chartDataSet.chartEntry(entry.getKey(), FNUIUtil.getRandomColor());

            count = 0;
            for (IDARObject obj : houralyList) {
                Object darKey = obj.calcValueForConfNumb(entry.getValue());
                float yVal = 0f;

                // Cumulative columns add each hour to the previous point: hourly values 2, 3 and 5
                // plot as 2, 5 and 10.
                if (count > 0 && column.isGraphCul)
                    yVal = chartEntry.entries.get(count -1).getY();

                yVal += FNObjectUtil.floatValue(darKey);
                chartEntry.entries.add(new Entry(count, yVal));

                if (isNeedToSetXAxisLabels)
                    chartDataSet.xAxisLabels.add(obj.hourString());

                count++;
            }

            chartDataSet.chartEntries.add(chartEntry);
        }

        chartDataMap.put(column.id, chartDataSet);

        return chartDataSet;
    }

    /**
     * Fresh day rollup over all polled indexes, starting at the first polled index; null when
     * nothing is polled. Each call builds a new instance.
     */
    private ERestDARDayRollup actDayRollup(boolean isCurrent)
    {
        if (isEmpty(polledIndexes))
            return null;

        ERestDARDayRollup dayRollup = new ERestDARDayRollup(polledIndexes.get(0).getIndex());
        dayRollup.isCurrentDay = isCurrent;
        dayRollup.add(polledIndexes);
        dayRollup.preCalculate();

        return dayRollup;
    }

    /**
     * Hourly report: polled indexes rolled up per hour for the actual cells and, when future
     * indexes are shown, not-polled indexes rolled up per hour for the projected cells.
     */
    private FNTableData generateHourlyDARTable(List<ERestDARColumnDetail> columns, String darDate)
    {
        List<IDARObject> notpolledObjects;
        ERestDARHourlyRollup pollHourlySum;
        ERestDARDayRollup pollDailySum;
        ERestDARDayRollup notPollDailySum;

        if (!isEmpty(polledIndexes)) {
            pollDailySum = new ERestDARDayRollup(polledIndexes.get(0).getIndex());
            pollDailySum.isCurrentDay = isCurrentDay();
            pollHourlySum = pollDailySum.add(polledIndexes);
            pollDailySum.calculateForColumns(columns, darDate, false);

        } else {
            pollHourlySum = null;
            pollDailySum = null;
        }

        if (isShowFutureIndex()) {

            // drop the not polled indexes that still belong to the incomplete last polled hour
            notpolledObjects = notPolledIndexes;
            if (pollHourlySum != null) {
                // A rollup of size 3 drops the first not-polled entry and one of size 4 drops
                // none.
                int ignoreCnt = (4 - pollHourlySum.size());
                notpolledObjects = ignoreIndex(notpolledObjects, ignoreCnt, pollHourlySum.lastObjectIndex());
            }

            if (!isEmpty(notpolledObjects)) {
                notPollDailySum = new ERestDARDayRollup(notpolledObjects.get(0).getIndex());
                notPollDailySum.isCurrentDay = isCurrentDay();
                notPollDailySum.add(notpolledObjects);
                notPollDailySum.calculateForColumns(columns, darDate, true);

            } else {
                notPollDailySum = null;
            }

        } else {
            notPollDailySum = null;
        }

        return buildDARTable(columns, darDate, pollDailySum, pollDailySum != null ? pollDailySum.hourlyRollupList : new ArrayList<IDARObject>(),
                                                notPollDailySum, notPollDailySum != null ? notPollDailySum.hourlyRollupList : new ArrayList<IDARObject>());
    }

    /**
     * 15-minute report: cells are the raw indexes, and the rollups flagged as day rollups supply
     * the totals; the polled rollup is created even when nothing is polled, so its total is used
     * instead of 0.0.
     */
    private FNTableData generate15MinDARTable(List<ERestDARColumnDetail> columns, String darDate) {

        ERestDARHourlyRollup pollDailySum = new ERestDARHourlyRollup();
        pollDailySum.isDayRollup = true;
        pollDailySum.isCurrentDay = isCurrentDay();
        pollDailySum.addAll(polledIndexes);
        pollDailySum.calculateForColumns(columns, darDate, false);

        ERestDARHourlyRollup notPollDailySum;

        if (isShowFutureIndex()) {
            notPollDailySum = new ERestDARHourlyRollup();
            notPollDailySum.isDayRollup = true;
            notPollDailySum.isCurrentDay = isCurrentDay();
            notPollDailySum.addAll(notPolledIndexes);
            notPollDailySum.calculateForColumns(columns, darDate, true);
        } else
            notPollDailySum = null;

        return buildDARTable(columns, darDate, pollDailySum, polledIndexes, notPollDailySum, notPollDailySum != null ? notPolledIndexes : new ArrayList<IDARObject>());
    }

    /**
     * One row per column. Cells are the polled values, each followed by an ampersand when the
     * object asks for one, then the not-polled values, then a Projected Total cell when a
     * not-polled rollup exists; the fixed column shows the polled day total with the column title.
     * The header is filled from the first column's objects only.
     */
    private FNTableData buildDARTable(List<ERestDARColumnDetail> columns, String darDate, ERestDARRollup polledIndexesRollup, List<IDARObject> polledObjects, ERestDARRollup unPolledIndexesRollup, List<IDARObject> unPolledObjects)
    {
        List<FNTableRowGroup> tableRowGroups = new ArrayList<FNTableRowGroup>();
        FNTableRowGroup tableRowGroup = new FNTableRowGroup();
        FNTableRow headerRow = new FNTableRow();

        for (ERestDARColumnDetail column : columns) {
            boolean isEmptyHeader = headerRow.isEmptyHeader();

            FNTableRow row = new FNTableRow();

            // The report date string is the key passed to the column, which maps it to the DAR key
            // read from each object.
            String darKey = column.valueForKey(darDate, isCurrentDay());

            for (IDARObject obj : polledObjects) {
                FNUIEntity entity = new FNUIEntity();

                Object calculatedValue = obj.calcValueForConfNumb(darKey);
                entity.setTitle(column.formattedValueForKey(calculatedValue, darDate) + (obj.isShowAmpersand(column) ? "&" : ""));
                row.cells.add(entity);

                if (isEmptyHeader)
                    headerRow.cells.add(FNUIEntity.uiEntity(obj.timeString()));
            }

            Object polledValue;

            if (polledIndexesRollup != null)
                polledValue = polledIndexesRollup.calcValueForConfNumb(darKey);
            else
                polledValue = 0.0;

            FNUIEntity entity = new FNUIEntity();
            entity.setTitle(column.formattedValueForKey(polledValue, darDate));
            entity.setDetail1(column.titleForKey(darDate));
            row.fixColCell = entity;

            for (IDARObject obj : unPolledObjects) {
                FNUIEntity itemEntity = new FNUIEntity();

                Object calculatedValue = obj.calcValueForConfNumb(darKey);
                String title = "-";
                // Columns without a projection key show a dash in future cells.
                if (column.isProjKeyConfigured())
                    title = column.formattedValueForKey(calculatedValue, darDate) + (obj.isShowAmpersand(column) ? "&" : "");

                itemEntity.setTitle(title);

                row.cells.add(itemEntity);
                if (isEmptyHeader)
                    headerRow.cells.add(FNUIEntity.uiEntity(obj.timeString()));
            }

            if (unPolledIndexesRollup != null) {
                Object projectedVal;
                // Projected total is the not-polled total plus the polled total: 1200 actual and
                // 300 projected show 1500; columns without a projection key show 0.0.
                if (column.isProjKeyConfigured())
                    projectedVal = FNObjectUtil.doubleValue(unPolledIndexesRollup.calcValueForConfNumb(darKey)) + FNObjectUtil.doubleValue(polledValue);
                else
                    projectedVal = 0.0;

                FNUIEntity finalColEntity = new FNUIEntity();
                finalColEntity.setTitle(column.formattedValueForKey(projectedVal, darDate));
                row.cells.add(finalColEntity);

                if (isEmptyHeader)
                    headerRow.cells.add(FNUIEntity.uiEntity("Projected Total"));
            }

            tableRowGroup.tableRows.add(row);
        }

        headerRow.fixColCell = FNUIEntity.uiEntity("Day Total");
        tableRowGroups.add(tableRowGroup);

        return new FNTableData(headerRow, tableRowGroups);
    }

    /**
     * Fills the day rollup cache for each column with the dashboard keys, so later
     * dayRollupForColumn calls return the cached values.
     */
    public void calculateDashboard(List<ERestDARColumnDetail> columns)
    {
        for (ERestDARColumnDetail column : columns) {
            dayRollupForColumn(column, DARKeys.dashboardKeys());
        }
    }

    /**
     * True when an hourly or 15-minute column index lies past the last polled one: with a
     * quarterly bound of 17, index 18 is future and 17 is not. False when future indexes are
     * hidden or the bounds were never set.
     */
    public boolean isFutureIndex(int index, boolean isHourly)
    {
        if (!isShowFutureIndex())
            return false;

        if (isHourly) {
            if (hourlyFutureIndex != null && index > hourlyFutureIndex)
                return true;
        } else {
            if (quarterlyFutureIndex != null && index > quarterlyFutureIndex)
                return true;
        }

        return false;
    }

    /**
     * Parses the records into index records and appends them to the polled and not-polled lists,
     * so a second call on the same instance adds the entries again.
     */
    public void buildDARData(String[] headers, List<String> records)
    {
        int storeOpenInterval = selectedSite().storeOpenIndex;
        List<ERestDARIndexData> data = new ArrayList<ERestDARIndexData>();

        boolean isCurrentDay = isCurrentDay();

        int count = 0;
        for (String entry : records) {

            // The limit of -1 keeps trailing empty fields; each record needs at least as many
            // fields as there are headers for the lookup below.
            String[] entries = entry.split(",", -1);
            // Records are taken in time order from store open: the first is the store open index,
            // each next one follows it.
            int index = count + storeOpenInterval;

            ERestDARIndexData indexData = new ERestDARIndexData(index);
            indexData.isCurrentDay = isCurrentDay;

            int i = 0;
            for (String header : headers) {
                indexData.darDataMap.put(header, entries[i]);
                i++;
            }

            data.add(indexData);
            count++;
        }

        FNListSort.sort(data, "index");

        Integer lastPolledIndex = null;

        // Other days leave the bound null, so every record counts as polled.
        if (isCurrentDay)
            lastPolledIndex = lastPolledIndexForCurrentDay(data);

        for (ERestDARIndexData object : data) {
            if (lastPolledIndex != null && object.getIndex() > lastPolledIndex) {
                // Future records are dropped rather than kept when future indexes are hidden.
                if (isShowFutureIndex())
                    notPolledIndexes.add(object);

            } else {
                polledIndexes.add(object);
            }
        }

        FNListSort.sort(notPolledIndexes, "index");
        FNListSort.sort(polledIndexes, "index");
    }

    /**
     * True only when both lists are empty; DARHelper then keeps its previous data.
     */
    public boolean isEmpty()
    {
        return FNObjectUtil.isEmpty(polledIndexes) && FNObjectUtil.isEmpty(notPolledIndexes);
    }
}
