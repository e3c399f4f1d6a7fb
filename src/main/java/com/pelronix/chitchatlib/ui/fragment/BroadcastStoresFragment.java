/*
 * Lets the user pick which of their active stores a broadcast goes to, then passes the chosen
 * store keys on to the compose screen. The site list is built lazily from the current user's
 * active stores. Each row's checkbox state lives on its SelectedSite, so ticks survive row
 * recycling and list reloads. A select-all checkbox and the per-row checkboxes keep each other in
 * step. A pager search of three or more characters fetches matching stores from the server, and
 * any not already listed are put at the top of the same list.
 */
package com.pelronix.chitchatlib.ui.fragment;

import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.View;

import com.ralrotix.foundation.entity.EOSiteMain;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.FNObject;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNCheckBox;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.pelronix.chitchatlib.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

public class BroadcastStoresFragment extends ERSFragment {

    /**
     * Recipient list from the arguments; it is passed on untouched to the compose screen and is
     * null when there were no arguments.
     */
    private ArrayList<String> broadcastTo;
    ArrayList<SelectedSite> eoSiteMainArray;
    /**
     * Backing list for the rows; read it through siteArray(), which fills it on first use.
     */
    ArrayList<SelectedSite> siteArray;
    private FNCardView headerContainer;
    private FNButton nextButton;
    private FNCheckBox selectAllCheckBox;

    @Override
    protected void getArgs() {
        broadcastTo = getArguments() == null ? null : getArguments().getStringArrayList("broadcastTo");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.fragment_broad_cast_group;
    }

    @Override
    protected void loadView() {
        // The cancel button is hidden and the submit button is relabelled Next, since this screen
        // only moves forward to composing.
        findViewById(R.id.cancelButton).setVisibility(View.GONE);
        headerContainer = (FNCardView) findViewById(R.id.headerContainer);
        selectAllCheckBox = (FNCheckBox) findViewById(R.id.selectAllCheckBox);
        nextButton = (FNButton) findViewById(R.id.submitButton);
        nextButton.setText(R.string.next);
    }

    @Override
    protected void dataToView() {
        // With no active stores there is nothing to show, so the list view is left unloaded.
        if (isEmpty(siteArray())) {
            return;
        }
        loadAltaListView(R.layout.create_broad_cast_row, siteArray(), false, true);
        setListViewDivider(android.R.color.transparent, 0);
    }

