/*
 * Shows the items matching a typed, spoken or scanned search and opens the item screen for the one
 * picked. getRequest builds the search from either search text or a barcode. On success,
 * searchResultArrayList is filled, the list is drawn and the footer with a search-again button is
 * shown. Tapping a row fetches every vendor item of that row's storage location, finds the tapped
 * item by description, and hands the list and position to an item fragment, either a new one or
 * the target as a result. Voice, camera and search-bar input each clear the barcode and reload
 * with a new search word.
 */
package com.ralrotix.zipinventory.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.zipinventory.R;
import com.ralrotix.zipinventory.entity.EOSearchResult;
import com.ralrotix.zipinventory.entity.EOVendorItem;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNUIUtil;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

public class SearchResultFragment extends ERSFragment {

    /**
     * A non-empty barCode takes precedence over searchWord in the request. Every re-search path
     * sets it to null, so later requests use the word.
     */
    private String searchWord, barCode, countFreq;

    /**
     * Stays null until the search response arrives.
     */
    private ArrayList<EOSearchResult>  searchResultArrayList;
    private boolean isPosted, isAllowedToSave;

    private FNButton cancelButton;
    /**
     * Set when a row is tapped and read only after the vendor item request returns, which is why
     * they are fields.
     */
    private String searchedItemDesc, storageLocName;
    private ArrayList<EOVendorItem> eoVendorItemArrayList;

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void getArgs() {
        searchWord = getArgsString("searchWord");
        barCode = getArgsString("barCode");
        countFreq = getArgsString("countFreqID");
        isPosted = getArgsBoolean("isPosted");
        isAllowedToSave = getArgsBoolean("isAllowedToSave");
    }

    @Override
    protected void loadView() {
        // footerLayout is the only place cancelButton is assigned, so it must run before
        // setClickListeners uses it.
        makeServerCommunication(true);
        footerLayout();
    }

    @Override
    protected void setClickListeners() {
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        // The footer stays hidden while there are no results. This is called again after the
        // response, which reveals it.
        findViewById(R.id.footerLayout).setVisibility(isEmpty(searchResultArrayList) ? View.GONE : View.VISIBLE);
        findViewById(R.id.submitButton).setVisibility(View.GONE);
    }

    @Override
    protected void dataToView() {

        // Nothing is drawn before the search response has arrived.
        if(searchResultArrayList == null)
            return;

        loadAltaListView(R.layout.row_search_result, searchResultArrayList, false, false);
        setListViewDivider(R.color.transparentWhite, 0);
    }

