/*
 * Shows the vendor items from the "eoVendorItemList" argument as a list of summary rows with
 * description, usage count, report unit, dollar value and identifier. Tapping a row passes its
 * position to the owning ItemFragment, reached as this fragment's target, which swaps this list
 * for the detail page.
 */
package com.ralrotix.zipinventory.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.zipinventory.R;
import com.ralrotix.zipinventory.entity.EOStorageLocation;
import com.ralrotix.zipinventory.entity.EOVendorItem;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;

public class ItemSummaryFragment extends ERSFragment {

    private ArrayList<EOVendorItem> eoVendorItemArrayList;
    private EOStorageLocation eoStorageLocation;
    private ItemFragment itemFragment;
    /**
     * Row to scroll to once the list is shown; read as an int argument.
     */
    private int searchItemPos;

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }

    @Override
    public boolean showSiteName() {
        return true;
    }

    @Override
    public boolean showVoiceSearch() {
        return true;
    }

    @Override
    public boolean showCameraSearch() {
        return true;
    }

    @Override
    protected void getArgs() {
        this.eoVendorItemArrayList = getParcelableArrayList("eoVendorItemList");
        this.searchItemPos = getArgsInt("searchItemPos");
    }

    @Override
    protected void loadView() {
    }

    @Override
    protected void setClickListeners() {
    }

    @Override
    protected void setAccessibility() {
        // Shows the owning ItemFragment's calculator button while the summary is displayed.
        getItemFragment().setCalculatorVisibility(View.VISIBLE);
    }

    @Override
    protected void dataToView() {
        loadAltaListView(R.layout.item_summary_row, this.eoVendorItemArrayList, false, true);
        setListViewDivider(android.R.color.transparent, 0);
        // Jumps to the stored row only when isEmpty reports the position as set.
        if (!isEmpty(this.searchItemPos)) {
            setListItemPosition(this.searchItemPos);
        }
    }

    @Override
    public void execute(View source) {

    }

    @Override
    public void createRow(View view, Object object, int position) {
        EOVendorItem tempVendorItem = (EOVendorItem) object;
        FNTextView currentCountTxt = view.findViewById(R.id.currentCount);
        FNTextView rptUnitTxt = view.findViewById(R.id.rptUnit);
        FNTextView valueInDollar = view.findViewById(R.id.inventoryValue);
        FNTextView currentTotalCount = view.findViewById(R.id.itemName);
        FNTextView vendorId = view.findViewById(R.id.itemVendorID);

        currentTotalCount.setText(tempVendorItem.description);
        // Both the dollar value and the usage count, the latter converted to text first, go
        // through encloseNegativeValue before display.
        valueInDollar.setText(FNUtil.encloseNegativeValue(tempVendorItem.actUsageDollar));
        rptUnitTxt.setText(" : ".concat(tempVendorItem.rptUnitDesc));

        String totalCount = String.valueOf(tempVendorItem.actUsageCount);
        currentCountTxt.setText(" : ".concat(FNUtil.encloseNegativeValue(totalCount)));
        // The identifier line comes from the vitIdenNo format string filled with getIdenNo().
        vendorId.setText(getString(R.string.vitIdenNo, tempVendorItem.getIdenNo()));
        // click listener for rows
        view.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View v) {
                // Each row's listener captures the position it was created for, which becomes the
                // detail page's starting item.
                openItemDetailFragment(position);
            }
        });
    }

    /**
     * Passes the row position both as "position" and, as text, as "searchItemPos"; openDetailPage
     * merges these over the ItemFragment's own arguments. Without an ItemFragment target nothing
     * opens, but the list search is still reset.
     */
    private void openItemDetailFragment(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        ItemFragment tempItemFragment;
        bundle.putString("searchItemPos", String.valueOf(position));
        tempItemFragment = (ItemFragment) getTargetFragment();
        if (tempItemFragment != null) {
            tempItemFragment.openDetailPage(bundle);
        }
        resetListViewSearch();
    }

    /**
     * Looks up the target once and caches it; the result stays null while the target is not an
     * ItemFragment.
     */
    private ItemFragment getItemFragment() {
        if (this.itemFragment == null && getTargetFragment() instanceof ItemFragment) {
            this.itemFragment = (ItemFragment) getTargetFragment();
        }
        return this.itemFragment;
    }

    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent data) {
        super.updateOnResult(requestCode, resultCode, data);
    }
}
