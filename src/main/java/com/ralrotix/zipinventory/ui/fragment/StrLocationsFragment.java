/*
 * Lists the storage locations of one inventory count for a frequency and business date, and lets
 * the user open a location's vendor items, post or unpost the whole inventory, or search by text,
 * voice or barcode. getRequest builds the initial "storageLocations" load, onHttpSuccess keeps the
 * BNEStorageLocation result, and dataToView draws the sorted list and the post footer. The
 * countFreq and busiDate values set in getRequest are reused by every later request and by the
 * bundles handed to the item and search fragments, so they depend on getRequest having run first.
 * bneStorageLocation is replaced on each load and patched in place after posting.
 */
package com.ralrotix.zipinventory.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.zipinventory.R;
import com.ralrotix.zipinventory.bean.BNEStorageLocation;
import com.ralrotix.zipinventory.entity.EOStorageLocation;
import com.ralrotix.zipinventory.entity.EOVendorItem;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.ui.component.FNProgressHLine;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

public class StrLocationsFragment extends ERSFragment {

	private FNListView fnListView;
	private BNEStorageLocation bneStorageLocation;
	private String countFreq;
	private FNButton post;

	private String busiDate;
	private String storageLocName;
	private ArrayList<EOVendorItem> eoVendorItemArrayList;

