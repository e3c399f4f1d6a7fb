/*
 * Shows one storage location's vendor items as a list for entering counts, with one cell per unit
 * of measure, and saves the edited counts to the server. Arguments supply the items and flags, and
 * loadView builds a header with a title, a date picker, a calculator icon and a save button.
 * dataToView binds the rows through createRow, and quantity edits go into each unit's cachedCount;
 * getChangedVendorItems commits those into count before every save. A save can start from the save
 * button, from a back press, or from a voice, barcode or typed search. The request's component id
 * records which one, and onHttpMsgDlgDismiss uses it to decide where to go next.
 */
package com.ralrotix.zipinventory.ui.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.zipinventory.R;
import com.ralrotix.zipinventory.entity.EOUom;
import com.ralrotix.zipinventory.entity.EOVendorItem;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNBasicCalculator;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNQuantityField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list rows are built by createRow, and counts stay in eoVendorItemsList, which is both the
 * list's data and the source of save payloads.
 */
public class ItemTabFragment extends ERSFragment {
    private ArrayList<EOVendorItem> eoVendorItemsList;
    private FNImageView calcImg;
    private FNButton save;
    private String inventoryHeader;
    /**
     * isPosted and isAllowedToSave decide whether counts can be edited and saved, listUpdated
     * records that a save returned items, and backToStoragePage makes leaving pop two back-stack
     * entries instead of one.
     */
    private boolean isPosted, listUpdated, isAllowedToSave, backToStoragePage;
    private LinearLayout datePartView;
    private FNBasicCalculator fNBasicCalculator;
    private String countFreqID;
    /**
     * Row to scroll to after binding; it comes from the arguments and can be replaced by a search
     * result through onActivityResult.
     */
    private int searchItemPos;
    private String currencyCode;
    /**
     * Largest unit count of any item, so every row gets the same number of equal-width cells.
     */
    private int maxCount;

    /**
     * Last voice, barcode or typed search text, kept so it can still be handed to the search
     * screen after a save prompt.
     */
    private String searchWord;
    /**
     * These strings serve as request component ids for searches, and the bar code one is also the
     * argument key for the search screen.
     */
    private final static String TYPE_SEARCH_BAR_CODE = "barCode";
    private final static String TYPE_SEARCH_WORD = "search";

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void getArgs() {
        // Lets the device rotate freely while this screen is open; onDestroy switches back to
        // landscape.
        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        eoVendorItemsList = getParcelableArrayList("eoVendorItemList");
        inventoryHeader = getArgsString("storageLocDesc");
        isPosted = getArgsBoolean("isPosted");
        countFreqID = getArgsString("countFreqID");
        searchItemPos = getArgsInt("searchItemPos");
        isAllowedToSave = getArgsBoolean("isAllowedToSave");
        backToStoragePage = getArgsBoolean("backToStoragePage");
    }

    @Override
    protected void loadView() {
        ListView mListView = findViewById(R.id.listView1);
        mListView.setOnScrollListener(new MyScrollListener());
        // Lets the list take focus before its rows do, and MyScrollListener clears row focus while
        // scrolling.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        LinearLayout headerViewParent = findViewById(R.id.dateCompContainer);
        headerViewParent.setVisibility(View.VISIBLE);

        // The header layout is attached straight into the visible container, so its views can be
        // found by id right after.
        LayoutInflater.from(getContext()).inflate(R.layout.inventory_header, headerViewParent, true);
        FNTextView inventoryTitle = findViewById(R.id.inventoryTitle);
        datePartView = findViewById(R.id.datepartView);
        // Date selector whose selection createReq reads through getSelectedDate and sends as the
        // business date.
        addDateRangeComp(datePartView, FNStringUtil.getStringForID(R.string.selectDate),
                false, true, null, false);

        calcImg = findViewById(R.id.calcImg);
        save = findViewById(R.id.saveBtn);
        inventoryTitle.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        calcImg.setVisibility(View.VISIBLE);

        inventoryTitle.setPadding(0, 10, 0, 10);
        inventoryTitle.setTypeface(Typeface.DEFAULT_BOLD);
        inventoryTitle.setText(inventoryHeader);
    }

