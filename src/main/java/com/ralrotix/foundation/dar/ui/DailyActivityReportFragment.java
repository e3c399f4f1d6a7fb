package com.ralrotix.foundation.dar.ui;

import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.dar.DARHelper;
import com.ralrotix.foundation.dar.ERestDAREnum;
import com.ralrotix.foundation.dar.ERestDARSetup;
import com.ralrotix.foundation.dar.ERestPDFSetup;
import com.ralrotix.foundation.dar.demo.LoadTask;
import com.android.foundation.FNDate;
import com.android.foundation.asyncworker.IAsyncCallback;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNSelectionPopup;
import com.android.foundation.ui.component.FNTextSwitch;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.table.FNTable;
import com.android.foundation.ui.component.table.adapters.FNTableAdapter;
import com.android.foundation.ui.component.table.models.FNTableData;
import com.android.foundation.ui.component.table.models.FNTableRow;
import com.android.foundation.ui.component.table.models.FNTableRowGroup;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNTimeUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the daily activity report table and lets the user download the configured PDF reports.
 */
public class DailyActivityReportFragment extends DARFragment implements FNTableAdapter.FNTableCellCreator {

    private FNTextView lastAccessedTxt, noRecord;
    private FNTextSwitch hourlySwitch;
    private List<FNUIEntity> pdfList;
    private FNCardView pdfViewerCardView;
    private FNFontViewField iconPdf;
    private FNTable dailyActivityRptTable;
    /**
     * Holds the report picks kept across the permission request so permissionGranted can build
     * them.
     */
    private List<FNUIEntity> selectItems = new ArrayList<>();
    /**
     * True shows hourly columns; false shows one column per polled index.
     */
    private boolean isHourlyView = true;

    /**
     * {@inheritDoc}
     * Gives the screen layout resource id.
     *
     * @return Fragment layout.
     */
    @Override
    protected int fragmentLayout() {
        return R.layout.fragment_daily_activity_report;
    }

    /**
     * {@inheritDoc}
     * Initialize all the related view components data and set the listeners objects.
     * The app bar title is updated already.
     */
    @Override
    protected void loadView() {
        // Starts the timed auto refresh before the views are bound.
        initBackgroundTask();
        //when opened from store ranking or labor dashboard, load the report data right away
        if (application().lastClickedMenu.getId().equalsIgnoreCase(FNStringUtil.getStringForID(R.string.RES_STORE_RANKING)) ||
                application().lastClickedMenu.getId().equalsIgnoreCase(FNStringUtil.getStringForID(R.string.RES_MENU_LABOR_DASHBOARD))) {
            // Opened from another screen, this is the report table rather than the dashboard, so
            // tile calculation is skipped.
            willReloadBackScreen = true;
            isDashboard = false;
            makeServerCommunication(true);
        }
        addDateRangeComp(((LinearLayout) findViewById(R.id.dateCompContainer)), FNStringUtil.getStringForID(R.string.app_name));
        noRecord = (FNTextView) findViewById(R.id.noRecord);
        enableSwaping(false);
        dailyActivityRptTable = (FNTable) findViewById(R.id.daily_activity_rpt_table);
        pdfViewerCardView = (FNCardView) findViewById(R.id.pdfViewerCardView);
        iconPdf = (FNFontViewField) findViewById(R.id.icon_pdf);
        hourlySwitch = (FNTextSwitch) findViewById(R.id.hourlySwitch);
        lastAccessedTxt = (FNTextView) findViewById(R.id.last_accessed_txt);
    }

