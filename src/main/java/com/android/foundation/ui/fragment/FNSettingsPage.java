package com.android.foundation.ui.fragment;

import android.view.View;

import com.android.foundation.R;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.model.FNMenuItem;
import com.android.foundation.util.FNUIUtil;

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
        loadAltaListView(R.layout.slider_row, application().settingsMenuArray(), false, false);
    }

    @Override
    protected void setAccessibility() {
    }

    @Override
    public void createRow(View rowView, Object item) {
        FNMenuItem menu = (FNMenuItem) item;
        ((FNTextView) rowView.findViewById(R.id.sliderChildTextView)).setText(menu.getTitle());

        FNImageView imageView = rowView.findViewById(R.id.sliderChildIcon);
        FNFontViewField iconView = rowView.findViewById(R.id.sliderFwIcon);
        if (menu.isFontAwesomeIcon()) {
            imageView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setText(menu.fwIconID());
        } else {
            imageView.setImageDrawable(FNUIUtil.getDrawable(menu.getIcon()));
            imageView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        }

        // The menu id in the tag is what execute() navigates to.
        View rowContainer = rowView.findViewById(R.id.rowContainer);
        rowContainer.setTag(menu.getId());
        rowContainer.setOnClickListener(this);
    }

    @Override
    public void execute(View view) {
        getHostActivity().navigateToMenu((String) view.getTag(), false);
    }
}
