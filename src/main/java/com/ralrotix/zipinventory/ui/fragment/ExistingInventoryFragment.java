/*
 * Lists past inventories for a chosen date range and lets the user open one or start a new count.
 * getRequest sends "getInventoryList" with the range ends; onHttpSuccess stores the
 * BNEExistingInventory, then dataToView sorts its list by business date and hands it to the base
 * list loader, which calls createRow for each row. Tapping a row stores app data and opens the
 * store locations menu, read from an asset file, through FNFragmentLoader; the footer button opens
 * TakeInventoryFragment. When no range is set, it defaults to the fourteen days before today
 * through today. A result of 102 carrying willReloadOnBack reloads the page.
 */
package com.ralrotix.zipinventory.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.zipinventory.R;
import com.ralrotix.zipinventory.bean.BNEExistingInventory;
import com.ralrotix.zipinventory.bean.BNEInventory;
import com.android.foundation.FNDate;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNMenuComp;
import com.android.foundation.ui.model.FNMenuItem;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;

import java.util.ArrayList;

public class ExistingInventoryFragment extends ERSFragment {
    private BNEExistingInventory bneExistingInventory;
    private FNButton addInventoryBtn;
    /**
     * Caches a row's text views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class ListItemViewHolder {
        FNTextView exInventoryDate;
        FNTextView exInvCountFreq;
        FNTextView inventoryDollar;
        FNTextView dollarVariance;
        FNTextView percentVariance;
    }
    /**
     * Computed once, when the fragment object is created; setDateOnHdr applies it whenever either
     * end of the range is unset. Example: on day 20 of a month this is day 6.
     */
    private FNDate preStartDate = currentDate().offSetDay(-14);

