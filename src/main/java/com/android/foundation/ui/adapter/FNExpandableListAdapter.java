package com.android.foundation.ui.adapter;

import android.view.View;

import com.android.foundation.ui.model.FNUIEntity;

/**
 * Home of the row-builder contract for expandable lists, whose group rows are FNUIEntity headers.
 */
public class FNExpandableListAdapter {

    public interface ExpandableListCreator {
        /**
         * convertView is the row to fill, and childData is that row's child item.
         */
        void createChildRow(View convertView, Object childData);

        /**
         * isExpanded lets the header show whether its group is open.
         */
        void createHeaderRow(View convertView, FNUIEntity uiEntity, boolean isExpanded);
    }
}