    @Override
    public FNHttpRequest getRequest() {

        FNHttpRequest request = ersApplication().initRequest("searchVendorItems", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        request.addToObjectHash("busiDate", getSelectedDate().toCustFormat());
        request.addToObjectHash("countFreqID", countFreq);
        // Exactly one search key is sent: the barcode when present, otherwise the search text.
        if(isEmptyStr(barCode))
            request.addToObjectHash("searchText", searchWord);
        else
            request.addToObjectHash("barCode", barCode);
        request.setResultEntityType(new TypeToken<ArrayList<EOSearchResult>>() {}.getType());
        return request;
    }


    @Override
    public void createRow(View v, Object obj, int pos) {

        EOSearchResult eoSearchResult = (EOSearchResult)obj;
        FNTextView vendorItemDesc = (FNTextView) v.findViewById(R.id.vendorItemDes);
        FNTextView storageLocDesc = (FNTextView) v.findViewById(R.id.storageLocDesc);
        FNFontViewField arrowIconView = (FNFontViewField) v.findViewById(R.id.detailArrowIcon);

        vendorItemDesc.setText(eoSearchResult.vendorItemDesc);
        storageLocDesc.setText(eoSearchResult.storageLocDesc);

        // Each row's listener captures that row's own result object.
        v.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View v) {
                openItemDetailFragment(eoSearchResult);
            }
        });
    }

    @Override
    public void execute(View view) {

        switch (view.getId()){
            case R.id.cancelButton:
                // Search again reopens the search bar in the header.
                getHostActivity().headerFragment().showSearchBar(view);
                break;
        }
    }

    private void footerLayout(){
        cancelButton = (FNButton) findViewById(R.id.cancelButton);

        FNUIUtil.setBackgroundRect(cancelButton, FNUIUtil.getColor(R.color.blue), getDimension(R.dimen._50dp));
        cancelButton.setText(R.string.search_again);
    }

    private void openItemDetailFragment(EOSearchResult eoSearchResult) {
        searchedItemDesc = eoSearchResult.vendorItemDesc;
        storageLocName = eoSearchResult.storageLocDesc;


        // The request is keyed by the storage location description, so it returns that location's
        // whole item list, not only the tapped item.
        FNHttpRequest request= ersApplication().initRequest("vendorItems", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        request.addToObjectHash("busiDate", getSelectedDate().toCustFormat());
        request.addToObjectHash("storageLocationText", eoSearchResult.storageLocDesc);
        request.addToObjectHash("countFreqID", countFreq);
        request.setResultEntityType(new TypeToken<ArrayList<EOVendorItem>>() {}.getType());

        startHttpWorker(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {

                // The list is stored before the lookup because searchItemCount and
                // bundleToItemFrag both read it from the field.
                eoVendorItemArrayList = (ArrayList<EOVendorItem>) response.resultObject();
                bundleToItemFrag(searchItemCount());
            }}, request);
    }

    /**
     * Returns the first index whose description equals the tapped item's. It returns 0 when
     * nothing matches or the list is empty, so the item screen then opens at its first item.
     */
    private int searchItemCount() {

        for (int i = 0; i<eoVendorItemArrayList.size(); i++) {

            if (eoVendorItemArrayList.get(i).description.equals(searchedItemDesc)) {
                return i;
            }
        }

        return 0;
    }

    private void bundleToItemFrag(int searchItemPosition) {

        Bundle bundle = new Bundle();

        // The header is the count frequency ID followed by the inventory string.
        bundle.putString("headerTxt", countFreq.concat(getString(R.string.inventory)));
        bundle.putParcelableArrayList("eoVendorItemList", eoVendorItemArrayList);
        bundle.putString("storageLocDesc", storageLocName);
        bundle.putString("countFreqID", countFreq);
        bundle.putBoolean("isPosted", isPosted);
        bundle.putBoolean("isAllowedToSave", isAllowedToSave);
        bundle.putInt("searchItemPos", searchItemPosition);
        bundle.putString("returnFromResult", "returnFromResult");

        // The branches are checked in order, so the tablet result path applies only when the
        // target is not a loader. A loader target gets a new tablet or phone item fragment, aimed
        // at the current page fragment with code 101 and flagged to go back to the storage page.
        if(this.getTargetFragment() instanceof FNFragmentLoader){
            bundle.putBoolean("backToStoragePage", true);

            FNFragment fragment;
            if (ersApplication().isTablet())
                fragment = new ItemTabFragment();
            else
                fragment = new ItemFragment();

            fragment.setTargetFragment(getHostActivity().getPageFragment(), 101);
            getHostActivity().updateFragment(fragment, bundle);
        }
        else if (ersApplication().isTablet()) {

            // On a tablet with any other target, the bundle is returned as result 101/102 and this
            // screen is popped.
            Intent intent = new Intent();
            intent.putExtras(bundle);
            getTargetFragment().onActivityResult(101, 102, intent);
            popBackStack();
        }
        else if(this.getTargetFragment() instanceof ItemFragment){

            Intent intent = new Intent();
            intent.putExtras(bundle);
            getTargetFragment().onActivityResult(101, 102, intent);
            popBackStack();
        }
        else {

            // Otherwise a new phone item fragment replaces the page and this fragment is popped.
            FNFragment fragment = new ItemFragment();

            fragment.setTargetFragment(getHostActivity().getPageFragment(), 101);
            getHostActivity().updateFragment(fragment, bundle);
            popBackStack();
        }
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }

    @Override
    public  boolean showCameraSearch(){
        return true;
    }

    @Override
    public boolean showVoiceSearch(){
        return true;
    }

    @Override
    public void permissionGranted(int requestCode) {
        super.permissionGranted(requestCode);

        // camera permission request
        if (requestCode == 501) {
            // Request code 501 is the camera permission. Once it is granted, a barcode scan is
            // started from the current activity, and its result comes back through updateOnResult.
            IntentIntegrator integrator = new IntentIntegrator(FNApplicationHelper.application().getActivity());
            integrator.initiateScan();
        }
    }

    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent intent) {
        super.updateOnResult(requestCode, resultCode, intent);
        // Without an intent there is no result to read.
        if (intent == null)
            return;

        // voice search result
        if (requestCode == 513) {

            // Only the first recognition result is used as the new search word.
            ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (!isEmpty(results)) {
                searchWord =  results.get(0);
                barCode = null;
                reloadPage();
            }

        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

            // A missing result or empty contents shows the no-barcode toast and leaves the current
            // search unchanged.
            if (scanResult != null && scanResult.getContents() != null) {
                String contents = scanResult.getContents();
                scanResult.getFormatName();
                // The scanned contents become the search word, not the barcode, so the request
                // sends the scan as search text.
                searchWord = contents;
                barCode = null;
                reloadPage();

            } else {
                FNUIUtil.showToast(getString(R.string.no_bar_detected));
            }
        }
    }

    @Override
    public void startSearch(String searchWord, boolean isSubmitted){

        // Only submitted, non-empty text reloads the page. Anything else is passed to the base
        // class.
        if(!isEmptyStr(searchWord) && isSubmitted) {
            this.searchWord = searchWord;
            barCode = null;
            reloadPage();
        } else {
            super.startSearch(searchWord, isSubmitted);
        }
    }

    @Override
    public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {

        // Only the searchVendorItems response is handled here, and the base handler runs only for
        // it. The vendor item request uses its own callback.
        if("searchVendorItems".equals(req.actionId())) {
            super.onHttpSuccess(req, response);
            searchResultArrayList = (ArrayList<EOSearchResult>) response.resultObject();
            dataToView();
            // Called after the list is stored so the footer is shown once results exist.
            setAccessibility();
        }


    }

}