    protected void loadView() {
        findViewById(R.id.dateCompContainer).setBackgroundColor(FNUIUtil.getColor(R.color.bg_color));
        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.dateCompContainer);
        headerLayout.setVisibility(View.VISIBLE);
        // The inventory header is inflated and attached directly into the date container made
        // visible above.
        LayoutInflater.from(getContext()).inflate(R.layout.inventory_header, headerLayout, true);
        LinearLayout extraLayout = (LinearLayout) findViewById(R.id.datepartView);
        addInventoryBtn = (FNButton) findViewById(R.id.submitButton);
        // The date range picker is placed in the date part view with the range prompt as its
        // label.
        addDateRangeComp(extraLayout, FNStringUtil.getStringForID(R.string.select_date_range), false, true);
        addInventoryBtn.setText(FNStringUtil.getStringForID(R.string.add_new_inventory));
    }

    @Override
    protected void setClickListeners() {
        addInventoryBtn.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        // The footer stays hidden until inventory data has loaded; execute reads countFreqArray
        // from that data.
        findViewById(R.id.footerLayout).setVisibility(isEmpty(bneExistingInventory) ? View.GONE : View.VISIBLE);
        findViewById(R.id.cancelButton).setVisibility(View.GONE);
    }

    @Override
    protected void dataToView() {
        // Nothing is listed until a response has been stored.
        if (isEmpty(bneExistingInventory)) return;
        ArrayList<BNEInventory> inventoryList = bneExistingInventory.inventoryList;
        // The list is sorted by its busiDate key before it reaches the list view, so row positions
        // follow that order.
        FNListSort.sort(inventoryList, "-busiDate");
        loadAltaListView(R.layout.existing_inv_item, inventoryList, true, false);
        setListViewDivider(android.R.color.transparent, 0);
    }

    /**
     * With both ends selected, the selected date is sent as startBusiDate and the end date as
     * endBusiDate. Example: day 6 to day 20 sends start day 6 and end day 20. Without an end date,
     * the single selected date is sent as endBusiDate and startBusiDate is null.
     */
    @Override
    public FNHttpRequest getRequest() {
        FNHttpRequest httpRequest = ersApplication().initRequest("getInventoryList", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        FNDate p_endBusiDate = isEmpty(getSelectedEndDate()) ? getSelectedDate() : getSelectedEndDate();
        httpRequest.addToObjectHash("endBusiDate", p_endBusiDate.toCustFormat());
        httpRequest.addToObjectHash("startBusiDate", !isEmpty(getSelectedEndDate()) ? getSelectedDate().toCustFormat() : null);
        httpRequest.setResultEntityType(BNEExistingInventory.class);
        return httpRequest;
    }

    @Override
    public void createRow(View v, Object o, int pos) {
        final BNEInventory bneInventory = (BNEInventory) o;
        ListItemViewHolder listItemViewHolder = getListItemViewHolder(v);
        listItemViewHolder.exInventoryDate.setText(bneInventory.fnBusiDate().toHeaderFormat());
        listItemViewHolder.exInvCountFreq.setText(bneInventory.countFreqID);
        listItemViewHolder.inventoryDollar.setText(bneInventory.getInventoryDollar());
        listItemViewHolder.dollarVariance.setText(bneInventory.getDollarVariance());
        listItemViewHolder.percentVariance.setText(bneInventory.percentVariance);
        // Each row's listener captures its own inventory, so a recycled view opens the item it
        // currently shows.
        v.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                redirectToStrLocations(bneInventory);
            }
        });
    }

    /**
     * Reads the menu from the str_locations_menu.json asset on every call. Only components with an
     * empty hideUserKey go into activeComponentArray, while componentArray still holds all of
     * them.
     */
    private FNMenuItem menuOption() {
        FNMenuItem fnMenuItem = (FNMenuItem) FNFileUtil.assetFileToObject("str_locations_menu.json", FNMenuItem.class);
        fnMenuItem.activeComponentArray = new ArrayList<>();
        for (FNMenuComp menuComp : fnMenuItem.componentArray) {
            if (isEmptyStr(menuComp.hideUserKey)) {
                fnMenuItem.activeComponentArray.add(menuComp);
            }
        }
        return fnMenuItem;
    }

    private void redirectToStrLocations(BNEInventory inventory) {
        application().storeAppData("menuID", 1);
        // Marks the data dirty; ReportDialog's submit sets the same key back to false.
        application().storeAppData("isDirty", true);
        Bundle bundle = new Bundle();
        FNMenuItem fnMenuItem = menuOption();
        bundle.putString("exCountFreqID", inventory.countFreqID);
        bundle.putString("exBusiDate", inventory.fnBusiDate().toCustFormat());
        bundle.putParcelable("picker_menu", fnMenuItem);
        // The header reads as the count frequency followed by the inventory string resource.
        bundle.putString("headerTxt", inventory.countFreqID.
                concat(FNStringUtil.getStringForID(R.string.inventory)));
        // Every component, including the hidden ones, gets the same bundle, so whichever screen
        // the loader opens sees the chosen frequency and business date.
        for (FNMenuComp comp : fnMenuItem.componentArray) {
            comp.bundle = bundle;
        }
        getHostActivity().updateFragment(new FNFragmentLoader(), bundle, true, false);
    }

    /**
     * TakeInventoryFragment gets the frequency list under "exInvTypeArray" here, while the
     * dashboard passes it under "reportArray".
     */
    public void execute(View v) {
        if (v.getId() == addInventoryBtn.getId()) {
            application().storeAppData("menuID", 1);
            TakeInventoryFragment takeInventoryFragment = new TakeInventoryFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("exInvTypeArray", bneExistingInventory.countFreqArray);
            bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.take_inventory));
            getHostActivity().updateFragment(takeInventoryFragment, bundle);
        }
    }

    /**
     * If either end is missing, it shows the default range, preStartDate to today, and stores both
     * ends so the next getRequest sends them. Otherwise it shows the range the user chose.
     */
    @Override
    protected void setDateOnHdr() {
        if (selectedDateTextView != null) {
            if (isEmpty(getSelectedDate()) || isEmpty(getSelectedEndDate())) {
                selectedDateTextView.setText(dateRange(preStartDate, currentDate()));
                setSelectedEndDate(currentDate());
                setSelectedDate(preStartDate);
            } else {
                selectedDateTextView.setText(dateRange(getSelectedDate(), getSelectedEndDate()));
            }
        }
    }

    /**
     * Formats a range as both dates in date-selection form, joined by " - ".
     */
    private static String dateRange(FNDate fnStartDate, FNDate fnEndDate) {
        return fnStartDate.toDateSelection() + " - " + fnEndDate.toDateSelection();
    }

    /**
     * The first call for a row builds the holder and stores it in the view's tag; later calls
     * reuse that tag.
     */
    private ListItemViewHolder getListItemViewHolder(View parentView) {
        if (parentView.getTag() == null) {
            ListItemViewHolder listItemViewHolder = initListItems(parentView);
            parentView.setTag(listItemViewHolder);
            return listItemViewHolder;
        } else return (ListItemViewHolder) parentView.getTag();
    }

    private ListItemViewHolder initListItems(View v) {
        ListItemViewHolder viewHolder = new ListItemViewHolder();
        viewHolder.exInventoryDate = (FNTextView) v.findViewById(R.id.invExistingDate);
        viewHolder.exInvCountFreq = (FNTextView) v.findViewById(R.id.invTypeName);
        viewHolder.inventoryDollar = (FNTextView) v.findViewById(R.id.dollarInventoryValue);
        viewHolder.dollarVariance = (FNTextView) v.findViewById(R.id.dollarVarianceValue);
        viewHolder.percentVariance = (FNTextView) v.findViewById(R.id.variancePerValue);
        return viewHolder;
    }

    /**
     * Only result 102 with willReloadOnBack set reloads the list and skips the base handling; any
     * other result goes to the base class.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null && resultCode == 102 && intent.getBooleanExtra("willReloadOnBack", false)) {
            reloadPage();
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    public void onHttpSuccess(IHTTPReq httpRequest, FNHttpResponse httpResponse) {
        if ("getInventoryList".equals(httpRequest.actionId())) {
            super.onHttpSuccess(httpRequest, httpResponse);
            bneExistingInventory = (BNEExistingInventory) httpResponse.resultObject();
            dataToView();
            setAccessibility();
        }
    }

    @Override
    protected boolean isDateRange() {
        return true;
    }

    @Override
    public boolean isGlobalDateSelection() {
        return false;
    }

    @Override
    public boolean showSiteName() {
        return true;
    }
}