    @Override
    protected void setClickListeners() {
        save.setOnClickListener(this);
        calcImg.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        datePartView.setVisibility(View.VISIBLE);
        // Without save rights the button stays invisible but keeps its space; when the count is
        // posted it is shown but disabled.
        save.setVisibility(isAllowedToSave ? View.VISIBLE : View.INVISIBLE);
        save.setEnabled(isAllowedToSave && !isPosted);
    }

    @Override
    protected void dataToView() {
        currencyCode = currentUser().currencyCode();
        // Must run before the list is loaded, because the row view holders inflate maxCount cells
        // and createRow loops up to it.
        calculateMaxCount();
        loadAltaListView(R.layout.item_tab_fragment_row, eoVendorItemsList, false, false);
        setListViewDivider(android.R.color.transparent, 0);
        calcImg.setImageResource(R.drawable.calc);
        // Brings the row passed in the arguments or returned from a search into view after each
        // rebind.
        if ( !isEmpty(searchItemPos)) {
            setListItemPosition(searchItemPos);
        }
    }

    @Override
    public void execute(View view) {
        if (view.getId() == save.getId()) {
            saveVendorItemRequest(view);
        } else if (view.getId() == calcImg.getId()) {
            openCalculator();
        }
    }

    /**
     * Keeps the largest uomArray size seen. For items with 2, 3 and 1 units the result is 3, and
     * the single-unit row later shows one cell and two empty placeholders.
     */
    public void calculateMaxCount() {
        if (isEmpty(eoVendorItemsList))
            return;
        for (EOVendorItem eoVendorItem : eoVendorItemsList) {
            if (eoVendorItem.uomArray.size() > maxCount)
                maxCount = eoVendorItem.uomArray.size();
        }
    }

    public void openCalculator() {
        // The calculator is created once and reused, and show is skipped if it is already on
        // screen.
        if (null == fNBasicCalculator)
            fNBasicCalculator = new FNBasicCalculator(getHostActivity());
        if (!fNBasicCalculator.isShowing())
            fNBasicCalculator.show();
    }

    /**
     * Gathers items whose isCountChanged is true and, as a side effect, copies each edited
     * cachedCount into count. Example: count 4 and cachedCount 6 leave count at 6; cachedCount -1
     * leaves count at 4. Every caller, including the back and search checks, therefore commits
     * pending edits before asking.
     */
    private ArrayList<EOVendorItem> getChangedVendorItems() {
        ArrayList<EOVendorItem> vendorItemArrayList = new ArrayList<>();
        for (EOVendorItem eoVendorItem : eoVendorItemsList) {
            if (eoVendorItem.isCountChanged()) {
                for (EOUom uom : eoVendorItem.uomArray) {
                    // a cached count of -1 means the count was never edited
                    if (uom.cachedCount != -1.0 && uom.cachedCount != uom.count)
                        uom.count = uom.cachedCount;
                }
                vendorItemArrayList.add(eoVendorItem);
            }
        }
        return vendorItemArrayList;
    }

    private void saveVendorItemRequest(View view) {
        // The save button view becomes the request's FNView, and the success and dismiss handlers
        // compare its component id to "saveBtn".
        onSaveVendorItems(createReq(new FNView(view), getChangedVendorItems()));
    }

    /**
     * Builds a request tagged with a plain string used as both values of the FNView, so the
     * dismiss handler can tell a back-press save ("PAGE_LOAD") from a search save.
     */
    private FNHttpRequest createReq(String componentID, ArrayList<EOVendorItem> vendorItemList) {
        return createReq(new FNView(componentID, componentID), vendorItemList);
    }

    /**
     * Sends the selected date, the header text, the count frequency and only the changed items,
     * and the response is read back as a vendor item list.
     */
    private FNHttpRequest createReq(FNView view, ArrayList<EOVendorItem> vendorItemList) {
        FNHttpRequest req = ersApplication().initRequest("saveVendorItems", view);
        req.addToObjectHash("busiDate", getSelectedDate().toCustFormat());
        req.addToObjectHash("storageLocationText", inventoryHeader);
        req.addToObjectHash("countFreqID", countFreqID);
        req.addToObjectHash("vendorItemArr", vendorItemList);
        req.setResultEntityType(new TypeToken<ArrayList<EOVendorItem>>() {}.getType());
        return req;
    }