    @Override
    protected void setClickListeners() {
        selectAllCheckBox.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        // The select-all header only appears when there are at least two stores to choose between.
        headerContainer.setVisibility(siteArray().size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void execute(View v) {
        if (v.getId() == R.id.submitButton) {
            // Keys are collected in list order from the shared selection flags, so stores added by
            // a search come first.
            ArrayList<Long> selectedSites = new ArrayList<>();
            for (SelectedSite siteMain : siteArray()) {
                if (siteMain.isSelected) {
                    selectedSites.add(siteMain.primaryKey);
                }
            }

            if (selectedSites.size() > 0) {
                Bundle bundle = new Bundle();
                // The Bundle needs a long[], so the boxed list is copied to an array and unboxed;
                // selections with keys 7 and 12 become {7, 12}.
                bundle.putLongArray("siteTo", ArrayUtils.toPrimitive(selectedSites.toArray(new Long[selectedSites.size()])));
                bundle.putStringArrayList("broadcastTo", broadcastTo);
                bundle.putString("headerTxt", getString(R.string.compose_msg));
                updateFragment(new BroadcastMsgFragment(), bundle);
            } else {
                showErrorIndicator(R.string.no_site_selected);
            }
        } else if (v.getId() == R.id.selectAllCheckBox) {
            // Every site takes the checkbox's new state, so one tap either selects all or clears
            // all, and then the list is redrawn.
            for (SelectedSite site : siteArray()) {
                site.isSelected = selectAllCheckBox.isChecked();
            }
            notifyListItemDateSetChanged();
        }
    }

    @Override
    public int getListViewResId() {
        return R.id.user_list;
    }

    @Override
    public void createRow(View view, Object obj) {
        final SelectedSite selectedSite = (SelectedSite) obj;
        FNTextView textView = (FNTextView) view.findViewById(R.id.username_textView1);
        textView.setText(selectedSite.textDescription);

        final FNCheckBox checkBox = (FNCheckBox) view.findViewById(R.id.checkbox);
        view.findViewById(R.id.empImgLayout).setVisibility(View.GONE);

        // The checkbox is set from the model on every bind, so a recycled row never keeps another
        // site's tick.
        checkBox.setChecked(selectedSite.isSelected);

        checkBox.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                selectedSite.isSelected = checkBox.isChecked();
                // "select all" stays checked only while every site is selected
                boolean flag = true;
                for (SelectedSite site : siteArray()) {
                    if (!site.isSelected) {
                        flag = false;
                        break;
                    }
                }
                selectAllCheckBox.setChecked(flag);
                notifyListItemDateSetChanged();
            }
        });
    }

    class SelectedSite extends FNObject{
        boolean isSelected;
        String textDescription;
        public Long primaryKey;

        /**
         * Matches when this site's label contains the other object's string form, ignoring case;
         * for example, the label "Main Street 104" matches "street".
         */
        @Override
        public boolean equals(Object obj) {
            return textDescription.toLowerCase().contains(obj.toString().toLowerCase());
        }
    }

    /**
     * Refills from the user's active stores only while isEmpty reports the list empty, so once
     * filled it keeps its selections and any searched stores.
     */
    private ArrayList<SelectedSite> siteArray() {
        if (isEmpty(siteArray)) {
            siteArray = new ArrayList<>();
            for (EOSiteMain siteMain : currentUser().activeStores()) {
                SelectedSite selectedSite = new SelectedSite();
                selectedSite.primaryKey = siteMain.primaryKey;
                selectedSite.textDescription = siteMain.textDescription;
                siteArray.add(selectedSite);
            }
        }
        return siteArray;
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }

    @Override
    public void startSearch(String text, boolean isComingFrmPgrDn) {
        // Blank, short or non-pager searches go to the base search with the pager flag cleared;
        // only a pager search of at least three characters reaches the server.
        if(isEmptyStr(text) || text.length() < 3 || !isComingFrmPgrDn){
            super.startSearch(text, false);
            return;
        }
        FNHttpRequest request = ersApplication().initRequest("getStoreDetails", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        request.setAllowResetDevice(false);
        // The typed text is sent as the store identifier, and the reply is parsed straight into
        // SelectedSite rows, all unticked.
        request.addToObjectHash("idenNo", text);
        request.addToQueryParamHash("appName",getString(com.ralrotix.foundation.R.string.controllerName));
        request.setResultEntityType(new TypeToken<ArrayList<SelectedSite>>() {}.getType());
        startHttpWorker(this, request);
    }

    @Override
    public void onClearText() {
        dataToView();
    }
    @Override
    public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {
        if("getStoreDetails".equals(req.actionId())){
            eoSiteMainArray = (ArrayList<SelectedSite>) response.resultObject();
            if(!isEmpty(eoSiteMainArray)){
                // Indexes the current list by primaryKey so each returned store can be looked up
                // quickly to skip ones already shown.
                LongSparseArray<SelectedSite> arrays = FNObjectUtil.arrayToLongSparseArray(siteArray(), "primaryKey");
                // prepend found sites that are not listed yet
                for (int i = eoSiteMainArray.size() -1 ; i >= 0; i--) {
                    SelectedSite site = eoSiteMainArray.get(i);
                    if(isEmpty(arrays.get(site.primaryKey.longValue()))){
                        siteArray().add(0, site);
                    }
                }
            }
            // The adapter is reset even when the search found nothing, so the list always reflects
            // siteArray().
            setListViewAdapter(R.layout.create_broad_cast_row, siteArray());
        }
    }
}
