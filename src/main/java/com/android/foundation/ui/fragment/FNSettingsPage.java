package com.android.foundation.ui.fragment;

import android.view.View;

import com.android.foundation.R;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.model.FNMenuItem;

/**
 * Lists the settings menu items (the settings menu asset); a tap opens the item like a drawer
 * menu item.
 */
public class FNSettingsPage extends FNFragment {

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void loadView() {
    }

    @Override
    protected void setClickListeners() {
    }

    @Override
    protected void dataToView() {
        // Rows are built again from settingsMenuArray on every dataToView.
        loadAltaListView(R.layout.slider_row, application().settingsMenuArray(), false, false);
    }

    @Override
    protected void setAccessibility() {
    }

    @Override
    public void createRow(View rowView, Object item) {
        // The menu id in the tag is what execute() navigates to.
        SlideFragment.bindMenuRow(rowView, (FNMenuItem) item, this);
    }

    @Override
    public void execute(View view) {
        // The tag must be the String menu id set in createRow, or the cast fails.
        getHostActivity().navigateToMenu((String) view.getTag(), false);
    }
}
