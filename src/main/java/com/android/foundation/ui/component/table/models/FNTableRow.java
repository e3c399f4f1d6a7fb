package com.android.foundation.ui.component.table.models;

import com.android.foundation.ui.model.FNUIEntity;

import java.util.ArrayList;

/**
 * One table row: the cell of the fixed (non-scrolling) column and the cells of the moving
 * columns, in column order.
 */
public class FNTableRow {

    public FNUIEntity fixColCell;
    public ArrayList<FNUIEntity> cells = new ArrayList<>();

    /**
     * True while no moving cell has been added, which is how a header row still to be filled is
     * recognised.
     */
    public boolean isEmptyHeader() {
        return cells.isEmpty();
    }

    /**
     * Table search passes the typed text here: the row matches when any of its cells matches it
     * (see {@link FNUIEntity#equals(Object)}).
     */
    @Override
    public boolean equals(Object filter) {
        // Any argument other than text falls back to identity, as in Object.
        if (!(filter instanceof CharSequence)) return super.equals(filter);
        if (fixColCell != null && fixColCell.equals(filter)) return true;
        // Null cells are skipped and never match.
        for (FNUIEntity cell : cells) {
            if (cell != null && cell.equals(filter)) return true;
        }
        return false;
    }
}
