package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.foundation.R;
import com.android.foundation.ui.adapter.FNListAdapter;
import com.android.foundation.util.FNUIUtil;

import java.util.ArrayList;

/**
 * List of rows built by an {@link FNListAdapter}, inside a pull-to-refresh layout, with an image
 * and text shown while the list is empty and an optional extra view above the list. Search goes
 * through the adapter's filter.
 */
public class FNListView extends LinearLayout {

    public interface SwipeRefreshListener {
        /**
         * Called when the user pulls the list down to refresh it.
         */
        void onRefresh();

        /**
         * Called by the host when the refresh has finished.
         */
        void onStopRefresh();
    }

    private final ListView listView;
    private final FNSwipeRefreshLayout swipeRefreshLayout;
    private final ImageView emptyImage;
    private final FNTextView emptyText;
    private View extraComp;
    private FNListAdapter adapter;

    public FNListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout content = new FrameLayout(context);
        // Height 0 with weight 1 gives the list area all the height the extra view above leaves.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        listView = new ListView(context);
        // ListView saves its state only when it has an id, so the id keeps the scroll position
        // across recreation.
        listView.setId(R.id.listView1);
        swipeRefreshLayout = new FNSwipeRefreshLayout(context);
        // The list is the only child of the swipe layout, so a pull at the top of the list starts
        // a refresh.
        swipeRefreshLayout.addView(listView);
        content.addView(swipeRefreshLayout);

        LinearLayout emptyView = new LinearLayout(context);
        emptyView.setOrientation(VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        emptyImage = new ImageView(context);
        emptyText = new FNTextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyView.addView(emptyImage);
        emptyView.addView(emptyText);
        // Added after the swipe layout, so it draws on top of it within the frame.
        content.addView(emptyView);
        // The list shows the empty view whenever its adapter has no rows.
        listView.setEmptyView(emptyView);
    }

    public <T> void setAdapter(int rowLayout, ArrayList<T> items, FNListAdapter.FNListRowCreator rowCreator) {
        setAdapter(rowLayout, items, rowCreator, false);
    }

    /**
     * A new adapter replaces the old one; with isFastScrollEnabled the list gets the fast-scroll
     * thumb with the adapter's letter sections.
     */
    public <T> void setAdapter(int rowLayout, ArrayList<T> items, FNListAdapter.FNListRowCreator rowCreator, boolean isFastScrollEnabled) {
        adapter = new FNListAdapter(getContext(), items, rowCreator, rowLayout, isFastScrollEnabled);
        // The same flag goes to the adapter and the list, so the letter sections and the thumb
        // come and go together.
        listView.setFastScrollEnabled(isFastScrollEnabled);
        listView.setAdapter(adapter);
    }

    public FNListAdapter getAdapter() {
        return adapter;
    }

    /**
     * The rows now shown (after any search); empty before an adapter is set.
     */
    public <T> ArrayList<T> getItems() {
        // Before an adapter is set, each call returns a new empty list, so changes made to it are
        // lost.
        return adapter != null ? adapter.getItems() : new ArrayList<>();
    }

    public <T> void setItems(ArrayList<T> items) {
        // Needs an adapter; before setAdapter this throws.
        adapter.setItems(items);
    }

    public void notifyDataSetChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Shows only the rows that match the text; an empty text shows every row again.
     */
    public void filterTxt(String text) {
        // Android's Filter runs in the background, so the rows change after this returns.
        if (adapter != null) adapter.getFilter().filter(text);
    }

    public void resetSearch() {
        filterTxt(null);
    }

    public void setEmptyViewText(Drawable image, String text) {
        emptyImage.setImageDrawable(image);
        emptyText.setText(text);
    }

    public void setEnablePullToRefresh(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setSwipeRefreshListener(SwipeRefreshListener listener) {
        // Only onRefresh is bound to the pull gesture; onStopRefresh is left for the host to call.
        swipeRefreshLayout.setOnRefreshListener(listener::onRefresh);
    }

    /**
     * Hides the refresh spinner when stop is true; false keeps it spinning.
     */
    public void stopRefeshing(boolean stop) {
        // The argument is inverted: stopRefeshing(false) keeps the spinner showing.
        swipeRefreshLayout.setRefreshing(!stop);
    }

    public void setDefaultDivider() {
        setDivider(R.color.light_gray_color, FNUIUtil.getDimensionInt(R.dimen._1dp));
    }

    /**
     * colorRes is a color resource (0 for none); height is in pixels.
     */
    public void setDivider(int colorRes, int height) {
        // A colour of 0 gives a transparent divider.
        listView.setDivider(new ColorDrawable(colorRes != 0 ? FNUIUtil.getColor(colorRes) : 0));
        // Set after the drawable, because ListView.setDivider resets the height to the drawable's
        // own.
        listView.setDividerHeight(height);
    }

    /**
     * color is a resolved color value.
     */
    public void changeBgColor(int color) {
        listView.setBackgroundColor(color);
    }

    public int getFirstVisibleItemPosition() {
        return listView.getFirstVisiblePosition();
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setChoiceMode(int choiceMode) {
        listView.setChoiceMode(choiceMode);
    }

    /**
     * Shows the view above the list, in place of any extra view shown before.
     */
    public void setExtraComp(View view) {
        // Only the latest extra view is tracked, so each call removes the one before it.
        if (extraComp != null) removeView(extraComp);
        extraComp = view;
        // Index 0 puts the view above the list area.
        addView(view, 0);
    }
}