    @Override
    public void createRow(View view, Object bean, int pos) {
        EOVendorItem eoVendorItem = (EOVendorItem) bean;
        UOMRowViewHolder viewHolder = getViewHolder(view);

        for (int index = 0; index < maxCount; index++) {
            ItemRowViewHolder rowViewHolder = viewHolder.rowItems.get(index);
            boolean isInbound = index < eoVendorItem.uomArray.size();
            rowViewHolder.uomContainer.setVisibility(isInbound ? View.VISIBLE : View.GONE);
            rowViewHolder.noData.setVisibility(isInbound ? View.GONE : View.VISIBLE);

            if (isInbound) {
                EOUom eoUom = eoVendorItem.uomArray.get(index);
                rowViewHolder.uomName.setText(eoUom.name);

                // The old listener is detached before the field is refilled, because on a recycled
                // row it holds a different unit and would otherwise receive the new value.
                rowViewHolder.zoQuantityField.setOnValueChangeListener(null);
                // Fields can be edited only when saving is allowed and the count is not posted,
                // the same rule as the save button.
                rowViewHolder.zoQuantityField.enableField(isAllowedToSave && !isPosted, false);
                rowViewHolder.partialBtlView.setVisibility(eoUom.isPartialBottle ? View.VISIBLE : View.GONE);
                rowViewHolder.zoQuantityField.setVisibility(eoUom.isPartialBottle ? View.GONE : View.VISIBLE);

                if (eoUom.isPartialBottle) {
                    // Shows the stored count, not cachedCount, because partial-bottle values are
                    // edited on a separate screen.
                    rowViewHolder.partialBtlView.setText(String.valueOf(eoVendorItem.uomArray.get(index).count));
                    rowViewHolder.partialBtlView.setOnClickListener(new FNOnClickListener() {
                        @Override
                        public void execute(View view) {
                            // Passes the text currently shown, so the partial-bottle screen starts
                            // from the displayed value.
                            openPartialBottleFragment(eoUom, getTextFromView(rowViewHolder.partialBtlView));
                        }
                    });
                } else {
                    // An unedited unit (cachedCount -1) shows its saved count, otherwise the
                    // pending edit. Example: count 5, cachedCount -1 shows 5; after typing 7,
                    // rebinding shows 7.
                    double value = (eoUom.cachedCount == -1.0) ? eoUom.count : eoUom.cachedCount;
                    rowViewHolder.zoQuantityField.setValue(FNObjectUtil.to2Decimal(value, 1.0));
                    rowViewHolder.zoQuantityField.setOnValueChangeListener(value1 -> {
                        try {
                            // Each change is parsed with the app number format into cachedCount,
                            // which marks the unit as edited for getChangedVendorItems; text that
                            // cannot be parsed stores 0.
                            eoUom.cachedCount = FNUtil.numberFormat().parse(String.valueOf(value1)).floatValue();
                        } catch (ParseException e) {
                            eoUom.cachedCount = 0;
                        }
                    });
                }
            }
        }

        viewHolder.itemName.setText(eoVendorItem.description);
        viewHolder.itemVendorID.setText(eoVendorItem.getIdenNo());
        // The currency code goes in front of the usage amount before negative values are
        // bracketed.
        viewHolder.actualDollars.setText(FNUtil.encloseNegativeValue(currencyCode.concat(eoVendorItem.actUsageDollar)));
    }

