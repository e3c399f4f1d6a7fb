/*
 * Shows a searchable, sorted list of employee-site records fetched from the server, and opens an
 * employee detail screen when a row is tapped. getRequest builds the "getData" request.
 * onHttpSuccess stores the returned list in eoEmpSiteMainArray and rebinds the list adapter, while
 * dataToView binds whatever that field holds at the time. createHeader and createRow fill the
 * section-header and row views. A row tap looks up the signed-in user's own entry in the same
 * array, so it can pass that user's home site id along with the tapped employee.
 */
package com.ralrotix.foundation.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOEmpMain;
import com.ralrotix.foundation.entity.EOEmpSiteMain;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class StrEmployeeFragment extends ERSFragment {

  /**
   * Starts as an empty list so dataToView and currentUserHomeSite can iterate it before any
   * response arrives; each successful getData response replaces it outright.
   */
  private ArrayList<EOEmpSiteMain> eoEmpSiteMainArray = new ArrayList<>();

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
    // Binds the sorted form of the current array; before the response arrives this is the empty
    // initial list.
    loadAltaListView(R.layout.employee_row, FNUtil.getSortedObjectArray(eoEmpSiteMainArray), true, false, true);
    setListViewDivider(android.R.color.transparent, 0);
  }

  @Override
  public FNHttpRequest getRequest() {
    // The action id "getData" must match the check in onHttpSuccess, otherwise the response is
    // ignored.
    FNHttpRequest request = ersApplication().initRequest("getData", new FNView("PAGE_LOAD", "PAGE_LOAD"));
    request.addToQueryParamHash("id", "EOEmpMain_Search_MBL_001");
    // The payload is deserialized as a list of EOEmpSiteMain, which is what onHttpSuccess casts it
    // back to.
    request.setResultEntityType(new TypeToken<ArrayList<EOEmpSiteMain>>() {
    }.getType());
    request.addToQueryParamHash("includeMetaData", "1");
    request.addToQueryParamHash("typeID", "SEARCH");
    // The result is read from this key of the response, which repeats the query id set above.
    request.setResultKey("data~EOEmpMain_Search_MBL_001");
    return request;
  }

  @Override
  public void createHeader(View headerView, Object _uiEntity) {
    super.createHeader(headerView, _uiEntity);
    FNUIEntityHeader uiEntityHeader = (FNUIEntityHeader) _uiEntity;
    // Keeps the header entity on the view itself.
    headerView.setTag(uiEntityHeader);
    ((FNTextView) headerView.findViewById(R.id.rowHeader)).setText(uiEntityHeader.getTitle());
    headerView.findViewById(R.id.rowDivider).setVisibility(View.GONE);
  }

  @Override
  public void createRow(View view, Object _uiEntity) {
    // Header and row parts share one layout, so each row hides the header part and re-shows the
    // divider that createHeader hides; a row therefore never keeps the visibility set for a
    // header.
    view.findViewById(R.id.headerContainer).setVisibility(View.GONE);
    view.findViewById(R.id.rowContainer).setVisibility(View.VISIBLE);
    view.findViewById(R.id.rowDivider).setVisibility(View.VISIBLE);
    final EOEmpSiteMain eoEmpSiteMain = (EOEmpSiteMain) _uiEntity;
    FNUserImage empImage = (FNUserImage) view.findViewById(R.id.empImg);
    FNTextView column1Text = (FNTextView) view.findViewById(R.id.column1_textView1);
    FNTextView column2Text = (FNTextView) view.findViewById(R.id.column1_textView2);
    // R.drawable.avatar is passed as the image to use alongside the employee's URL and title.
    empImage.setURL(eoEmpSiteMain.getEoEmpMain().objUrl, eoEmpSiteMain.getEoEmpMain().getTitle(), R.drawable.avatar);
    column1Text.setText(eoEmpSiteMain.getEoEmpMain().getTitle());
    column2Text.setText(eoEmpSiteMain.getEoEmpMain().jobCodeDescription);
    // The minor and shared badges each show only when their flag on the employee is set.
    view.findViewById(R.id.minorEmpImage).setVisibility(eoEmpSiteMain.getEoEmpMain().isMinor ? View.VISIBLE : View.GONE);
    view.findViewById(R.id.sharedEmployee).setVisibility(eoEmpSiteMain.getEoEmpMain().isShared ? View.VISIBLE : View.GONE);

    view.findViewById(R.id.innerRow).setOnClickListener(new FNOnClickListener() {
      @Override
      public void execute(View view) {
        // The lookup runs at tap time, so it uses the array from the latest response.
        EOEmpSiteMain homeSite = currentUserHomeSite();
        Bundle bundle = new Bundle();
        bundle.putString("headerTxt", getString(R.string.emp_detail));
        bundle.putParcelable("eoEmpMain", eoEmpSiteMain.getEoEmpMain());
        // The key is left out when the current user has no entry in the list or that entry has no
        // home site.
        if (homeSite != null)
          bundle.putLong("currentUserHomeSite", homeSite.getEoSiteMain());
        updateFragment(new EmployeeDetailFragment(), bundle);
      }
    });
  }

  /**
   * Scans linearly and takes the first entry whose employee isSameUser reports as the current
   * user; returns null if none matches or if the matched employee's homeSite() is null.
   */
  private EOEmpSiteMain currentUserHomeSite() {
    EOEmpMain eoEmpMain = null;
    for (EOEmpSiteMain eos : eoEmpSiteMainArray) {
      if (currentUser().isSameUser(eos.getEoEmpMain())) {
        eoEmpMain = eos.getEoEmpMain();
        break;
      }
    }

    EOEmpSiteMain homeSite = null;
    if (eoEmpMain != null) {
      homeSite = eoEmpMain.homeSite();
    }
    return homeSite;
  }

  @Override
  public void execute(View view) {

  }

  @Override
  public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {
    // Only "getData" responses are handled; for any other action id, super is not called and the
    // response is dropped.
    if ("getData".equals(req.actionId())) {
      super.onHttpSuccess(req, response);
      // Unchecked cast that relies on the entity type set in getRequest. The adapter and the
      // search are then reset, so filtering applies to the new list.
      eoEmpSiteMainArray = (ArrayList<EOEmpSiteMain>) response.resultObject();
      setListViewAdapter(R.layout.employee_row, FNUtil.getSortedObjectArray(eoEmpSiteMainArray), true);
      setListViewDivider(android.R.color.transparent, 0);
      resetListViewSearch();
    }
  }

  @Override
  public boolean isSearchEnable() {
    return true;
  }

  @Override
  public boolean showSiteName() {
    return true;
  }


}
