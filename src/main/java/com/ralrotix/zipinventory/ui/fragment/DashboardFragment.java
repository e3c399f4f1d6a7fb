/*
 * Builds the dashboard screen from a BNEDashboardData fetched by the page-load "dashBoardData"
 * request; onHttpSuccess stores the result and then runs dataToView and setAccessibility.
 * dataToView fills the inventory dropdown with the count frequency descriptions. Choosing one
 * calls setDashBoardData, which finds the report with the same description, keeps its categories
 * with non-zero actual usage and draws them as a pie chart with a matching color legend grid. When
 * there is no data, no report matches or no category has usage, the no-data text is shown and the
 * chart is hidden. The take-inventory tile opens TakeInventoryFragment with the frequency
 * descriptions.
 */
package com.ralrotix.zipinventory.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.zipinventory.R;
import com.ralrotix.zipinventory.bean.BNEDashboardData;
import com.ralrotix.zipinventory.bean.BNEReport;
import com.ralrotix.zipinventory.charting.charts.PieChart;
import com.ralrotix.zipinventory.charting.data.PieData;
import com.ralrotix.zipinventory.charting.data.PieDataSet;
import com.ralrotix.zipinventory.charting.data.PieEntry;
import com.ralrotix.zipinventory.charting.formatter.PercentFormatter;
import com.ralrotix.zipinventory.entity.EOCategory;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNDropDownG;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNTileView;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashboardFragment extends ERSFragment {

    private PieChart pieChart;
    private GridView legendsGridView;
    private FNTextView reportTypeView;
    private FNTextView dateView;
    private FNDropDownG inventoryDropDown;
    /**
     * Null until the dashBoardData response arrives; reportArray(), the tile visibility and the
     * dropdown contents all depend on it.
     */
    private BNEDashboardData bneDashboardData;
    private FNTileView createInvTile;
    private FNTextView noDataView;

    /**
     * Every view field is null until this lookup runs, and the other methods use these fields
     * without null checks.
     */
    protected void loadView() {
        pieChart = (PieChart) findViewById(R.id.pieChart);
        legendsGridView = (GridView) findViewById(R.id.legendsGridView);
        reportTypeView = (FNTextView) findViewById(R.id.reportType);
        dateView = (FNTextView) findViewById(R.id.dateView);
        createInvTile = (FNTileView) findViewById(R.id.createInvTile);
        inventoryDropDown = (FNDropDownG) findViewById(R.id.inventoryType);
        createInvTile.changeDirection(0);
        noDataView = (FNTextView) findViewById(R.id.noData);
    }

    protected void setClickListeners() {
        createInvTile.setOnClickListener(this);
        // The selected entity's detail1 holds a frequency description, as set by
        // fnuiEntityArrayList, and it is matched against the report descriptions.
        inventoryDropDown.setSpinnerListener(fnuiEntity -> setDashBoardData(fnuiEntity.getDetail1()));
    }

    protected void setAccessibility() {
        // The take-inventory tile is shown only once dashboard data exists, since execute reads
        // its countFreqArray.
        createInvTile.setVisibility(isNonEmpty(bneDashboardData) ? View.VISIBLE : View.GONE);
        createInvTile.hideCountField();
        pieChart.setUsePercentValues(true);

    }

    /**
     * Runs after each dashBoardData response. With no data it shows the no-data text and hides the
     * chart, but leaves the dropdown and legend grid as they were. Otherwise it refills the
     * dropdown and shows the legend grid. The chart itself is drawn only when a selection reaches
     * setDashBoardData. An empty report list resets the header to the no-report and not-available
     * texts.
     */
    protected void dataToView() {
        noDataView.setVisibility(View.GONE);
        createInvTile.setTitle(R.string.take_inventory);
        createInvTile.setTitleColor(R.color.dark_gray_color);
        createInvTile.setImageResource(R.drawable.inventory);
        if (isEmpty(bneDashboardData)) {
            noDataView.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.GONE);
            return;
        }
        inventoryDropDown.setItems(fnuiEntityArrayList());
        legendsGridView.setVisibility(View.VISIBLE);

        if (isEmpty(reportArray())) {
            resetChartData();
        }
    }

    public FNHttpRequest getRequest() {
        FNHttpRequest httpRequest = ersApplication().initRequest("dashBoardData", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        httpRequest.setResultEntityType(BNEDashboardData.class);
        return httpRequest;
    }

    /**
     * Only the take-inventory tile is handled, matched by its view id.
     */
    public void execute(View v) {
        if (v.getId() == createInvTile.getId()) {
            application().storeAppData("menuID", 0);
            Bundle bundle = new Bundle();
            bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.take_inventory));
            // The frequency descriptions are passed under the "reportArray" key, not the report
            // objects themselves.
            bundle.putStringArrayList("reportArray", bneDashboardData.countFreqArray);
            updateFragment(new TakeInventoryFragment(), bundle);
        }
    }

    /**
     * A blank description returns early and leaves the view unchanged. Otherwise the match against
     * report descriptions ignores case, and the first matching report wins. reportArray() gives an
     * empty list while no data is loaded, so the loop then finds nothing and the chart is reset.
     * Example: selecting "Weekly" with reports "Daily" and "weekly" matches the second one.
     */
    private void setDashBoardData(String description) {
        if (isEmptyStr(description)) return;
        boolean breakLoop = false;
        for (int i = 0; i < reportArray().size(); i++) {
            if (description.equalsIgnoreCase(reportArray().get(i).description)) {
                ArrayList<EOCategory> categorys = new ArrayList<>();
                for (EOCategory category : reportArray().get(i).rptCategoryArray) {
                    float actualUsagePct = category.getActUsagePct();
                    // The exact float comparison drops only categories at exactly zero usage; a
                    // small value such as 0.001 is kept and drawn as a thin slice.
                    if (actualUsagePct != 0.00f) {
                        categorys.add(category);
                    }
                }
                if (isEmpty(categorys)) {
                    noDataView.setVisibility(View.VISIBLE);
                    pieChart.setVisibility(View.GONE);
                    legendsGridView.setVisibility(View.GONE);
                } else {
                    pieChart.setVisibility(View.VISIBLE);
                    legendsGridView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    setChartData(categorys);
                }

                // The header text and the business date are updated even when every category was
                // filtered out and the no-data text is showing.
                reportTypeView.setText(description.concat(getString(R.string.report)));
                dateView.setText(reportArray().get(i).fnBusiDate().toHeaderFormat());
                breakLoop = true;
                break;
            }
        }
        // No report matched the description, so the chart and legend are hidden and the header
        // falls back to its no-report texts.
        if (!breakLoop) {
            resetChartData();
        }
    }

    private void resetChartData() {
        noDataView.setVisibility(View.VISIBLE);
        pieChart.setVisibility(View.GONE);
        reportTypeView.setText(R.string.no_report);
        dateView.setText(R.string.not_available);
        legendsGridView.setVisibility(View.GONE);
    }

    /**
     * Builds one dropdown entity per frequency description, carrying the description in detail1
     * for the spinner listener.
     */
    private ArrayList<FNUIEntity> fnuiEntityArrayList() {
        ArrayList<FNUIEntity> fnuiEntities = new ArrayList<>();
        for (String desc : bneDashboardData.countFreqArray) {
            FNUIEntity fnuiEntity = new FNUIEntity();
            fnuiEntity.setDetail1(desc);
            fnuiEntities.add(fnuiEntity);
        }
        return fnuiEntities;
    }

    /**
     * Builds three lists that follow the order of items: slice values, colors and names. The pie
     * and the legend grid both read these lists by index, so slice i and legend cell i share the
     * same color and label.
     */
    private void setChartData(ArrayList<EOCategory> items) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colorList = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++)
            entries.add(new PieEntry(items.get(i).getActUsagePct(), i));
        for (int i = 0; i < items.size(); i++) {
            // A color string that Color.parseColor rejects, or one that is missing, falls back to
            // dark gray, so the color list always has one entry per item.
            try {
                colorList.add(Color.parseColor(items.get(i).color));
            } catch (Exception e) {
                colorList.add(Color.DKGRAY);
            }
        }
        for (int i = 0; i < items.size(); i++)
            nameList.add(items.get(i).description);

        PieDataSet dataSet = new PieDataSet(entries, "");
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        pieChart.setData(data);
        pieChart.getLegend().setEnabled(false);
        data.setValueTextColor(Color.BLACK);
        dataSet.setValueLinePart1OffsetPercentage(90.f);
        dataSet.setValueLinePart1Length(0.55f);
        dataSet.setValueLinePart2Length(0.2f);
        dataSet.setValueTextColor(Color.BLACK);
        dataSet.setSliceSpace(1f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieChart.setExtraTopOffset(5f);
        pieChart.setExtraBottomOffset(5f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleRadius(45f);
        pieChart.setHoleRadius(45f);
        dataSet.setColors(colorList);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.DKGRAY);
        pieChart.animateXY(1400, 1400);
        // "from" and "to" pair the map keys with the legend view ids, but the getView override
        // binds both views itself, so the maps mainly set the number of legend cells.
        final String[] from = {"name", "colors"};
        int[] to = {R.id.legendName, R.id.legendColor};
        List<Map<String, String>> entityList = new ArrayList<>();
        int range = nameList.size();
        for (int i = 0; i < range; i++) {
            Map<String, String> fillMaps = new HashMap<>();
            fillMaps.put(from[0], nameList.get(i));
            fillMaps.put(from[1], String.valueOf(colorList.get(i)));
            entityList.add(fillMaps);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(FNApplicationHelper.application(), entityList, R.layout.legend_item, from, to) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A legend row is inflated only when there is no recycled view; a recycled row is
                // simply rebound to the new position.
                if (isEmptyView(convertView)) {
                    LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.legend_item, null);
                }
                View view = convertView.findViewById(R.id.legendColor);
                // Each swatch is a rounded rectangle in its slice's color, taken straight from
                // colorList rather than from the map's string value.
                GradientDrawable shape = FNUIUtil.getRectShape(colorList.get(position), 20);
                FNUIUtil.setBackground(shape, view);
                FNTextView itemName = convertView.findViewById(R.id.legendName);
                itemName.setText(nameList.get(position));
                return convertView;
            }
        };
        legendsGridView.setAdapter(simpleAdapter);
    }

    /**
     * Gives an empty list while no dashboard data is loaded, so the loops and isEmpty checks in
     * this class find nothing instead of failing.
     */
    private ArrayList<BNEReport> reportArray() {
        return (bneDashboardData != null) ? bneDashboardData.reportArray : new ArrayList<>();
    }

    public boolean onBackPressed() {
        moveTaskToBack();
        return false;
    }

    public boolean showSiteName() {
        return true;
    }

    @Override
    public void onHttpSuccess(IHTTPReq httpRequest, FNHttpResponse httpResponse) {
        // Responses with any other action id are ignored entirely and skip the base handler as
        // well.
        if ("dashBoardData".equals(httpRequest.actionId())) {
            super.onHttpSuccess(httpRequest, httpResponse);
            bneDashboardData = (BNEDashboardData) httpResponse.resultObject();
            dataToView();
            setAccessibility();
        }
    }

    protected int fragmentLayout() {
        return R.layout.dashboard_fragment;
    }

}
