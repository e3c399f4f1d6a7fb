/*
 * Lets the user pick a date and a count frequency, asks the server to create that inventory, and
 * then opens the storage-locations flow through FNFragmentLoader with a menu read from
 * str_locations_menu.json. The frequency choices come from the arguments: reportArray when it is
 * non-empty, otherwise exInvTypeArray. The server's isInvExist flag decides what follows: false
 * proceeds at once, true asks for confirmation first, and a missing flag stops the flow silently.
 */
package com.ralrotix.zipinventory.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.zipinventory.R;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNDropDownG;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.android.foundation.ui.model.FNMenuComp;
import com.android.foundation.ui.model.FNMenuItem;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNStringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TakeInventoryFragment extends ERSFragment {

	private FNDropDownG inventoryDropDown;
	private ArrayList<String> reportArray, exInvTypeArray;
	private FNButton finish;

	@Override
	protected void getArgs() {
		// Both lists are read before the view is built; dataToView relies on exInvTypeArray
		// whenever reportArray is empty.
		reportArray = getArguments().getStringArrayList("reportArray");
		exInvTypeArray = getArguments().getStringArrayList("exInvTypeArray");
	}

	@Override
	protected void loadView() {
		addDateRangeComp((LinearLayout) findViewById(R.id.dateCompContainer), getString(R.string.selectDate));
		inventoryDropDown = findViewById(R.id.inventoryType);
		finish = findViewById(R.id.submitButton);
	}

	@Override
	protected void setClickListeners() {
		finish.setOnClickListener(this);
	}

	@Override
	protected void setAccessibility() {
		findViewById(R.id.cancelButton).setVisibility(View.GONE);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void dataToView() {
		finish.setText(getString(R.string.proceed));
		inventoryDropDown.setItems(fnuiEntityArrayList(!isEmpty(reportArray) ? reportArray : null));
	}

	@Override
	protected int fragmentLayout() {
		return R.layout.take_inventory_fragment;
	}


	@Override
	public void execute(View view) {
		if (view.getId() == finish.getId())
			createInventoryRequest();
    }

	/**
	 * Only components whose hideUserKey is empty become active; componentArray itself is left
	 * unchanged and still holds the hidden ones.
	 */
	private FNMenuItem menuOption() {
		FNMenuItem menuItem = FNFileUtil.assetFileToObject("str_locations_menu.json", FNMenuItem.class);
		menuItem.activeComponentArray = new ArrayList<>();
		for (FNMenuComp menuComp : menuItem.componentArray) {
			if (isEmptyStr(menuComp.hideUserKey))
				menuItem.activeComponentArray.add(menuComp);
		}
		return menuItem;
	}

	/**
	 * Passes the chosen frequency as newCountFreqID, which StrLocationsFragment reads before
	 * exCountFreqID. The same bundle object is attached to every menu component, hidden ones
	 * included, and is passed to the loader.
	 */
	private void redirectToStrLocations() {
		Bundle bundle = new Bundle();
		FNMenuItem menuItem = menuOption();
		bundle.putString("newCountFreqID",getSelectedFrequency().getDetail1());
		bundle.putParcelable("picker_menu",menuItem);
		bundle.putString("headerTxt",getSelectedFrequency().getDetail1().concat(FNStringUtil.getStringForID(R.string.inventory)));
		for (FNMenuComp menuComp : menuItem.componentArray)
			menuComp.bundle = bundle;
		getHostActivity().updateFragment(new FNFragmentLoader(), bundle, true, false);
	}

	private FNUIEntity getSelectedFrequency() {
		// The dropdown items keep the frequency text in detail1, so getDetail1 is the countFreqID
		// sent to the server.
		return inventoryDropDown.getSelectedItem();
	}

	/**
	 * Sends the selected date, formatted with toCustFormat, and the selected frequency. The
	 * failure, dismiss and cancel callbacks are empty, so no reaction happens here beyond what the
	 * worker does itself. The fragment reference is weak.
	 */
	private void createInventoryRequest() {
		FNHttpRequest fnHttpRequest = ersApplication().initRequest("createInventory", new FNView("PAGE_LOAD", "PAGE_LOAD"));
		fnHttpRequest.addToObjectHash("busiDate", getSelectedDate().toCustFormat());
		fnHttpRequest.addToObjectHash("countFreqID",getSelectedFrequency().getDetail1());
		startHttpWorker(new IHttpCallback() {
			@Override
			public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse httpRes) {
				onInventoryCreated(httpRes);
			}

			@Override
			public void onHttpFailure(IHTTPReq httpReq, FNHttpResponse httpRes) {

			}

			@Override
			public void onHttpMsgDlgDismiss(IHTTPReq httpReq, FNHttpResponse httpRes) {

			}

			@Override
			public void onHttpCancelled(IHTTPReq httpReq) {

			}

			@Override
			public WeakReference<Fragment> currentFragmentRef() {
				return new WeakReference<Fragment>(TakeInventoryFragment.this);
			}
		}, fnHttpRequest);
	}

	/**
	 * Wraps each string in an FNUIEntity with only detail1 set; a null argument makes it use
	 * exInvTypeArray instead.
	 */
	private ArrayList<FNUIEntity> fnuiEntityArrayList(ArrayList<String> convertedString) {
		FNUIEntity uiEntity;
		ArrayList<FNUIEntity> listOfIndividualEntity = new ArrayList<FNUIEntity>();

		if (convertedString != null) {
			for (String testString : convertedString) {
				uiEntity = new FNUIEntity();
				uiEntity.setDetail1(testString);
				listOfIndividualEntity.add(uiEntity);
			}
		} else {
			for (String testString : exInvTypeArray) {
				uiEntity = new FNUIEntity();
				uiEntity.setDetail1(testString);
				listOfIndividualEntity.add(uiEntity);
			}
		}
		return listOfIndividualEntity;
	}

	private void onInventoryCreated(FNHttpResponse res) {
		// The flag is looked up under "data~isInvExist" first, then under "isInvExist".
		Boolean isInvExist = (Boolean) res.extraObjectForKey(Boolean.class, "data~isInvExist");
		if(isEmpty(isInvExist))
			isInvExist = (Boolean) res.extraObjectForKey(Boolean.class, "isInvExist");

		if (isEmpty(isInvExist)) {
			return;
		}

		if (!isInvExist) {
			redirectToStrLocations();
		} else {
			// The message is built from the localized strings around the frequency and the date,
			// for example you_already_have, the frequency, inventory_for_the_date, the date and
			// do_you_want_to_continue. Confirming continues to the storage locations, and
			// cancelling only dismisses the dialog.
			new FNAlertDialog(getActivity(), true,false) {
				@Override
				public void onConfirmation() {
					redirectToStrLocations();
				}

				@Override
				public void onCancelConfirmation() {
					super.onCancelConfirmation();
					dismiss();
				}
			}.show(FNStringUtil.getStringForID(R.string.you_already_have) + " " + getSelectedFrequency().getDetail1() + " " + FNStringUtil.getStringForID(R.string.inventory_for_the_date) + " " + getSelectedDate().toCustFormat() + FNStringUtil.getStringForID(R.string.do_you_want_to_continue));
		}
	}

	@Override
	public boolean showSiteName() {
		return true;
	}
}
