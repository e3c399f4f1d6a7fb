package com.android.foundation.ui.component.table.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * What {@link com.android.foundation.ui.component.table.FNTable} asks of its adapter. Row -1 is
 * the header row and column -1 the fixed column; sizes are in pixels.
 */
public interface ITableAdapter {

    int getRowCount();

    int getColumnCount();

    int getWidth(int column);

    int getHeight(int row);

    int getItemViewType(int row, int column);

    /**
     * Count of distinct values getItemViewType can return.
     */
    int getViewTypeCount();

    /**
     * Called for row -1 and column -1 as well, so the header row and the fixed column get views
     * from here too.
     */
    View getView(int row, int column, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