    /**
     * Opens the partial-bottle editor with the unit and its current value, targeting the page
     * fragment with request code 101.
     */
    private void openPartialBottleFragment(EOUom uom, String partialBtl) {
        PartialBottleFragment fragment = new PartialBottleFragment();
        fragment.setTargetFragment(getHostActivity().getPageFragment(), 101);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTabView", true);
        bundle.putDouble("partialBottle", FNObjectUtil.doubleValue(partialBtl));
        bundle.putParcelable("eoUom", uom);
        bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.partial_measurement));
        getHostActivity().updateFragment(fragment, bundle);
    }

    /**
     * Builds a holder the first time a row view is seen and stores it in the view's tag, so later
     * binds reuse the inflated cells.
     */
    private UOMRowViewHolder getViewHolder(View view) {
        Object tag = view.getTag();
        if (tag == null) {
            tag = new UOMRowViewHolder(view);
            view.setTag(tag);
            return(UOMRowViewHolder) tag;
        } else
            return(UOMRowViewHolder) tag;
    }

    @Override
    public void permissionGranted(int code) {
        super.permissionGranted(code);
        // After the camera permission for code 501 is granted, the ZXing scanner is started from
        // the current activity.
        if (code == 501) {
            new IntentIntegrator(FNApplicationHelper.application().getActivity()).initiateScan();
        }
    }

    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent data) {
        super.updateOnResult(requestCode, resultCode, data);
        // Request 513 brings speech results; only the first candidate is used as the search word.
        if (data != null && requestCode == 513) {
            final ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (!isEmpty(results)) {
                searchWord = results.get(0);
                showConfirmationOrSearch(false);
            }
        } else if (data != null && requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A null result or null contents means the scanner returned nothing readable.
            if (result != null && result.getContents() != null) {
                searchWord = result.getContents();
                // Scanner text counts as a barcode search, so the search screen receives it under
                // the bar code key.
                showConfirmationOrSearch(true);
            } else {
                FNUIUtil.showToast(getString(R.string.no_bar_detected));
            }
        }
    }

    @Override
    public void startSearch(String searchText, boolean showBarCode) {
        // Typed text is handled here only when showBarCode is set and the text is non-empty; every
        // other case goes to the base search.
        if (!isEmptyStr(searchText) && showBarCode) {
            searchWord = searchText;
            showConfirmationOrSearch(false);
        } else {
            super.startSearch(searchText, showBarCode);
        }
    }

    @Override
    public boolean onBackPressed() {
        ArrayList<EOVendorItem> changedVendorItems = getChangedVendorItems();
        if ( !isEmpty(changedVendorItems)) {
            new FNAlertDialog(getActivity(), true, false) {
                @Override
                public void onConfirmation() {
                    onSaveVendorItems(createReq("PAGE_LOAD", changedVendorItems));
                }

                @Override
                public void onCancelConfirmation() {
                    super.onCancelConfirmation();
                    if ( backToStoragePage ) {
                        FragmentManager fm = getHostActivity().getSupportFragmentManager();
                        // The entry below this one is popped inclusively, removing this screen and
                        // the one under it to land on the storage page. This needs at least two
                        // back-stack entries.
                        FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2);
                        fm.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        popBackStack();
                    }
                }
            }.show(FNStringUtil.getStringForID(R.string.save_vendor_items));
            // Returned while the dialog is open, as in the branches that pop the stack themselves.
            return false;
        } else if ( listUpdated ) {
            if ( backToStoragePage ) {
                FragmentManager fm = getHostActivity().getSupportFragmentManager();
                FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2);
                fm.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return false;
            }
            // A save has changed data, so the screen below is reloaded instead of a plain back.
            return reloadBackScreen();
        } else {
            if ( backToStoragePage ) {
                FragmentManager fm = getHostActivity().getSupportFragmentManager();
                FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2);
                fm.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return false;
            }
            return super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null)
            return;

        if (data.getExtras() != null && data.getExtras().containsKey("returnFromResult")) {
            eoVendorItemsList = data.getExtras().getParcelableArrayList("eoVendorItemList");
            inventoryHeader = data.getExtras().getString("storageLocDesc");
            countFreqID = data.getExtras().getString("countFreqID");
            searchItemPos = data.getExtras().getInt("searchItemPos");
            isAllowedToSave = data.getExtras().getBoolean("isAllowedToSave");
        }
    }

    @Override
    public void onHttpSuccess(IHTTPReq req, FNHttpResponse resp) {
        // Only button saves are merged here, and the callback in onSaveVendorItems does the same
        // merge for requests it starts.
        if ("saveVendorItems".equals(req.actionId()) && req.getView().componentId.equals("saveBtn")) {
            ArrayList<EOVendorItem> vendorItemArrayList = (ArrayList<EOVendorItem>) resp.resultObject();
            if ( !isEmpty(vendorItemArrayList) ) {
                listUpdated = true;
                // Returned items are keyed by primaryKey, and only local items with a match are
                // updated in place, so items missing from the response keep their values.
                HashMap<String, EOVendorItem> hashMap = FNObjectUtil.arrayToKeyValue(vendorItemArrayList, "primaryKey");
                for (EOVendorItem eoVendorItem : eoVendorItemsList) {
                    if (hashMap.containsKey(eoVendorItem.primaryKey))
                        eoVendorItem.updateVendorItem(hashMap.get(eoVendorItem.primaryKey));
                }
                // Rebinding recomputes maxCount, redraws every row and restores the search
                // position.
                dataToView();
            }
        }
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }

    @Override
    public boolean showCameraSearch() {
        return true;
    }

    @Override
    public boolean showVoiceSearch() {
        return true;
    }

    /**
     * The search word goes under "barCode" for scans and "searchWord" otherwise, with the count
     * and edit flags, so results follow the same rules.
     */
    public void moveToSearchFragment(boolean isBarCode) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setTargetFragment(getHostActivity().getPageFragment(), 101);
        Bundle bundle = new Bundle();
        bundle.putString(isBarCode ? TYPE_SEARCH_BAR_CODE : "searchWord", searchWord);
        bundle.putString("countFreqID", countFreqID);
        bundle.putBoolean("isAllowedToSave", isAllowedToSave);
        bundle.putBoolean("isPosted", isPosted);
        bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.search_result));
        getHostActivity().updateFragment(fragment, bundle);
    }

    /**
     * Yes saves the changed items under the search component id, so the search screen opens after
     * the save dialog closes. No opens it at once and keeps the edits unsaved.
     */
    public void showWarningDialoge(ArrayList<EOVendorItem> changedVendorItems, boolean isBarCode) {
        FNAlertDialog dialog = new FNAlertDialog(getActivity(), true, false) {
            @Override
            public void onConfirmation() {
                onSaveVendorItems(createReq(isBarCode ? TYPE_SEARCH_BAR_CODE : TYPE_SEARCH_WORD, changedVendorItems));
            }

            @Override
            public void onCancelConfirmation() {
                moveToSearchFragment(isBarCode);
            }
        };
        dialog.setNegativeBtnTxt(FNStringUtil.getStringForID(R.string.no));
        dialog.setPositiveBtnTxt(FNStringUtil.getStringForID(R.string.yes));
        dialog.show(R.string.vendor_item_changes_msg);
    }

    /**
     * Prompts first when there are unsaved edits, so switching to search results never drops them
     * silently.
     */
    public void showConfirmationOrSearch(boolean isBarCode) {
        ArrayList<EOVendorItem> changedVendorItems = getChangedVendorItems();
        if (!isEmpty(changedVendorItems)) {
            showWarningDialoge(changedVendorItems, isBarCode);
        } else {
            moveToSearchFragment(isBarCode);
        }
    }

    /**
     * Runs the request with its own callback; failures are ignored, so the screen stays as it was.
     */
    private void onSaveVendorItems(FNHttpRequest req) {
        startHttpWorker(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq req, FNHttpResponse resp) {
                // Merges the returned items into the list only for button saves, the same merge as
                // the fragment's onHttpSuccess.
                if ( req.getView().componentId.equals("saveBtn") ) {
                    ArrayList<EOVendorItem> vendorItemArrayList = (ArrayList<EOVendorItem>) resp.resultObject();
                    if (!isEmpty(vendorItemArrayList)) {
                        listUpdated = true;
                        HashMap<String, EOVendorItem> hashMap = FNObjectUtil.arrayToKeyValue(vendorItemArrayList, "primaryKey");
                        for (EOVendorItem eoVendorItem : eoVendorItemsList) {
                            if (hashMap.containsKey(eoVendorItem.primaryKey))
                                eoVendorItem.updateVendorItem(hashMap.get(eoVendorItem.primaryKey));
                        }
                        dataToView();
                    }
                }
            }

            @Override
            public void onHttpMsgDlgDismiss(IHTTPReq req, FNHttpResponse resp) {
                if ( !resp.isError()) {
                    String componentID = req.getView().componentId;
                    boolean isBarCode = componentID.equals(TYPE_SEARCH_BAR_CODE);
                    boolean moveToSearchFlag = isBarCode || componentID.equals(TYPE_SEARCH_WORD);
                    application().storeAppData("isDirty", true);
                    if ( backToStoragePage ) {
                        FragmentManager fm = getHostActivity().getSupportFragmentManager();
                        FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2);
                        fm.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else if (moveToSearchFlag) {
                        moveToSearchFragment(isBarCode);
                    } else if (!req.getView().componentId.equals("saveBtn")) {
                        reloadBackScreen();
                    }
                }
            }

            @Override
            public void onHttpFailure(IHTTPReq req, FNHttpResponse resp) {}
        }, req);
    }

    /**
     * Holder for one item row; it builds maxCount cells from the maxCount value at the moment it
     * is created.
     */
    class UOMRowViewHolder {
        FNTextView itemName, itemVendorID, actualDollars;
        LinearLayout valuesContainer;
        ArrayList<ItemRowViewHolder> rowItems = new ArrayList<>();

        UOMRowViewHolder(View view) {
            itemName = view.findViewById(R.id.itemName);
            itemVendorID = view.findViewById(R.id.itemVendorID);
            valuesContainer = view.findViewById(R.id.valuesContainer);
            actualDollars = view.findViewById(R.id.actualDollars);
            initRowItems();
        }

        private void initRowItems() {
            valuesContainer.removeAllViews();
            // Each cell has width 0 and weight 1, and the weight sum equals maxCount, so cells
            // split the row evenly. Example: with 3, each gets a third.
            valuesContainer.setWeightSum(maxCount);
            for (int index = 0; index < maxCount; index++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.uom_item_row, valuesContainer, false);
                view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                rowItems.add(new ItemRowViewHolder(view));
                valuesContainer.addView(view);
            }
        }
    }

    /**
     * Holder for one unit cell: name, quantity field, partial-bottle text and the empty
     * placeholder.
     */
    class ItemRowViewHolder {
        LinearLayout uomContainer, noData;
        FNQuantityField zoQuantityField;
        FNTextView uomName, partialBtlView;

        ItemRowViewHolder(View view) {
            noData = view.findViewById(R.id.noData);
            uomContainer = view.findViewById(R.id.uom_container);
            uomName = view.findViewById(R.id.uomName);
            partialBtlView = view.findViewById(R.id.partialField);
            zoQuantityField = view.findViewById(R.id.uomValue);
            zoQuantityField.setUPDownSize(R.dimen._35dp, R.dimen._20dp);
            zoQuantityField.zeroElevationView();
            // The quantity field is drawn as a transparent rounded box with a light gray outline
            // and no elevation.
            zoQuantityField.setCardDrawable(FNUIUtil.getRectShape(FNUIUtil.getColor(android.R.color.transparent),
                    FNUIUtil.getColor(R.color.light_gray_color), getDimensionInt(R.dimen._1dp),
                    getDimension(R.dimen._50dp)));
        }
    }

    /**
     * Hides the keyboard on any scroll state change and clears focus when a touch scroll starts,
     * so an edited field does not keep focus while rows are recycled.
     */
    class MyScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            FNUIUtil.hideKeyboard(getHostActivity());
            if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                View currentFocusView = getHostActivity().getCurrentFocus();
                if (null != currentFocusView) {
                    currentFocusView.clearFocus();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    }

    @Override
    public void onDestroy() {
        // Switches back to the landscape orientation used outside this screen before the fragment
        // is torn down.
        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onDestroy();
    }
}
