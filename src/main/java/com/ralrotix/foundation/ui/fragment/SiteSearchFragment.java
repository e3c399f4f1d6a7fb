/*
 * Site picker that lists the sites passed as siteArray, searches stores by id on the server, and
 * makes the tapped site active for the current user. A tap puts a site at the front of
 * activeStores when getSitesForCustAppMap has no entry for its primaryKey, first removing one
 * non-home store found by scanning from the end and then clearing the map. It then calls doFilter
 * on the main activity if the site differs from selectedSite(), and reloads the previous screen.
 * Searches of at least 3 characters on refresh go to getStoreDetails, and clearing the text with 0
 * or 1 results shows the user's activeStores again.
 */
package com.ralrotix.foundation.ui.fragment;

import android.view.View;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOSiteMain;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCheckedTextView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SiteSearchFragment extends ERSFragment {

    private ArrayList<EOSiteMain> eoSiteMainArray = new ArrayList<>();
    private View footerLayout;
    private FNButton saveBtn;
    private View cancelBtn;
    private EOSiteMain selectedEoSiteMain;


    @Override
    protected void getArgs() {
        // selectedEoSiteMain starts as the currently selected site and is replaced when the user
        // taps a row.
        eoSiteMainArray = getParcelableArrayList("siteArray");
        selectedEoSiteMain = selectedSite();
    }

    @Override
    protected void loadView() {
        footerLayout = findViewById(R.id.footerLayout);
        saveBtn = findViewById(R.id.submitButton);
        cancelBtn = findViewById(R.id.cancelButton);
    }

    @Override
    protected void setClickListeners() {
        saveBtn.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        // Hides the footer and cancel button, so rows are chosen by tapping.
        footerLayout.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
    }

    @Override
    protected void dataToView() {
        saveBtn.setText(R.string.select);
        // Rows use search_row; each is filled by createRow.
        loadAltaListView(R.layout.search_row, eoSiteMainArray, false, true);
        setListViewDivider(android.R.color.transparent, 0);
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    public void execute(View v) {

    }

    @Override
    public void createRow(View view, Object object, final int position) {

        final EOSiteMain eoSiteMain = (EOSiteMain) object;

        FNTextView storeName = view.findViewById(R.id.column1_textView1);
        FNCheckedTextView selectionView = view.findViewById(R.id.selectionView);
        // The check mark is hidden in every row.
        selectionView.setVisibility(View.GONE);

        storeName.setText(eoSiteMain.textDescription);

        view.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View v) {
                selectedEoSiteMain = eoSiteMain;
                // The list is refreshed before the null check below, so a tap on an empty row
                // still redraws the list.
                notifyListItemDateSetChanged();

                if(isEmpty(eoSiteMain))
                    return;

                // Runs only when the tapped site is not already in the user's site map.
                if(null != currentUser() && null != currentUser().getSitesForCustAppMap() && null == currentUser().getSitesForCustAppMap().get(eoSiteMain.primaryKey)) {
                    // Scans from the last store down to index 1, so index 0 is never removed, and
                    // removes at most one non-home store. For example, with [home, A, B] where B
                    // is not the home store, B is removed.
                    for (int i = currentUser().activeStores().size() - 1; i > 0; i--) {
                        if (!currentUser().activeStores().get(i).isHomeStore()) {
                            currentUser().activeStores().remove(i);
                            break;
                        }
                    }
                    currentUser().getSitesForCustAppMap().clear();
                    // The chosen site becomes the first active store.
                    currentUser().activeStores().add(0,eoSiteMain);
                }
                // doFilter runs only when no site is selected or the primary key differs.
                if (null == selectedSite() || selectedSite().primaryKey != eoSiteMain.primaryKey)
                    ((ERSMainActivity) getHostActivity()).doFilter(eoSiteMain);
                reloadBackScreen();
            }
        });

    }

    @Override
    public void startSearch(String searchText, boolean forRefresh) {

        // Empty text, fewer than 3 characters, or a non-refresh call go to the base search; for
        // example, "ab" is never sent to the server.
        if (isEmptyStr(searchText) || searchText.length() < 3 || !forRefresh) {
            super.startSearch(searchText, false);
            return;
        }


        FNHttpRequest req = ersApplication().initRequest("getStoreDetails", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        // The search text is sent as idenNo, and the result list is read from the response's
        // "data" key.
        req.addToObjectHash("idenNo", searchText);
        req.addToQueryParamHash("appName", getString(R.string.controllerName));
        req.setResultKey("data");
        req.setResultEntityType(new TypeToken<ArrayList<EOSiteMain>>() {
        }.getType());
        startHttpWorker(this, req);
    }

    @Override
    public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {
        if ("getStoreDetails".equals(req.actionId())) {
            eoSiteMainArray = (ArrayList<EOSiteMain>) response.resultObject();
            dataToView();
            // Clearing the selection after new results makes onClearText fall back to
            // selectedSite().
            selectedEoSiteMain = null;
        }

    }

    @Override
    public void onClearText() {

        // Only acts when the list holds 0 or 1 sites. With an empty list and a selection, no site
        // is swapped in.
        if (null != eoSiteMainArray && (eoSiteMainArray.size() == 0 || eoSiteMainArray.size() == 1)) {

            // With no selection, it reverts to the current selected site and no store is swapped.
            if(isEmpty(selectedEoSiteMain))
                selectedEoSiteMain = selectedSite();
            else if (!eoSiteMainArray.isEmpty()) {
                // The same swap rule as a row tap, applied to the single search result.
                if (null != currentUser() && null != currentUser().getSitesForCustAppMap() && null == currentUser().getSitesForCustAppMap().get(eoSiteMainArray.get(0).primaryKey)) {
                    for (int i = currentUser().activeStores().size() - 1; i > 0; i--) {
                        if (!currentUser().activeStores().get(i).isHomeStore()) {
                            currentUser().activeStores().remove(i);
                            break;
                        }
                    }
                    currentUser().getSitesForCustAppMap().clear();
                    currentUser().activeStores().add(0, eoSiteMainArray.get(0));
                }
            }

            // The list shown becomes the user's activeStores list itself, not a copy.
            eoSiteMainArray = currentUser().activeStores();
            dataToView();
        }
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }
}
