/*
 * Gives a screen the list-view helpers it needs through default methods, so an implementer
 * supplies only the list view id, the root view, the swipe listener and the search hooks. Each
 * helper finds the FNListView by getListViewResId inside getView and does nothing, or returns a
 * default, when it is missing. The loadAltaListView overloads chain down to one method that sets
 * the adapter, divider, search, pull-to-refresh and empty page. The adapter calls back into
 * createRow and createHeader to draw rows.
 */
package com.android.foundation.ui.helper;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.ui.adapter.FNListAdapter;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;

import java.util.ArrayList;

public interface FNListViewImpl extends FNListAdapter.FNListRowCreator {

    FNListView.SwipeRefreshListener getSwipeRefreshListener();

    int getListViewResId();

    void enableSearch(boolean enableSearch);

    void enableSearch();

    void resetSearch();

    View getView();

    default Context getContext() {
        return FNApplicationHelper.application().getContext();
    }

    /**
     * The adapter calls this three-argument form; it draws the row through the two-argument
     * createRow and then selects that position in the list.
     */
    @Override
    default void createRow(View view, Object item, int position) {
        createRow(view, item);
        setListItemPosition(position);
    }

    @Override
    default <T> void createRow(View view, T item) {
    }

    @Override
    default void createHeader(View view, Object item) {
        // Headers and rows share one row layout: a header shows headerContainer and hides
        // rowContainer, so a row binder has to reverse both.
        view.findViewById(R.id.headerContainer).setVisibility(View.VISIBLE);
        view.findViewById(R.id.rowContainer).setVisibility(View.GONE);
    }

    default int emptyPageImage() {
        return R.drawable.icon_no_data;
    }

    default String emptyPageText() {
        return FNStringUtil.getStringForID(R.string.noData);
    }

    default FNListView getListView() {
        // Null when the root view is not there yet or has no such id, which is the case every
        // helper below checks for.
        return getView() != null ? (FNListView) getView().findViewById(getListViewResId()) : null;
    }

    default <T> FNListAdapter setListAdapter(ArrayList<T> items, int rowLayout) {
        return setListAdapter(items, rowLayout, false);
    }

    default <T> FNListAdapter setListAdapter(ArrayList<T> items, int rowLayout, boolean isGroupedArray) {
        // Search is turned on only for a non-empty list; the new adapter is returned, not attached
        // to any list view.
        enableSearch(FNObjectUtil.isNonEmpty(items));

        return new FNListAdapter(getContext(), items, this, rowLayout, isGroupedArray);
    }

    default <T> void loadAltaListView(int rowLayout, ArrayList<T> items) {
        // By default lists get pull-to-refresh and search and are not grouped.
        loadAltaListView(rowLayout, items, true, true);
    }

    default <T> void loadAltaListView(int rowLayout, ArrayList<T> items, boolean enablePullToRefresh, boolean enableSearch) {
        loadAltaListView(rowLayout, items, enablePullToRefresh, enableSearch, false);
    }

    default <T> void loadAltaListView(int rowLayout, ArrayList<T> items, boolean enablePullToRefresh, boolean enableSearch, boolean isGroupedArray) {
        FNListView listView = getListView();

        if (listView == null) {
            return;
        }

        setListViewAdapter(rowLayout, items, isGroupedArray);

        // The default divider is applied after the adapter, so callers that want a different
        // divider must set it afterwards.
        listView.setDefaultDivider();

        if (enableSearch) {
            enableSearch();
        }

        listView.setEnablePullToRefresh(enablePullToRefresh);

        if (enablePullToRefresh) {
            // The swipe listener is attached only when pull-to-refresh is on.
            listView.setSwipeRefreshListener(getSwipeRefreshListener());
        }

        listView.setEmptyViewText(FNUIUtil.getDrawable(emptyPageImage()), emptyPageText());

    }

    default void changeListBgColor(int bgResID) {
        FNListView listView = getListView();

        if (listView != null) {
            listView.changeBgColor(bgResID);
        }
    }

    default void notifyListItemDateSetChanged() {
        FNListView listView = getListView();

        if (listView != null) {
            listView.notifyDataSetChanged();
        }
    }

    default int getListFirstVisiblePosition() {
        FNListView listView = getListView();

        return listView != null ? listView.getFirstVisibleItemPosition() : 0;
    }

    default <T> void setListViewAdapter(int rowLayout, ArrayList<T> items) {
        setListViewAdapter(rowLayout, items, false);
    }

    default FNListAdapter getListViewAdapter() {
        FNListView listView = getListView();

        return listView != null ? listView.getAdapter() : null;
    }

    default <T> void setListViewAdapter(int rowLayout, ArrayList<T> items, boolean isGroupedArray) {
        FNListView listView = getListView();

        // A null list returns early and keeps any previous adapter; an empty list still installs
        // an adapter, with search turned off.
        if (listView == null || items == null) {
            return;
        }

        enableSearch(FNObjectUtil.isNonEmpty(items));

        listView.setEmptyViewText(FNUIUtil.getDrawable(emptyPageImage()), emptyPageText());
        listView.setAdapter(rowLayout, items, this, isGroupedArray);
    }

    default <T> ArrayList<T> listViewItems() {
        ArrayList<T> items = new ArrayList<>();

        FNListView listView = getListView();
        // When there is no list view a new empty list is returned instead of null.
        return listView != null ? listView.getItems() : items;
    }

    default void resetListViewSearch() {
        FNListView listView = getListView();

        if (listView != null) {
            listView.resetSearch();
        }

        // The screen's own search reset runs even when no list view is found.
        resetSearch();
    }

    default void setListViewDivider(int color, int height) {
        FNListView listView = getListView();

        if (listView != null) {
            listView.setDivider(color, height);
        }

    }

    default <T> void setListViewItems(ArrayList<T> items) {
        FNListView listView = getListView();
        if (listView == null) {
            return;
        }

        // Search stays available only while the new items are non-empty, and the empty page is
        // reset to the standard image and text before the items are replaced.
        enableSearch(FNObjectUtil.isNonEmpty(items));
        listView.setEmptyViewText(FNUIUtil.getDrawable(emptyPageImage()), emptyPageText());
        listView.setItems(items);
    }

    default void setListViewChoiceMode(int choiceMode) {
        FNListView listView = getListView();

        if (listView != null) {
            listView.setChoiceMode(choiceMode);
        }
    }

    default void setListItemPosition(int position) {
        FNListView listView = getListView();

        // Negative positions are ignored and leave the selection as it is.
        if (listView != null && position >= 0) {
            listView.setSelection(position);
        }
    }

    default void setListItemClickListener(AdapterView.OnItemClickListener listener) {
        FNListView listView = getListView();

        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    default void setListViewExtraComp(View view) {
        FNListView listView = getListView();

        if (listView != null) {
            listView.setExtraComp(view);
        }
    }

    default void stopListViewRefresh() {
        FNListView listView = getListView();

        if (listView != null) {
            listView.stopRefeshing(true);
        }
    }

    default void startSearch(String searchString, boolean isEventFired) {
        FNListView listView = getListView();

        if (listView != null) {
            // A blank search shows the normal empty page, while a non-blank one shows the
            // no-result icon and the search message, before the list is filtered.
            boolean isEmpty = FNObjectUtil.isEmptyStr(searchString);
            listView.setEmptyViewText(FNUIUtil.getDrawable(isEmpty ? emptyPageImage() : R.drawable.icon_no_result),
                    isEmpty ? emptyPageText() : getContext().getString(R.string.no_data_search));
            listView.filterTxt(searchString);
        }

    }
}
