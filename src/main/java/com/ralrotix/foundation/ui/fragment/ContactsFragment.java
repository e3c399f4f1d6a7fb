/*
 * Lists the employee contacts returned by the "contacts" request as a searchable list and lets the
 * user open a contact's details or call the contact. The list starts from whatever contactList
 * holds and is rebuilt from the sorted response in onHttpSuccess. Calling happens in two steps:
 * doCall stores the number in selectedPhoneNumber and asks the host activity for permission 508.
 * When that code comes back, permissionGranted dials the stored number.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEEmpContact;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ContactsFragment extends ERSFragment {
	ArrayList<BNEEmpContact> contactList = new ArrayList<BNEEmpContact>();
	private String selectedPhoneNumber;

	@Override
	public boolean isSearchEnable() {
		return true;
	}

	@Override
	public boolean showSiteName() {
		return true;
	}

	@Override
	protected int fragmentLayout() {
		return R.layout.fnlistview_layout;
	}

	@Override
	protected void loadView() {
		resetListViewSearch();
		// Builds the list from the current contactList, which starts out empty.
		loadAltaListView(R.layout.person_summary_row, FNUtil.getSortedObjectArray(contactList), true, false, true);
		setListViewDivider(android.R.color.transparent, 0);
	}

	/**
	 * Whatever the caller wants, this two-argument form always passes true for all three flags.
	 */
	@Override
	public <T> void loadAltaListView(int resId, ArrayList<T> list) {
		super.loadAltaListView(resId, list, true, true, true);
	}

	@Override
	public FNHttpRequest getRequest() {
		FNHttpRequest request = ersApplication().initRequest("contacts", new FNView("PAGE_LOAD", "PAGE_LOAD"));
		// The type token makes the response deserialize into an ArrayList of BNEEmpContact, which
		// the unchecked cast in onHttpSuccess relies on.
		request.setResultEntityType(new TypeToken<ArrayList<BNEEmpContact>>() {
		}.getType());
		return request;
	}

	@Override
	protected void dataToView() {

	}

	@Override
	protected void setClickListeners() {

	}

	@Override
	public void execute(View view) {

	}

	@Override
	protected void setAccessibility() {

	}

	private void doCall(String phone) {
		// The number must be kept in a field because the permission result arrives later, in a
		// separate callback.
		selectedPhoneNumber = phone;
		getHostActivity().requestPermission(508);
	}

	@Override
	public void permissionGranted(int requestCode) {
		// Other request codes are ignored here.
		if (requestCode == 508) {
			FNUtil.doCall(getContext(), selectedPhoneNumber);
		}
	}

	@Override
	public void createHeader(View v, Object obj) {
		super.createHeader(v, obj);
		FNUIEntityHeader header = (FNUIEntityHeader) obj;
		((FNTextView) v.findViewById(R.id.rowHeader)).setText(header.getTitle());
		v.findViewById(R.id.rowDivider).setVisibility(View.GONE);
	}

	@Override
	public void createRow(View v, Object obj, int pos) {
		// Each visibility is set explicitly, so the view shows a row with its divider whatever
		// state it was in before.
		v.findViewById(R.id.headerContainer).setVisibility(View.GONE);
		v.findViewById(R.id.rowContainer).setVisibility(View.VISIBLE);
		v.findViewById(R.id.rowDivider).setVisibility(View.VISIBLE);
		if (obj instanceof BNEEmpContact) {
			BNEEmpContact contact = (BNEEmpContact) obj;
			// The contact is kept on the view so that the row click handler below can read it
			// back.
			v.setTag(contact);
			FNTextView name, detail;
			((FNUserImage) v.findViewById(R.id.person_image)).setURL(contact.objUrl, contact.title, R.drawable.avatar);
			name = (FNTextView) v.findViewById(R.id.person_name);
			detail = (FNTextView) v.findViewById(R.id.person_detail);
			name.setTypeFace(FNFont.FONT_SEMIBOLD);
			detail.setTypeFace(FNFont.FONT_SEMIBOLD);
			name.setText(contact.title);
			v.findViewById(R.id.minorEmpImage).setVisibility(contact.isMinor ? View.VISIBLE : View.GONE);
			v.findViewById(R.id.sharedEmpImage).setVisibility(contact.isShared ? View.VISIBLE : View.GONE);
			detail.setText(FNUtil.formatPhoneNumber(contact.getCellNumber()));
			FNImageView callIcon = (FNImageView) v.findViewById(R.id.callIcon);
			// The call icon appears only for contacts with a non-empty cellNumber, and it carries
			// that number in its tag for the click handler.
			if (isNonEmptyStr(contact.cellNumber)) {
				callIcon.setVisibility(View.VISIBLE);
				callIcon.setTag(contact.cellNumber);
				callIcon.setOnClickListener(new FNOnClickListener() {
					@Override
					public void execute(View v) {
						TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
						// A device without telephony gets an explanatory dialog instead of a
						// permission request.
						if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
							FNUIUtil.showDialog(getContext(), FNStringUtil.getStringForID(R.string.callNotAvailable));
						} else {
							doCall(v.getTag().toString());
						}
					}
				});
			} else {
				callIcon.setVisibility(View.GONE);
			}
			v.setOnClickListener(new FNOnClickListener() {
				@Override
				public void execute(View v) {
					// The bundle is set as the new fragment's arguments and is also passed to
					// updateFragment.
					Bundle bundle = new Bundle();
					BNEEmpContact contact = (BNEEmpContact) v.getTag();
					bundle.putParcelable("contact", contact);
					bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.contactDetails));
					ContactDetailFragment fragment = new ContactDetailFragment();
					fragment.setArguments(bundle);
					updateFragment(fragment, bundle);
				}
			});
		}
	}

	@Override
	public void onHttpSuccess(IHTTPReq req, FNHttpResponse res) {
		// Only the contacts action is handled; for any other action nothing happens, not even the
		// base class handling.
		if ("contacts".equals(req.actionId())) {
			super.onHttpSuccess(req, res);
			this.contactList = (ArrayList<BNEEmpContact>) res.resultObject();
			setListViewAdapter(R.layout.person_summary_row, FNUtil.getSortedObjectArray(contactList), true);
			setListViewDivider(android.R.color.transparent, 0);
			resetListViewSearch();
		}
	}
}
