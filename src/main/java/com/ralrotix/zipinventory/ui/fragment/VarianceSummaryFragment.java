/*
 * Shows the variance items of one inventory category as a list. The items come from the server's
 * "varianceItems" action, which is given the date, count frequency, category key and actual-data
 * flag from the fragment's arguments and state. Each successful response is stored, reduced to
 * items with a non-zero dollar variance when that option is on, sorted and handed to the list
 * view, whose rows open a per-item variance report. The filter screen changes the actual-data and
 * non-zero flags and then triggers a fresh request. The sort popup reorders the list already
 * shown, in place, without a request.
 */
package com.ralrotix.zipinventory.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.zipinventory.R;
import com.ralrotix.zipinventory.bean.BNEVarianceSummary;
import com.ralrotix.zipinventory.entity.EOVarianceSortElement;
import com.ralrotix.zipinventory.entity.EOVendorItem;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNSelectionPopup;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.fragment.FilterPageFragment;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class VarianceSummaryFragment extends ERSFragment{
    /**
     * Last server result; null until the first successful response and replaced by each reload.
     */
    private BNEVarianceSummary bneVarianceSummary;
    private ArrayList<EOVendorItem> vendorItemArr;
    /**
     * Subset of the response items with a non-zero dollar variance, rebuilt on each response. It
     * is left empty when showNonZero is false, so it only holds data while that flag is set.
     */
    private ArrayList<EOVendorItem> nonZeroVendorItemArr = new ArrayList<>();
    private String countFreq,busiDate,categoryName;
    private Long categoryPK;
    /**
     * isActualData is sent with every request and passed to the item report; showNonZero picks
     * which of the two arrays the list shows. Both start true and change only in the filter
     * callback.
     */
    private boolean isActualData = true,showNonZero=true;
    /**
     * Primary key of the chosen sort option; 1 matches the sort key dataToView applies and is the
     * option pre-checked in the popup.
     */
    private long selectedSortedPK = 1;
    private LinearLayout widgetsContainer,dateCompContainer;
    private FNImageView filter,sort;
    private FNTextView inventoryTitle;
    /**
     * Built lazily by getList, then replaced by whatever the filter screen returns, so the user's
     * checked choices survive reopening the filter.
     */
    private ArrayList<FilterPageFragment.FilterCategory> list;
    private ArrayList<EOVarianceSortElement> eoVarianceSortElements;
    private ArrayList<EOVarianceSortElement> filterElements;
    private ArrayList<EOVarianceSortElement> nonZeroFilterElements;
    /**
     * Sort options as last saved by the popup; null until the popup is first opened.
     */
    private List<FNUIEntity> sortByList;

    @Override
    protected void getArgs() {
        // These keys must match what the opening screen puts in the bundle; countFreqID and
        // busiDate are also forwarded unchanged to the request and to the item report.
        categoryName=getArgsString("categoryName");
        categoryPK  = getArgsLong("categoryPK");
        countFreq   = getArgsString("countFreqID");
        busiDate    = getArgsString("busiDate");
    }

    @Override
    protected void loadView() {
        // Starts the "varianceItems" load; its result is handled in onHttpSuccess, which uses the
        // filter and sort views found below.
        makeServerCommunication(true);
        // The three option lists share one element type and are read from bundled assets on each
        // view load; each element yields an FNUIEntity for the filter and sort screens.
        eoVarianceSortElements = (ArrayList<EOVarianceSortElement>) FNFileUtil.assetFileToObject("VarianceSortElements.json", new TypeToken<ArrayList<EOVarianceSortElement>>() {
        }.getType());
        filterElements = (ArrayList<EOVarianceSortElement>) FNFileUtil.assetFileToObject("FilterElements.json", new TypeToken<ArrayList<EOVarianceSortElement>>() {
        }.getType());
        nonZeroFilterElements =
                (ArrayList<EOVarianceSortElement>) FNFileUtil.assetFileToObject("NonZeroFilterElements.json",
                        new TypeToken<ArrayList<EOVarianceSortElement>>() {
        }.getType());
        dateCompContainer = (LinearLayout) findViewById(R.id.dateCompContainer);
        LayoutInflater.from(getContext()).inflate(R.layout.inventory_header, dateCompContainer, true);
        widgetsContainer = (LinearLayout) findViewById(R.id.widgetsContainer);
        filter = (FNImageView) findViewById(R.id.filter);
        sort = (FNImageView) findViewById(R.id.sortIcon);
        // Tablet layouts show extra column headers that stay hidden on phones.
        if (ersApplication().isTablet()) {
            LinearLayout tabHeaderLayout = (LinearLayout) findViewById(R.id.tabHeaderView);
            LinearLayout varSummaryHeadersLayout = (LinearLayout) findViewById(R.id.varSummaryHeaders);

            tabHeaderLayout.setVisibility(View.VISIBLE);
            varSummaryHeadersLayout.setVisibility(View.VISIBLE);
        }
        inventoryTitle =(FNTextView) findViewById(R.id.inventoryHeader);
    }

    @Override
    protected void setClickListeners() {
        filter.setOnClickListener(this);
        sort.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        dateCompContainer.setVisibility(View.VISIBLE);
        inventoryTitle.setVisibility(View.VISIBLE);
        widgetsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void dataToView() {
        // Nothing to show until a response has arrived.
        if (isEmpty(this.bneVarianceSummary)) return;
        vendorItemArr = bneVarianceSummary.vendorItemArr;
        // Both arrays get the same key so either can be shown. This puts the list back in the
        // minus-prefixed dollar-variance order on every load, even if another sort option was
        // chosen before.
        FNListSort.sort(vendorItemArr, "-dollarVariance");
        FNListSort.sort(nonZeroVendorItemArr, "-dollarVariance");
        // showNonZero picks which array supplies the rows.
        loadAltaListView(R.layout.variance_report_item, showNonZero ? nonZeroVendorItemArr : vendorItemArr,false,false);
        setListViewDivider(R.color.transparentWhite, 0);
        filter.setVisibility(View.VISIBLE);
        filter.setImageDrawable(FNUIUtil.getDrawable(R.drawable.filter_grey));
        sort.setVisibility(View.VISIBLE);
        sort.setImageDrawable(FNUIUtil.getDrawable(R.drawable.sortby));
        inventoryTitle.setText(categoryName);
    }

    @Override
    public FNHttpRequest getRequest() {
        // The action id must match the check in onHttpSuccess; the response is parsed as
        // BNEVarianceSummary.
        FNHttpRequest request = ersApplication().initRequest("varianceItems", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        request.addToObjectHash("busiDate", busiDate);
        request.addToObjectHash("countFreqID", countFreq);
        request.addToObjectHash("categoryPK", categoryPK);
        // Reflects the filter's current choice, so the reload after the filter returns fetches
        // data for the chosen basis.
        request.addToObjectHash("isActualData", isActualData);

        request.setResultEntityType(BNEVarianceSummary.class);

        return request;
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups; it is stored as
     * the row's tag.
     */
    private class ListItemViewHolder {
        FNTextView unitValue,reportDescription,actualValue,theoreticalValue,varianceValue,dollarVarianceValue;
        FNImageView warningImg;
    }

    @Override
    public void createRow(View row, Object dataItem, int position) {
        final EOVendorItem eoVendorItem = (EOVendorItem) dataItem;
        ListItemViewHolder holder = getListItemViewHolder(row);
        holder.reportDescription.setText(eoVendorItem.description);
        holder.unitValue.setText(eoVendorItem.baseUnitDesc);
        holder.actualValue.setText(eoVendorItem.getActUsage());
        holder.theoreticalValue.setText(eoVendorItem.getTheoreticalUsage());
        holder.varianceValue.setText(eoVendorItem.getVarPer());
        holder.dollarVarianceValue.setText(eoVendorItem.getVarDollar());
        holder.warningImg.setImageDrawable(FNUIUtil.getDrawable(R.drawable.warning_lbl));
        // INVISIBLE rather than GONE keeps the icon's space in the row when the item has no
        // warning.
        holder.warningImg.setVisibility(eoVendorItem.isWarning?View.VISIBLE:View.INVISIBLE);

        // The listener captures this row's item, so each rebind replaces it with one for the new
        // item. The report opens with the same date, frequency and data flag used for this list.
        row.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(final View view) {
                VarianceReportFragment varianceReportFragment = new VarianceReportFragment();
                Bundle args = new Bundle();
                args.putString("headerTxt", FNStringUtil.getStringForID(R.string.VARIANCE));
                args.putLong("vendorItemPK", eoVendorItem.primaryKey);
                args.putString("countFreqID", countFreq);
                args.putString("busiDate", busiDate);
                args.putBoolean("isActualData", isActualData);
                getHostActivity().updateFragment(varianceReportFragment,args);
            }
        });
    }

    private ListItemViewHolder getListItemViewHolder(View row) {
        // A row without a tag is new, so its views are looked up once and the holder is attached;
        // recycled rows return the stored holder.
        if (row.getTag() == null) {
            ListItemViewHolder holder = initListItems(row);
            row.setTag(holder);
            return holder;
        }
        return (ListItemViewHolder) row.getTag();
    }

    private ListItemViewHolder initListItems(View row) {
        ListItemViewHolder holder = new ListItemViewHolder();
        holder.reportDescription = (FNTextView) row.findViewById(R.id.reportDescription);
        holder.unitValue = (FNTextView) row.findViewById(R.id.unitValue);
        holder.actualValue = (FNTextView) row.findViewById(R.id.actualValue);
        holder.theoreticalValue = (FNTextView) row.findViewById(R.id.theoreticalValue);
        holder.varianceValue = (FNTextView) row.findViewById(R.id.varianceValue);
        holder.dollarVarianceValue = (FNTextView) row.findViewById(R.id.dollarVarianceValue);
        holder.warningImg = (FNImageView) row.findViewById(R.id.warningImg);
        return holder;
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
    public void execute(final View view) {
        // This fragment is the click listener for both icons, registered in setClickListeners;
        // other ids are ignored.
        switch (view.getId()) {
            case R.id.filter:
                openFilterFragment();
                break;
            case R.id.sortIcon:
                openSortDialog();
                break;
            default:
                break;
        }
    }
    /**
     * Returns the cached categories when present, so the default checks below apply only to the
     * first build. The cost category comes first and exists only with standard cost enabled;
     * onFinished relies on this order when it picks categories by index.
     */
    private ArrayList<FilterPageFragment.FilterCategory> getList() {
        if(! isEmpty(list))return list;
        list = new ArrayList<>();
        if ( currentUser().enableStandardCost ) {
            FilterPageFragment.FilterCategory costCategory = new FilterPageFragment.FilterCategory();
            costCategory.categoryName = FNStringUtil.getStringForID(R.string.variance);
            for (EOVarianceSortElement vPs : filterElements) {
                FNUIEntity fnuiEntity = vPs.getFNUIEntity();
                // Pre-checks the option whose detail text contains the actual-cost label, matching
                // the initial true value of isActualData.
                if (fnuiEntity.getDetail1().contains(FNStringUtil.getStringForID(R.string.actual_cost))) fnuiEntity.setChecked(true);
                costCategory.items.add(fnuiEntity);
            }
            list.add(costCategory);
        }
        FilterPageFragment.FilterCategory nonZeroCategory = new FilterPageFragment.FilterCategory();
        nonZeroCategory.categoryName = FNStringUtil.getStringForID(R.string.others);
        for (EOVarianceSortElement vPs : nonZeroFilterElements) {
            FNUIEntity fnuiEntity = vPs.getFNUIEntity();
            // Pre-checks the show-non-zero option, matching the initial true value of showNonZero.
            if (fnuiEntity.getDetail1().contains(FNStringUtil.getStringForID(R.string.show_non_zero))) fnuiEntity.setChecked(true);
            nonZeroCategory.items.add(fnuiEntity);
        }
        if (vendorItemArr.size() > 0) {
            // the non-zero filter is only offered when there are items
            list.add(nonZeroCategory);
        }
        return list;
    }
    private void openFilterFragment() {
        FilterPageFragment filterPageFragment = new FilterPageFragment();
        filterPageFragment.setFinishedListener(new FilterPageFragment.FilterListener() {
            @Override
            public void onItemChanged(ArrayList<FilterPageFragment.FilterCategory> data, int position) {

            }

            @Override
            public void onFinished(ArrayList<FilterPageFragment.FilterCategory> data) {
                // Keeps the returned categories, checked states included, for the next time the
                // filter opens.
                VarianceSummaryFragment.this.list = data;
                if (currentUser().enableStandardCost) {
                    // Index 0 is the cost category only when standard cost is enabled, mirroring
                    // the order built in getList.
                    FilterPageFragment.FilterCategory costCat = data.get(0);
                    if(! isEmpty(costCat.items)) {
                        long pK = 0;
                        for (int i = 0; i < costCat.items.size(); i++) {
                            //only once checked
                            if (costCat.items.get(i).isChecked()) pK = costCat.items.get(i).getPrimaryKey();
                        }
                        // Key 1 selects actual data and key 2 the other basis. A key of 0, meaning
                        // nothing was checked, or any other value leaves isActualData as it was.
                        // For example, a checked item with key 2 makes the next request send
                        // isActualData false.
                        switch ((int) pK) {
                            case 1:
                                isActualData = true;
                                break;
                            case 2:
                                isActualData = false;
                                break;
                        }
                    }
                }
                // The non-zero category follows the cost category, so its index is 1 with standard
                // cost and 0 without.
                FilterPageFragment.FilterCategory nonZeroCat = data.get(currentUser().enableStandardCost ? 1 : 0);
                if(! isEmpty(nonZeroCat.items)) {
                    long pK = 0;
                    for (int i = 0; i < nonZeroCat.items.size(); i++) {
                        if (nonZeroCat.items.get(i).isChecked()) pK = nonZeroCat.items.get(i).getPrimaryKey();
                    }
                    // Key 1 shows only non-zero items and key 2 shows all items; any other value
                    // keeps the current setting.
                    switch ((int) pK) {
                        case 1:
                            showNonZero = true;
                            break;
                        case 2:
                            showNonZero = false;
                            break;
                    }
                }
                // Both flags take effect through a new request: isActualData is sent to the
                // server, and showNonZero applies when the response rebuilds the arrays.
                VarianceSummaryFragment.this.makeServerCommunication(true);
            }
        });
        Bundle args = new Bundle();
        // Single selection means each category yields at most one checked key for the loops in
        // onFinished.
        args.putBoolean("isSingleSelection", true);
        args.putString("headerTxt", FNStringUtil.getStringForID(R.string.filter));
        args.putParcelableArrayList("filterDataList", getList());
        filterPageFragment.setArguments(args);
        getHostActivity().updateFragment(filterPageFragment,args);
    }
    private void openSortDialog() {
        // On dismiss, saveData becomes the cached option list and otherData is treated as the
        // selection.
        FNSelectionPopup sortPopup = new FNSelectionPopup(getActivity(), sortByList(), true, true) {
            @Override
            public void onDismiss(List<FNUIEntity> otherData, List<FNUIEntity> modifiedData, List<FNUIEntity> saveData) {
                VarianceSummaryFragment.this.sortByList = saveData;
                VarianceSummaryFragment.this.setCatType(otherData);
            }
        };
        sortPopup.setHeaderTitle(FNStringUtil.getStringForID(R.string.sort_by));
        sortPopup.show();
    }

    private void setCatType( List<FNUIEntity> catTypeArray) {
        // Uses the first selected entity's key; an empty selection leaves both the key and the
        // order unchanged.
        if (catTypeArray.size() > 0) {
            selectedSortedPK = catTypeArray.get(0).getPrimaryKey();
            sortVarianceCategoryArray();
        }
    }

    private void sortVarianceCategoryArray() {
        // Keys 1 and 2 sort by dollar variance with and without the minus prefix, giving opposite
        // orders, and key 4 sorts by percent variance. Any other key leaves the order as it is.
        // Only the array currently shown is sorted, then pushed back to the list view.
        switch ((int) selectedSortedPK) {
            case 1:
                FNListSort.sort(showNonZero ? nonZeroVendorItemArr : vendorItemArr, "-dollarVariance");
                break;
            case 2:
                FNListSort.sort(showNonZero ? nonZeroVendorItemArr : vendorItemArr, "dollarVariance");
                break;
            case 4:
                FNListSort.sort(showNonZero ? nonZeroVendorItemArr : vendorItemArr, "-percentVariance");
                break;
        }
        setListViewItems(showNonZero ? nonZeroVendorItemArr : vendorItemArr);
    }

    private List<FNUIEntity> sortByList() {
        // Built on first use, then replaced by the popup's saved data, so later openings keep the
        // user's choice.
        if (sortByList == null) this.sortByList = sortByParamList();
        return sortByList;
    }

    private ArrayList<FNUIEntity> sortByParamList() {
        ArrayList<FNUIEntity> fnUIEntities = new ArrayList<>();
        for (EOVarianceSortElement varanceCatElem : eoVarianceSortElements) {
            FNUIEntity entity = varanceCatElem.getFNUIEntity();
            // Checks the option whose key equals selectedSortedPK, which is 1 by default; the
            // option with key 3 is left out of the popup.
            entity.setChecked(entity.getPrimaryKey() == selectedSortedPK);
            if (entity.getPrimaryKey() != 3)
                fnUIEntities.add(entity);
        }
        return fnUIEntities;
    }

    @Override
    public void onHttpSuccess(IHTTPReq request, FNHttpResponse response) {
        // Only this action's responses are handled; others are neither processed nor passed to the
        // base class.
        if ("varianceItems" .equals(request.actionId())) {
            super.onHttpSuccess(request, response);
            this.bneVarianceSummary = (BNEVarianceSummary) response.resultObject();
            // With an empty result, sorting has nothing to act on, so the sort icon is hidden and
            // any earlier list is emptied. Once data has loaded the filter stays available so it
            // can be changed back.
            if (isEmpty(this.bneVarianceSummary) || this.bneVarianceSummary.vendorItemArr.size() == 0) {
                // vendorItemArr is set only once dataToView has run with a result. This tells a
                // first empty load, where the filter stays hidden, apart from a later one.
                if (vendorItemArr != null) setListViewItems(new ArrayList<EOVendorItem>());
                filter.setVisibility(vendorItemArr != null ? View.VISIBLE : View.GONE);
                sort.setVisibility(View.GONE);
                return;
            }
            // Cleared before refilling so items from the previous response do not remain. For
            // example, dollar variances of 5, 0 and -3 leave two items here when showNonZero is
            // set.
            nonZeroVendorItemArr.clear();
            if (showNonZero && !isEmpty(this.bneVarianceSummary)) {
                for ( EOVendorItem vI : this.bneVarianceSummary.vendorItemArr ) {
                    if (vI.dollarVariance != 0) nonZeroVendorItemArr.add(vI);
                }
            }
            dataToView();
        }
    }
}
