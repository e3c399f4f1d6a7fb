package com.ralrotix.zipinventory.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.zipinventory.R;
import com.ralrotix.zipinventory.entity.EOUom;
import com.ralrotix.zipinventory.entity.EOVendorItem;
import com.ralrotix.zipinventory.ui.adapter.ItemDetailLoadAdapter;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNViewPager;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This fragment showing the Item detail screen.
 */

public class ItemDetailFragment extends ERSFragment {

    /**
     * Define ViewPager object for handling swiping.
     */
    private FNViewPager fnViewPager;

    /**
     * This is list of vendor items shown in the pager.
     */
    private ArrayList<EOVendorItem> eoVendorItemsList;

    /**
     * Define TextView for showing "Current Count" text.
     */
    private FNTextView currentCountLbl;

    /**
     * Define TextView for showing "Actual Dollars" text.
     */
    private FNTextView actualDollarsLbl;

    /**
     * Define TextView for showing actUsageCount/totalActUsageCount text.
     */
    private FNTextView currentCount;

    /**
     * Define TextView for showing actUsageDollar/totalActUsageDollar text.
     */
    private FNTextView actualDollars;

    /**
     * Define currently selected vendor item.
     */
    private EOVendorItem eoVendorItem;

    /**
     * Define task header text text for an task.
     */
    private String taskHeader;

    public boolean willReloadOnBack;

    /**
     * Define currently item position in viewpager onScroll listener
     */
    private int currPagePosition;

    /**
     * object of ItemFragment
     */
    private ItemFragment itemFragment;

    /**
     * count frequency id sent with the save request
     */

    private String countFreqID;
    /**
     * Define view of itemBottomView
     */
    private LinearLayout itemBottomView;

    /**
     * Define view of footerView
     */
    private LinearLayout footerLayout;
    private boolean isPosted;
    private String searchItemPos;
    private boolean isAllowedToSave;


    @Override
    public boolean showSiteName() {
        return true;
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.item_detail_fragment;
    }

    /**
     * Called for fetching the arguments which are passed to the current fragment.
     */
    @Override
    protected void getArgs() {
        eoVendorItemsList = getParcelableArrayList("eoVendorItemList");
        taskHeader = getArgsString("storageLocDesc");
        countFreqID = getArgsString("countFreqID");
        currPagePosition = getArgsInt("position");
        searchItemPos = getArgsString("searchItemPos");
        isPosted = getArgsBoolean("isPosted");
        // Assumes the passed list has at least one element; an empty or missing list throws here.
        eoVendorItem = eoVendorItemsList.get(0);
        isAllowedToSave = getArgsBoolean("isAllowedToSave");
    }

    /**
     * Called for view initialization
     */
    @Override
    protected void loadView() {
        fnViewPager = (FNViewPager) findViewById(R.id.fragmentLoaderviewpager);
        actualDollars = (FNTextView) findViewById(R.id.actualDollars);
        currentCount = (FNTextView) findViewById(R.id.currentCount);
        itemBottomView = (LinearLayout) findViewById(R.id.itemBottomView);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
        actualDollarsLbl = (FNTextView) findViewById(R.id.actualDollarsLbl);
        currentCountLbl = (FNTextView) findViewById(R.id.currentCountLbl);
    }

