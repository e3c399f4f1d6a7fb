package com.android.foundation.ui.component.table.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows shown together, under an optional group header row; a collapsed group shows only its
 * header.
 */
public class FNTableRowGroup {

    public FNTableRow grpHeaderRow;
    public List<FNTableRow> tableRows = new ArrayList<>();
    public boolean isGroupCollapsed;

    /**
     * Table rows this group takes: its header, if any, plus its rows unless collapsed.
     */
    int rowCount() {
        // Must count rows the same way FNTableData.itemAt steps through them, or totals and
        // lookups disagree.
        return (grpHeaderRow != null ? 1 : 0) + (isGroupCollapsed ? 0 : tableRows.size());
    }
}