    /**
     * {@inheritDoc}
     * Sets up listeners for the layout components.
     */
    @Override
    protected void setClickListeners() {
        pdfViewerCardView.setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     * Binds the activity data model to the view components for display/usage
     */
    @Override
    protected void dataToView() {
        // An empty model shows only a message: no data when ETK is on, otherwise the
        // ETK-not-activated notice.
        if (DARHelper.isEmpty()) {
            lastAccessedTxt.setVisibility(View.GONE);
            dailyActivityRptTable.setVisibility(View.GONE);
            iconPdf.setVisibility(View.GONE);
            pdfViewerCardView.setVisibility(View.GONE);
            hourlySwitch.setVisibility(View.GONE);
            noRecord.setText(FNStringUtil.getStringForID(isETKActivated() ? R.string.noData : R.string.etk_not_activated));
            noRecord.setVisibility(View.VISIBLE);
        } else {
            noRecord.setVisibility(View.GONE);
            lastAccessedTxt.setVisibility(View.VISIBLE);
            dailyActivityRptTable.setVisibility(View.VISIBLE);
            pdfViewerCardView.setVisibility(View.VISIBLE);
            iconPdf.setVisibility(View.VISIBLE);
            hourlySwitch.setVisibility(View.VISIBLE);
            lastAccessedTxt.setText(FNStringUtil.getStringForID(R.string.updated_of, DARHelper.getBNEDARData().lastPolledTime()));
            hourlySwitch.setRightTxt(R.string.mm);
            hourlySwitch.setLeftTxt(R.string.hh);
            hourlySwitch.setOnSwitchChangeListener(new FNTextSwitch.OnSwitchChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    isHourlyView = isChecked;
                    hourlySwitch.changeSwitchColor(R.color.green_color, R.color.green_color);
                    // Each toggle rebuilds the whole table in the new granularity.
                    loadTable(DARHelper.getBNEDARData().dailyActivityReportTable(ERestDAREnum.KEY1.toString(), isHourlyView));
                }
            }, false);
            hourlySwitch.setChecked(isHourlyView);
        }
    }

    /**
     * Renders all the data to given table layout.
     * @param tableData represents the table model.
     */
    private void loadTable(FNTableData tableData) {
        FNUIUtil.setBackgroundRect(pdfViewerCardView, android.R.color.white, getDimension(R.dimen._25dp));
        // Tablets get larger row and header sizes than phones.
        FNTableData.LayoutParams params = new FNTableData.LayoutParams(ersApplication().isTablet() ? 60 : 40, 0, application().isTablet() ? 90 : 60);
        params.setColumnWidths(ersApplication().isTablet() ? 180 : 120, ersApplication().isTablet() ? 100 : 80);
        tableData.setLayoutParams(params);
        dailyActivityRptTable.setAdapter(new FNTableAdapter(getHostActivity(), tableData, R.layout.daily_act_table_row_column_layout, this));
        // Scrolls so the latest polled column sits at the right edge of the screen.
        dailyActivityRptTable.scrollTo(scrollColumns(tableData.widthFor(-1), tableData.widthFor(0)), 0);
    }

    /**
     * @return The scrolling reference points x coordinate for moving column that should be placed right after the fixed column.
     */
    private int scrollColumns(int columnWidth, int defaultColWidth) {
        if (DARHelper.isEmpty()) return 0;
        int columnCount = DARHelper.getBNEDARData().polledIndexesCount();
        if (isHourlyView) {
            // In hourly view four polled indexes make one column, rounded up: 10 indexes give 3
            // columns.
            columnCount = columnCount / 4;
            if (DARHelper.getBNEDARData().polledIndexesCount() % 4 != 0) {
                columnCount++;
            }
        }
        // Example: 3 columns of 80 px, 1080 px screen and 120 px fixed column gives 240 - 1080 +
        // 120 = -720.
        return columnCount * defaultColWidth - application().getResources().getDisplayMetrics().widthPixels + columnWidth;
    }

    /**
     * {@inheritDoc}
     * Sets up accessibility for the view elements.
     */
    @Override
    protected void setAccessibility() {
        ERestDARSetup darSetup = currentUser().laborDashboardSetup;
        // The PDF card and switch stay hidden without data or without a dashboard setup.
        if (DARHelper.isEmpty() || darSetup == null) {
            pdfViewerCardView.setVisibility(View.GONE);
            hourlySwitch.setVisibility(View.GONE);
        } else {
            hourlySwitch.setVisibility(View.VISIBLE);
            pdfViewerCardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * {@inheritDoc}
     * Creates a visible header cell in the table.
     * @param cell represents the header cell model.
     * @param convertView represents the header cell view.
     * @param isFixedCol indicates whether the cell to be rendered is in the fixed column or the moving column.
     * @param colIndex refers to the column index.
     */
    @Override
    public View createTblHdrCell(FNUIEntity cell, View convertView, boolean isFixedCol, int colIndex) {
        LinearLayout containerLayout = convertView.findViewById(R.id.headerLayoutView);
        containerLayout.setVisibility(View.VISIBLE);
        int left = isFixedCol ? getDimensionInt(R.dimen._10dp) : 0;
        containerLayout.setPadding(left, 0, 0, 0);
        containerLayout.setGravity(isFixedCol ? (Gravity.START | Gravity.CENTER_VERTICAL) : Gravity.CENTER);
        FNTextView hdrRowTitleTxt = convertView.findViewById(R.id.tableColumns);
        hdrRowTitleTxt.setText(cell.getTitle());
        containerLayout.setBackgroundColor(FNUIUtil.getColor(isFixedCol ? R.color.fixed_col : R.color.moving_col));
        return convertView;
    }

    /**
     * {@inheritDoc}
     * Creates a visible table cell in the row.
     * @param row represents the row object that contains the model
     * @param convertView represents the cell object.
     * @param isFixedCol indicates whether the cell to be rendered is in the fixed column or the moving column.
     * @param rowIndex refers to the row index.
     * @param colIndex  refers to the column index
     */
    @Override
    public View createTblRowCell(FNTableRow row, View convertView, boolean isFixedCol, int rowIndex, int colIndex) {
        LinearLayout containerLayout = convertView.findViewById(R.id.bodyLayoutView);
        containerLayout.setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.subHeaderLayoutView).setVisibility(View.GONE);
        View headerLayout = convertView.findViewById(R.id.headerLayoutView);
        headerLayout.setVisibility(View.GONE);
        FNTextView bodyRowTitleTxt = convertView.findViewById(R.id.bodyRowTitle);
        // Moving cells are indexed by column position within the row's cells list.
        FNUIEntity cell = isFixedCol ? row.fixColCell : row.cells.get(colIndex);
        bodyRowTitleTxt.setText(cell.getTitle());
        // Columns past the last polled index get the muted color so future hours stand apart.
        bodyRowTitleTxt.setTextColor(isFixedCol ? Color.DKGRAY : FNUIUtil.getColor(!DARHelper.getBNEDARData().isFutureIndex(colIndex, isHourlyView)  ? R.color.text_color : R.color.fixed_col));
        containerLayout.setGravity(isFixedCol ? (Gravity.START | Gravity.CENTER_VERTICAL) : Gravity.CENTER);
        int left = isFixedCol ? getDimensionInt(R.dimen._10dp) : 0;
        containerLayout.setPadding(left, 0, 0, 0);
        FNTextView bodyRowTitleDesTxt = convertView.findViewById(R.id.bodyRowTitleDes);
        bodyRowTitleDesTxt.setVisibility(isFixedCol ? View.VISIBLE : View.GONE);
        if (isFixedCol) {
            bodyRowTitleDesTxt.setText(row.fixColCell.getDetail1());
            // Fixed and moving columns use offset colors so alternate rows stay distinguishable.
            containerLayout.setBackgroundColor(FNUIUtil.getColor(rowIndex % 2 == 0 ? R.color.table_even_col : R.color.table_odd_col));
        } else {
            containerLayout.setBackgroundColor(FNUIUtil.getColor(rowIndex % 2 == 0 ? android.R.color.white : R.color.table_even_col));
        }
        return convertView;
    }

    /**
     * {@inheritDoc}
     * Group cells are not customised; the given view is returned unchanged.
     * @param cell    represents the group model.
     * @param convertView represents the view of cell.
     * @param isFixedCol indicates whether the cell is in the fixed column or the moving column.
     * @param colGrpIndex refers to the column group index.
     * @param barNo refers to the bar number.
     */
    @Override
    public View createTblGrpCell(FNTableRowGroup cell, View convertView, boolean isFixedCol, int colGrpIndex, int barNo) {
        return convertView;
    }

    /**
     * {@inheritDoc}
     * Invoked when a click happens on a registered view.
     * @param originalView represents the original view that has been clicked.
     */
    @Override
    public void execute(View originalView) {
        if (originalView.getId() == R.id.pdfViewerCardView) {
            openSectionPopup(pdfList());
        }
    }

    /**
     * Checks if the required permission is granted.
     */
    private void checkPermission() {
        // Request code 500 must match the check in permissionGranted.
        getHostActivity().requestPermission(500);
    }

    /**
     * {@inheritDoc}
     * Generates the selected report once the permission requested in {@link #checkPermission()} is granted.
     */
    @Override
    public void permissionGranted(int requestCode) {
        if (requestCode == 500) {
            generateReport(selectItems);
        }
    }

    /**
     * Generates a report for the given period and task.
     * @param pdfItems represents the list of pdf files.
     */
    private void generateReport(List<FNUIEntity> pdfItems) {
        String id = null, fileName = null;
        // Only the last picked item is used; earlier picks are overwritten.
        for (FNUIEntity cell : pdfItems) {
            fileName = cell.getDetail1();
            id = cell.getTitle();
        }
        // Both are null when nothing was picked, so no download is started.
        if (id == null || fileName == null) {
            FNUIUtil.showToast(getString(R.string.plz_make_alteast_one_selection));
            return;
        }
        // Builds download/<reportId>/<store>/<yyyyMMdd> with org, contact and hourly flag as query
        // values.
        String resource = FNUtil.combineUrl("download", id, selectedSite().id,
                FNDateUtil.formatedDate(getSelectedDate(), "yyyyMMdd")
                        + "?orgname=" + Uri.encode(currentUser().laborDashboardSetup.rptOrgName) + "&contactname="
                        + Uri.encode(currentUser().laborDashboardSetup.permissionContactName)
                        + "&ishourly=" + ((isHourlyView) ? true : false));
        // Outside the ERS URL mode the download path is prefixed with restClk and the schema.
        if(!currentUser().useERSUrlForRalrotixDar) {
            resource = FNUtil.combineUrl("restClk", schemaName(),
                    resource);
        }
        new LoadTask(new IAsyncCallback() {
            @Override
            public void postExecute(Object result) {
                File file = (File) result;
                if (file != null && file.exists()) {
                    FNFileUtil.openFile(file, FNFileUtil.mimeType(file.getName()));
                } else {
                    FNUIUtil.showToast(DailyActivityReportFragment.this.getString(R.string.noData));
                }
            }

            @Override
            public Object onExecute(Object... object) {
                return null;
            }
        }).execute(ersApplication().darRestUrls(), resource, fileName + ".pdf");
    }

    /**
     * Opens the popup section.
     * @param items a list of popup items.
     */
    private void openSectionPopup(List<FNUIEntity> items) {
        // With a single report the picker is skipped and the one item is downloaded straight away.
        if (currentUser().laborDashboardSetup.pdfReportsArray.size() == 1) {
            selectItems = items;
            checkPermission();
        } else {
            FNSelectionPopup popup = new FNSelectionPopup(getContext(), items, true) {
                @Override
                public void onDismiss(List<FNUIEntity> selectedItems, List<FNUIEntity> partialItems, List<FNUIEntity> pdfReportsItems) {
                    pdfList = pdfReportsItems;
                    selectItems = selectedItems;
                    checkPermission();
                }
            };
            popup.setHeaderTitle(getString(R.string.select_report));
            popup.show();
        }
    }

    /**
     * @return the list of PDF reports configured in the labor dashboard setup.
     */
    private List<FNUIEntity> pdfList() {
        // Rebuilt from the setup on every tap, replacing any list kept from a previous popup.
        pdfList = new ArrayList<>();
        for (ERestPDFSetup reportIds : currentUser().laborDashboardSetup.pdfReportsArray) {
            FNUIEntity record = new FNUIEntity();
            record.setDetail1(reportIds.friendlyName);
            record.setTitle(reportIds.id);
            pdfList.add(record);
        }
        return pdfList;
    }

    /** {@inheritDoc}. **/
    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /** {@inheritDoc}. **/
    @Override
    public boolean isSelectedDateNavAllowed(FNDate fnDate, boolean shouldToast) {
        // Dates after the store's current business day are refused, with a toast when asked for.
        if (FNTimeUtil.isStoreFutureDate(fnDate, selectedSite().storeOpenIndex)) {
            if (shouldToast) {
                showNoFutureNavToast();
            }
            return false;
        }
        return super.isSelectedDateNavAllowed(fnDate, shouldToast);
    }

    /** {@inheritDoc}. **/
    @Override
    public void onDataLoaded() {
        dataToView();
        setAccessibility();
        onStopRefresh();
    }

    /** {@inheritDoc}. **/
    @Override
    public void onHttpSuccess(IHTTPReq serviceAction, FNHttpResponse response) {
        // Any response handled here is for the report table, so dashboard tile calculation is
        // turned off first.
        isDashboard = false;
        super.onHttpSuccess(serviceAction, response);
    }

    /** {@inheritDoc}. **/
    @Override
    public boolean showSiteName() {
        return true;
    }
}