	@Override
	protected void loadView() {
	    // Removes any fragment still attached to itemContainer before this list is built.
	    if(getFragmentManager().findFragmentById(R.id.itemContainer) != null)
        getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.itemContainer)).commit();

		fnListView = findViewById(R.id.altaListView);

		findViewById(R.id.dateCompContainer).setBackgroundColor(FNUIUtil.getColor(R.color.bg_color));
		addDateRangeComp((LinearLayout) findViewById(R.id.dateCompContainer), getString(R.string.selectDate), false, true, null, false);

        // The layout's cancelButton is reused as the post/unpost button, so execute routes clicks
        // by the cancelButton id, while setAccessibility hides submitButton.
        post = findViewById(R.id.cancelButton);
	}

	@Override
	protected void setClickListeners() {
		post.setOnClickListener(this);
	}

	@Override
	protected void setAccessibility() {
		findViewById(R.id.submitButton).setVisibility(View.GONE);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void dataToView() {
		// Nothing is drawn until a storageLocations response has arrived; onHttpSuccess and the
		// post callback both call this method again once bneStorageLocation is set.
		if (bneStorageLocation == null)
			return;

		ArrayList<EOStorageLocation> storageLocationArray = bneStorageLocation.storageLocationArray;

		addFooter();
		// Sorts the list in place by its "description" key before it is handed to the list view.
		FNListSort.sort(storageLocationArray,"description");
		loadAltaListView(R.layout.storage_location_item, storageLocationArray, true, false);
		setListViewDivider(android.R.color.transparent, 0);
	}

	@Override
	public FNHttpRequest getRequest() {
		// A newCountFreqID argument, as sent by TakeInventoryFragment for a new count, takes
		// priority; exCountFreqID is used only when it is absent.
		countFreq = getArgsString("newCountFreqID") == null ? getArgsString("exCountFreqID") : getArgsString("newCountFreqID");
        // An exBusiDate argument wins; otherwise the date currently selected is formatted with
        // toCustFormat, so busiDate is always in the same text form that the requests send.
        busiDate =   getArgsString("exBusiDate") != null ? getArgsString("exBusiDate") : getSelectedDate().toCustFormat();
		// The global date falls back to the selected date when busiDate is empty, and otherwise
		// uses busiDate parsed back into a date.
		setGlobalDate(isEmptyStr(busiDate) ? getSelectedDate() : FNDateUtil.getDate(busiDate));
		FNHttpRequest httpRequest = ersApplication().initRequest("storageLocations", new FNView("PAGE_LOAD", "PAGE_LOAD"));
		httpRequest.addToObjectHash("countFreqID", countFreq);
		httpRequest.addToObjectHash("busiDate", busiDate);
		httpRequest.setResultEntityType(BNEStorageLocation.class);
		return httpRequest;
	}

	@Override
	public void createRow(final View view, Object object, int pos) {
		final EOStorageLocation eoStorageLocation = (EOStorageLocation) object;
		ListItemViewHolder listItemViewHolder = getListItemViewHolder(view);

		listItemViewHolder.storageName.setText(eoStorageLocation.description);
		listItemViewHolder.inventoryValue.setText(eoStorageLocation.getActUsageDollars());

        // The progress line shows the counted share of items, labelled as counted over total; for
        // example, itemCounted 3 and totalItems 12 give the label "3/12" and the percentage that
        // FNObjectUtil.toPercentage returns for 3 of 12.
        listItemViewHolder.itemCountedStatus.setValues(FNObjectUtil.toPercentage(eoStorageLocation.itemCounted, eoStorageLocation.totalItems), eoStorageLocation.itemCounted + "/" + eoStorageLocation.totalItems, "Counted");

		view.setOnClickListener(new FNOnClickListener() {
			@Override
			public void execute(View v) {
				openMobileLayout(eoStorageLocation);
			}
		});
	}

	/**
	 * Loads the vendor items for one location, using the location's description text as the key
	 * along with busiDate and countFreq. storageLocName is kept so that bundleToItemFrag can pass
	 * it on once the response arrives.
	 */
	private void openMobileLayout(final EOStorageLocation eoStorageLocation) {
		storageLocName = eoStorageLocation.description;
        final FNHttpRequest httpRequest = ersApplication().initRequest("vendorItems", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        httpRequest.addToObjectHash("busiDate", busiDate);
        httpRequest.addToObjectHash("storageLocationText", eoStorageLocation.description);
		httpRequest.addToObjectHash("countFreqID", countFreq);
        httpRequest.setResultEntityType(new TypeToken<ArrayList<EOVendorItem>>(){}.getType());
        startHttpWorker(new IHttpCallback() {
			@Override
			public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse httpRes) {
				eoVendorItemArrayList = (ArrayList<EOVendorItem>) httpRes.resultObject();
				bundleToItemFrag();
			}
		}, httpRequest);
	}

	/**
	 * Hands the fetched items and the posting flags to the item screen: ItemTabFragment on
	 * tablets, ItemFragment otherwise. The header is countFreq followed by the inventory string.
	 * Request code 101 matches the code used in onBackPressed and moveToSearchFragment.
	 */
	private void bundleToItemFrag() {
		Bundle bundle = new Bundle();
		bundle.putString("headerTxt", countFreq.concat(getString(R.string.inventory)));
		bundle.putParcelableArrayList("eoVendorItemList", eoVendorItemArrayList);
		bundle.putString("storageLocDesc", storageLocName);
		bundle.putString("countFreqID",countFreq);
		bundle.putBoolean("isPosted",bneStorageLocation.isPosted);
		bundle.putBoolean("isAllowedToSave",bneStorageLocation.isAllowedToSave);
		FNFragment fragment;
		if(ersApplication().isTablet())
			fragment = new ItemTabFragment();
		else
			fragment = new ItemFragment();
		fragment.setTargetFragment(getHostActivity().getPageFragment(), 101);
		getHostActivity().updateFragment(fragment, bundle);
	}

	@Override
	public void execute(View view) {
		if (view.getId() == R.id.cancelButton)
			postInventory();
	}

	/**
	 * Toggles the posted state by sending the opposite of the current isPosted flag; the two
	 * counts are sent only when they are present. On success, a returned isPosted replaces the
	 * local flag and clears both counts, and any counts in the response then fill them back in.
	 * For example, when the local flag is false the request sends true, and a reply of isPosted
	 * true with noOfPosted 4 and no warning count leaves isPosted true, noOfPosted 4 and
	 * postedWithWarnCount null. dataToView then redraws the footer and the list.
	 */
	private void postInventory() {
		FNHttpRequest fnHttpRequest = ersApplication().initRequest("postInventory", new FNView("PAGE_LOAD", "PAGE_LOAD"));
		fnHttpRequest.addToObjectHash("busiDate", busiDate);
		fnHttpRequest.addToObjectHash("countFreqID", countFreq);
		fnHttpRequest.addToObjectHash("isPosted",(!bneStorageLocation.isPosted));
		if(!isEmpty(bneStorageLocation.noOfPosted))
			fnHttpRequest.addToObjectHash("noOfPosted",bneStorageLocation.noOfPosted.intValue());
		if(!isEmpty(bneStorageLocation.postedWithWarnCount))
			fnHttpRequest.addToObjectHash("postedWithWarnCount",bneStorageLocation.postedWithWarnCount.intValue());
		fnHttpRequest.setResultEntityType(BNEStorageLocation.class);
        startHttpWorker(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse httpRes) {
                BNEStorageLocation resultBne =  (BNEStorageLocation) httpRes.resultObject();
                if(isEmpty(resultBne))
                    return;

                if(!isEmpty(resultBne.isPosted)) {
                    bneStorageLocation.isPosted = (resultBne.isPosted);
					bneStorageLocation.noOfPosted = null;
					bneStorageLocation.postedWithWarnCount = null;
				}
				if(!isEmpty(resultBne.noOfPosted)) {
                    bneStorageLocation.noOfPosted = resultBne.noOfPosted;
                }

				if(!isEmpty(resultBne.postedWithWarnCount)) {
                    bneStorageLocation.postedWithWarnCount = resultBne.postedWithWarnCount;
                }
				dataToView();
            }
        }, fnHttpRequest);
	}

	/**
	 * Caches the holder in the row view's tag, so child views are looked up only the first time a
	 * recycled row is bound.
	 */
	private ListItemViewHolder getListItemViewHolder(View view) {
		if (view.getTag() == null) {
			ListItemViewHolder listItemViewHolder = initListItems(view);
			view.setTag(listItemViewHolder);
			return listItemViewHolder;
		} else
			return (ListItemViewHolder) view.getTag();
	}

	private ListItemViewHolder initListItems(View view) {
		ListItemViewHolder listItemViewHolder = new ListItemViewHolder();
		listItemViewHolder.storageName = view.findViewById(R.id.storageName);
		listItemViewHolder.inventoryValue = view.findViewById(R.id.inventoryValue);
		listItemViewHolder.itemCountedStatus = view.findViewById(R.id.item_counted_status);
		return listItemViewHolder;
	}

	private class ListItemViewHolder {
		FNTextView storageName;
		FNTextView inventoryValue;
		FNProgressHLine itemCountedStatus;
	}

	/**
	 * With no data the footer is hidden. When posted, the button reads unpost, the list is dimmed
	 * to 0.65 alpha, and the footer shows only if isAllowedToUnPost is set. When unposted, the
	 * button reads post, the list is at full alpha, and isAllowedToPost decides whether the footer
	 * shows.
	 */
	private void addFooter() {
		if (bneStorageLocation == null) {
			findViewById(R.id.footerLayout).setVisibility(View.GONE);
			return;
		}

		findViewById(R.id.footerLayout).setVisibility(View.VISIBLE);

		FNUIUtil.setBackgroundRect(post,FNUIUtil.getColor(R.color.blue),getDimension(R.dimen._50dp));

		if (bneStorageLocation.isPosted) {
			post.setText(FNStringUtil.getStringForID(R.string.unpost));
			fnListView.setAlpha(0.65f);
			findViewById(R.id.footerLayout).setVisibility(bneStorageLocation.isAllowedToUnPost ? View.VISIBLE : View.GONE);

		} else {
			post.setText(FNStringUtil.getStringForID(R.string.post));
			fnListView.setAlpha(1f);
			findViewById(R.id.footerLayout).setVisibility(bneStorageLocation.isAllowedToPost ? View.VISIBLE : View.GONE);
		}

	}

	@Override
	protected int fragmentLayout() {
		return R.layout.fnlistview_layout;
	}

    @Override
	public void updateOnResult(int requestCode, int resultCode, Intent data) {
		super.updateOnResult(requestCode, resultCode, data);

		// 513: voice search result, 49374: barcode scanner result
		if (data != null && requestCode == 513) {
			// Only the first recognizer match is used as the search word.
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (!isEmpty(matches)) {
				moveToSearchFragment(matches.get(0), false);
			}
		} else if (data != null && requestCode == IntentIntegrator.REQUEST_CODE) {
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			// A scanned code goes to the search screen under the "barCode" key; when a result has
			// no contents, only a toast is shown.
			if (result != null && result.getContents() != null) {
				moveToSearchFragment(result.getContents(), true);
			} else {
				FNUIUtil.showToast(getString(R.string.no_bar_detected));
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Reads menuID from the app data. When it is 1, the page fragment's target gets result
		// 101/102 with willReloadOnBack, and the back stack is popped. When it is 0, the app
		// returns to the menu. Other values do nothing here, and the method returns false in every
		// case.
		int menuId =  (int) application().appDataForKey("menuID", Integer.class);
		if (menuId == 1) {
			Intent intent = new Intent().putExtra("willReloadOnBack", true);
			getHostActivity().getPageFragment().getTargetFragment().onActivityResult(101, 102, intent);
			getHostActivity().getPageFragment().getFragmentManager().popBackStack();
		} else  if (menuId == 0)
			getHostActivity().redirectToMenu(menuId, true);

		return false;
	}


	@Override
	public void onHttpSuccess(IHTTPReq req, FNHttpResponse res) {
		// Only the initial load is handled here; vendorItems and postInventory responses arrive
		// through their own callbacks.
		if ("storageLocations".equals(req.actionId())) {
			super.onHttpSuccess(req, res);
			bneStorageLocation = (BNEStorageLocation) res.resultObject();
			dataToView();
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

	@Override
	public void startSearch(String searchWord, boolean isBarCode) {
		// Empty searches and plain text searches go to the base implementation. A barcode word
		// opens SearchResultFragment, but it is passed with isBarCode false, so it is stored under
		// "searchWord".
		if (isEmptyStr(searchWord)) {
			super.startSearch(searchWord, false);
		} else if (isBarCode) {
			moveToSearchFragment(searchWord, false);
		} else
			super.startSearch(searchWord, false);
	}

	private void moveToSearchFragment(String searchWordOrBarCode, boolean isBarCode) {
		SearchResultFragment searchResultFragment = new SearchResultFragment();
		searchResultFragment.setTargetFragment(getHostActivity().getPageFragment(), 101);
		Bundle bundle = new Bundle();
		bundle.putString(isBarCode ? "barCode" : "searchWord", searchWordOrBarCode);
		bundle.putString("countFreqID", countFreq);
		// The posting flags are added only once the locations have loaded, so a search opened
		// earlier carries just the word and countFreqID.
		if (bneStorageLocation != null) {
			bundle.putBoolean("isAllowedToSave", bneStorageLocation.isAllowedToSave);
			bundle.putBoolean("isPosted", bneStorageLocation.isPosted);
		}
		bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.search_result));
		getHostActivity().updateFragment(searchResultFragment, bundle);

	}

	@Override
	public boolean showSiteName() {
		return true;
	}

	@Override
	public void permissionGranted(int requestCode) {
		super.permissionGranted(requestCode);
		// Once request code 501 is granted, starts a zxing scan on the application's current
		// activity; the scan result returns through updateOnResult under
		// IntentIntegrator.REQUEST_CODE.
		if (requestCode == 501) {
			IntentIntegrator integrator = new IntentIntegrator(FNApplicationHelper.application().getActivity());
			integrator.initiateScan();
		}
	}
}
