package com.android.foundation.ui.component.table.models;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNUtil;

import java.util.List;

/**
 * Table model: a header row and groups of rows. Row and column -1 stand for the header row and
 * the fixed column. While a search result is set (searchRowGroups) the table shows it instead of
 * rowGroups.
 */
public class FNTableData {

    public FNTableRow headerRow;
    public List<FNTableRowGroup> rowGroups;
    public List<FNTableRowGroup> searchRowGroups;
    private LayoutParams layoutParams;

    public FNTableData(FNTableRow headerRow, List<FNTableRowGroup> rowGroups) {
        this.headerRow = headerRow;
        this.rowGroups = rowGroups;
    }

    public void setLayoutParams(LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * A search result replaces rowGroups even when it is empty, so an empty result shows no rows;
     * only null brings back the full table.
     */
    private List<FNTableRowGroup> shownGroups() {
        return searchRowGroups != null ? searchRowGroups : rowGroups;
    }

    public int totalRowCount() {
        int count = 0;
        for (FNTableRowGroup group : shownGroups()) {
            count += group.rowCount();
        }
        return count;
    }

    /**
     * The header row's cells set how many moving columns the table has.
     */
    public int movingHeaderCount() {
        return headerRow.cells.size();
    }

    public FNUIEntity headerFor(int column) {
        // Column -1 gives fixColCell, which may be null; any other column must lie within
        // headerRow.cells.
        return column == -1 ? headerRow.fixColCell : headerRow.cells.get(column);
    }

    /**
     * Returns the group whose header sits at this row, or the table row found there.
     */
    private Object itemAt(int row) {
        for (FNTableRowGroup group : shownGroups()) {
            if (group.grpHeaderRow != null) {
                if (row == 0) return group;
                row--;
            }
            int size = group.isGroupCollapsed ? 0 : group.tableRows.size();
            if (row < size) return group.tableRows.get(row);
            row -= size;
        }
        // Past the last row; isRowGroup is then false and rowFor returns null.
        return null;
    }

    public boolean isRowGroup(int row) {
        return itemAt(row) instanceof FNTableRowGroup;
    }

    public FNTableRowGroup rowGroupFor(int row) {
        // Throws ClassCastException unless isRowGroup(row) is true.
        return (FNTableRowGroup) itemAt(row);
    }

    public FNTableRow rowFor(int row) {
        // Throws ClassCastException when a group header sits at this row.
        return (FNTableRow) itemAt(row);
    }

    /**
     * Column width in pixels; column -1 is the fixed column.
     */
    public int widthFor(int column) {
        // setLayoutParams must have run first; widths stay 0 until setColumnWidths is called.
        return toPx(column == -1 ? layoutParams.fixedColumnWidth : layoutParams.columnWidth);
    }

    /**
     * Row height in pixels; row -1 is the header row.
     */
    public int heightFor(int row) {
        if (row == -1) return toPx(layoutParams.headerHeight);
        // Walks the groups on every call, so the cost grows with the row number.
        return toPx(isRowGroup(row) ? layoutParams.rowGroupHeight : layoutParams.rowHeight);
    }

    private static int toPx(int dp) {
        return FNUtil.getPixelFromDip(FNApplicationHelper.application(), dp);
    }

    /**
     * Row heights and column widths of a table, in dp.
     */
    public static class LayoutParams {
        int headerHeight;
        int rowGroupHeight;
        int rowHeight;
        int fixedColumnWidth;
        int columnWidth;

        /**
         * Column widths start at 0; setColumnWidths sets them.
         */
        public LayoutParams(int headerHeight, int rowGroupHeight, int rowHeight) {
            this.headerHeight = headerHeight;
            this.rowGroupHeight = rowGroupHeight;
            this.rowHeight = rowHeight;
        }

        public void setColumnWidths(int fixedColumnWidth, int columnWidth) {
            this.fixedColumnWidth = fixedColumnWidth;
            this.columnWidth = columnWidth;
        }
    }
}
