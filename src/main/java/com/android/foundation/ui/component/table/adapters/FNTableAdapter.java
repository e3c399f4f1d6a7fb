/*
 * Adapts an FNTableData model to a two-dimensional table view. Row and column counts, widths and
 * heights are read straight from the model. getView uses the row index to choose a header,
 * row-group or plain-row cell, and hands the building of that cell to an FNTableCellCreator. The
 * Filterable filter builds a filtered list of row groups and stores it in the model's
 * searchRowGroups. It then notifies the registered DataSetObservers and the optional
 * FilterResultCallBack.
 */
package com.android.foundation.ui.component.table.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.android.foundation.ui.component.table.models.FNTableData;
import com.android.foundation.ui.component.table.models.FNTableRow;
import com.android.foundation.ui.component.table.models.FNTableRowGroup;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNObjectUtil;

import java.util.ArrayList;

public class FNTableAdapter implements ITableAdapter, Filterable {

    private Context context;
    private FNTableData tableData;
    /**
     * Layout resource inflated for every cell when no view can be reused; the same layout serves
     * all three view types.
     */
    private int tableCellRes;
    /**
     * Created lazily by getFilter, so repeated calls return the same Filter instance.
     */
    private FNListFilter tableViewFilter;
    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    private FNTableCellCreator cellCreator;
    /**
     * The three view types that getViewTypeCount counts; keep that method's return value in step
     * with these constants.
     */
    private static final int HEADER = 0, ROW_GROUP = 1, ROW = 2;

    public FNTableAdapter(Context context, FNTableData tableData, int tableCellRes, FNTableCellCreator cellCreator) {
        this.context = context;
        this.tableData = tableData;
        this.tableCellRes = tableCellRes;
        this.cellCreator = cellCreator;
    }

    @Override
    public int getRowCount() {
        return tableData.totalRowCount();
    }

    @Override
    public int getColumnCount() {
        return tableData.movingHeaderCount();
    }

    @Override
    public int getWidth(int column) {
        return tableData.widthFor(column);
    }

    @Override
    public int getHeight(int row) {
        return tableData.heightFor(row);
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Row -1 denotes the header row, so any column in it, including the fixed column -1, is a
        // header cell.
        if (row == -1) return HEADER;
        else if (tableData.isRowGroup(row)) return ROW_GROUP;
        else return ROW;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {

        // Without a creator no cell can be built, so the recycled view is returned as is, which
        // can be null.
        if (null == cellCreator) return convertView;

        View view = null;
        // Below Lollipop a fresh view is always inflated and convertView is ignored, so no views
        // are reused there.
        if (null == convertView || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view = LayoutInflater.from(context).inflate(tableCellRes, parent, false);
        } else {
            view = convertView;
        }

        // Column -1 marks the fixed (non-scrolling) column, reported to the creator as isFixed.
        boolean isFixed = column == -1;

        switch (getItemViewType(row, column)) {
            case HEADER:
                return cellCreator.createTblHdrCell(tableData.headerFor(column), view, isFixed, column);
            case ROW_GROUP:
                return cellCreator.createTblGrpCell(tableData.rowGroupFor(row), view, isFixed, row, column);
            case ROW:
                return cellCreator.createTblRowCell(tableData.rowFor(row), view, isFixed, row, column);
        }

        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidated();
    }

    @Override
    public Filter getFilter() {
        if (tableViewFilter == null)
            tableViewFilter = new FNListFilter();
        return tableViewFilter;
    }

    private class FNListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence filter) {
            FilterResults result = new FilterResults();
            ArrayList<FNTableRowGroup> searchRowGroups = new ArrayList<FNTableRowGroup>();
            // For a non-empty filter each group is rebuilt as a new FNTableRowGroup that shares
            // the original's collapse flag and header row but holds its own list of kept rows. The
            // originals in tableData.rowGroups stay unchanged.
            if (!FNObjectUtil.isEmpty(filter)) {
                for (FNTableRowGroup rowGroup : tableData.rowGroups) {
                    FNTableRowGroup item = new FNTableRowGroup();
                    item.isGroupCollapsed = rowGroup.isGroupCollapsed;
                    item.grpHeaderRow = rowGroup.grpHeaderRow;
                    item.tableRows = new ArrayList<>();
                    for (FNTableRow row : rowGroup.tableRows) {
                        if (row.equals(filter)) {
                            item.tableRows.add(row);
                        }
                    }
                    // Groups left with no matching rows are dropped entirely rather than shown as
                    // empty groups.
                    if (FNObjectUtil.isNonEmpty(item.tableRows))
                        searchRowGroups.add(item);
                }
            } else {
                // An empty or null filter yields a shallow copy of every row group, which restores
                // the unfiltered table.
                searchRowGroups = new ArrayList<FNTableRowGroup>(tableData.rowGroups);
            }
            result.values = searchRowGroups;
            result.count = searchRowGroups.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence filterString, FilterResults searchResult) {

            ArrayList<FNTableRowGroup> searchResults;
            // A zero count stores an empty list instead of casting the result values.
            if (searchResult.count > 0) {
                searchResults = (ArrayList<FNTableRowGroup>) searchResult.values;
            } else {
                searchResults = new ArrayList<FNTableRowGroup>();
            }
            tableData.searchRowGroups = searchResults;
            // Observers receive both a changed and an invalidated notification, in that order.
            notifyDataSetChanged();
            notifyDataSetInvalidated();

            // The callback is optional; it receives the filter text and the number of groups kept,
            // not the number of rows.
            if (filterResultCallBack != null) {
                filterResultCallBack.onFilterComplete(filterString, searchResults.size());
            }
        }
    }

    private FilterResultCallBack filterResultCallBack;

    public FilterResultCallBack getFilterResultCallBack() {
        return filterResultCallBack;
    }

    public void setFilterResultCallBack(FilterResultCallBack filterResultCallBack) {
        this.filterResultCallBack = filterResultCallBack;
    }

    public interface FilterResultCallBack {
        void onFilterComplete(CharSequence charSequence, int count);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public interface FNTableCellCreator {
        View createTblHdrCell(FNUIEntity header, View convertView, boolean isFixed, int column);

        View createTblGrpCell(FNTableRowGroup rowGroup, View convertView, boolean isFixed, int row, int column);

        View createTblRowCell(FNTableRow row, View convertView, boolean isFixed, int row1, int column);
    }
}