    /**
     * Called to bind data to UI layout
     */
    @Override
    protected void dataToView() {

        // The adapter is created once; later calls only refresh it, so the list it holds must be
        // the same eoVendorItemsList instance that getChangedVendorItems later reads.
        if (fnViewPager.getAdapter() == null) {
            fnViewPager.setAdapter(new ItemDetailLoadAdapter(getChildFragmentManager(), eoVendorItemsList, taskHeader, isPosted, isAllowedToSave, this));
        } else {
            fnViewPager.getAdapter().notifyDataSetChanged();
        }

        // A non-empty searchItemPos takes priority over the saved position; it must parse as an
        // integer or this line throws NumberFormatException.
        fnViewPager.setCurrentItem(!isEmpty(searchItemPos) ? Integer.parseInt(searchItemPos) : currPagePosition);

        // The listener is added each time dataToView runs, so repeated calls stack several
        // listeners that all run on every scroll.
        fnViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //method call when view pager scroll show calcure bottom Textview.

                currPagePosition = position;

                if (getItemFragment() != null)
                    getItemFragment().currPagePosition = currPagePosition;

                // Index eoVendorItemsList.size() is one past the last vendor item, so the pager is
                // taken to hold one extra trailing page that shows the submit footer instead of
                // item totals.
                if (position != eoVendorItemsList.size()) {

                    itemBottomView.setVisibility(View.VISIBLE);
                    footerLayout.setVisibility(View.GONE);
                    //Set selected eoVendorItem in list.
                    eoVendorItem = eoVendorItemsList.get(position);

                    // Unlike the null check above, this call assumes getItemFragment() returns a
                    // value; if the target fragment is not an ItemFragment it throws.
                    getItemFragment().setCalculatorVisibility(View.VISIBLE);

                    setBottomData();
                } else {

                    itemBottomView.setVisibility(View.GONE);
                    footerLayout.setVisibility(isAllowedToSave ? View.VISIBLE : View.GONE);
                    findViewById(R.id.cancelButton).setVisibility(View.GONE);
                    // The submit listener is set only once the trailing page is reached, so
                    // execute() can only save from that page.
                    findViewById(R.id.submitButton).setOnClickListener(ItemDetailFragment.this);
                    // A posted task keeps the footer visible but disables submit.
                    findViewById(R.id.submitButton).setEnabled(!isPosted);
                    getItemFragment().setCalculatorVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        actualDollars.setTypeFace(FNFont.FONT_SEMIBOLD);
        currentCount.setTypeFace(FNFont.FONT_SEMIBOLD);
    }

    /**
     * Called to initialize click events
     */
    @Override
    protected void setClickListeners() {

    }

    @Override
    protected void setAccessibility() {

    }

    @Override
    public void execute(View view) {

        if (view.getId() == R.id.submitButton) {
            //Request for save vendor item data.
            saveVendorItemRequest();
        }
    }

    /**
     * This method return set of list vendor item of which contain update count.
     */
    private ArrayList<EOVendorItem> getChangedVendorItems() {

        ArrayList<EOVendorItem> vendorItemList = new ArrayList<>();

        for (EOVendorItem vendorItem : eoVendorItemsList) {

            // Only items reporting a changed count are sent; if none changed, an empty
            // vendorItemArr is posted.
            if (vendorItem.isCountChanged()) {

                for (EOUom eoUom : vendorItem.uomArray) {

                    // A cachedCount of -1 means no edit was entered for that UOM; any other
                    // differing value is copied into count so the saved request carries the edited
                    // figures.
                    if (eoUom.cachedCount != -1 && eoUom.cachedCount != eoUom.count)
                        eoUom.count = eoUom.cachedCount;
                }

                //Add vendor item in list which contain updated count.
                vendorItemList.add(vendorItem);
            }
        }

        return vendorItemList;
    }

    /**
     * This method call post request for save quantity of vendor item.
     */
    private void saveVendorItemRequest() {

        startHttpWorker(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq reqObj, FNHttpResponse rawHolder) {

            }

            @Override
            public void onHttpFailure(IHTTPReq reqObj, FNHttpResponse rawHolder) {

            }

            @Override
            public void onHttpCancelled(IHTTPReq reqObj) {

            }

            @Override
            public void onHttpMsgDlgDismiss(IHTTPReq reqObj, FNHttpResponse rawHolder) {

                // Success is judged when the response dialog is dismissed, not in onHttpSuccess;
                // only then is the app data marked dirty and the back screen reloaded.
                if (!rawHolder.isError()) {

                    application().storeAppData("isDirty",true);
                    getItemFragment().reloadBackScreen();
                }
            }

            @Override
            public WeakReference<Fragment> currentFragmentRef() {
                return new WeakReference<Fragment>(ItemDetailFragment.this);
            }
        }, createReq(getChangedVendorItems()));
    }

    /**
     * Called to create a request which is used to call the wrapper.
     * Data which is passed to wrapper is in HashMap.Key will be the variable name
     * and value should be data we want to pass the wrapper.
     *
     * @return FNHttpRequest
     */
    private FNHttpRequest createReq(ArrayList<EOVendorItem> vendorItemList) {

        FNHttpRequest request = ersApplication().initRequest("saveVendorItems", new FNView("PAGE_LOAD", "PAGE_LOAD"));

        request.addToObjectHash("busiDate", getSelectedDate().toCustFormat());

        request.addToObjectHash("storageLocationText", taskHeader);

        request.addToObjectHash("countFreqID", countFreqID);

        request.addToObjectHash("vendorItemArr", vendorItemList);

        request.setResultEntityType(new TypeToken<ArrayList<EOVendorItem>>() {
        }.getType());

        return request;
    }



    /**
     * This method returns ItemFragment instance.
     */
    private ItemFragment getItemFragment() {

        if (itemFragment == null) {

            // The owning ItemFragment is found through the target fragment and cached; when the
            // target is some other fragment this returns null.
            if ((getTargetFragment() instanceof ItemFragment)) {
                itemFragment = (ItemFragment) getTargetFragment();
            }
        }

        return itemFragment;
    }

    /**
     * this method call to set data to bottom view
     */
    private void setBottomData() {
        // With no selected item the bottom labels keep their previous text.
        if (isEmpty(eoVendorItem)) {
            return;
        }
        // Both totals must be present to show the "current / total" form; otherwise only the
        // current values are shown, under the plain labels.
        if (!isEmpty(eoVendorItem.totalActUsageCount) && !isEmpty(eoVendorItem.totalActUsageDollar)) {
            currentCountLbl.setText(getString(R.string.current_total_count));
            actualDollarsLbl.setText(getString(R.string.current_total_dollars));
            // actUsageDollar is a string and Double.parseDouble throws if it is null or not
            // numeric.
            actualDollars.setText(FNUtil.encloseNegativeValue(FNObjectUtil.to2Decimal(Double.parseDouble(eoVendorItem.actUsageDollar), 1.0), true).concat(" / ").concat(FNUtil.encloseNegativeValue(FNObjectUtil.to2Decimal(eoVendorItem.totalActUsageDollar.doubleValue(), 1.0), true)));
            currentCount.setText(FNUtil.encloseNegativeValue(FNObjectUtil.to2Decimal(eoVendorItem.actUsageCount, 1.0)).concat(" / ").concat(FNUtil.encloseNegativeValue(FNObjectUtil.to2Decimal(eoVendorItem.totalActUsageCount.doubleValue(), 1.0))).concat(" ").concat(eoVendorItem.rptUnitDesc));
        } else {
            currentCountLbl.setText(getString(R.string.current_count));
            actualDollarsLbl.setText(getString(R.string.actual_dollars));
            actualDollars.setText(FNUtil.encloseNegativeValue(FNObjectUtil.to2Decimal(Double.parseDouble(eoVendorItem.actUsageDollar), 1.0), true));
            currentCount.setText(FNUtil.encloseNegativeValue(FNObjectUtil.to2Decimal(eoVendorItem.actUsageCount, 1.0)).concat(" ").concat(eoVendorItem.rptUnitDesc));
        }
    }


    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent data) {
        super.updateOnResult(requestCode, resultCode, data);
    }

    @Override
    public boolean showCameraSearch() {
        return true;
    }

    @Override
    public boolean showVoiceSearch() {
        return true;
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }
}
