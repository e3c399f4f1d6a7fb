/*
 * Downloads an FAQ list named by the "fileName" argument and shows it as expandable rows. loadView
 * starts the request, and its success callback stores the list and reruns dataToView and
 * setAccessibility. Those two methods build the list and toggle the no-record message. Each row
 * keeps its open state in the item's isExpanded flag and fills a container with numbered step
 * views built from the answer's steps.
 */
package com.ralrotix.foundation.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEFAQDetail;
import com.ralrotix.foundation.entity.EORegistrationHelp;
import com.ralrotix.foundation.factory.HelpJsonFactory;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.HttpResultType;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * FAQFragment class
 *
 * @Description display FAQ file which is receive from server.
 */

public class FAQFragment extends ERSFragment {
    private String fileName;
    /**
     * Null until the request succeeds, so early dataToView and setAccessibility calls see no data.
     */
    private ArrayList<BNEFAQDetail> faqsDetailList;

    @Override
    protected void getArgs() {
        fileName = getArgsString("fileName");

    }

    @Override
    protected void setClickListeners() {
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.faq_layout;
    }

    @Override
    protected void loadView() {
        // Only starts the download; the rows are built later from the success callback.
        loadFAQsDetail();
    }

    @Override
    protected void dataToView() {
        // Skips building the list while it is null or empty; the no-record message is handled in
        // setAccessibility.
        if (isEmpty(faqsDetailList)) return;
        loadAltaListView(R.layout.faq_detail_row_layout, faqsDetailList, false, true);
        setListViewDivider(R.color.transparentWhite, 0);
    }

    @Override
    protected void setAccessibility() {
        // Shows the no-record view while the list is still loading, or if it came back empty.
        findViewById(R.id.no_record).setVisibility(isEmptyList(faqsDetailList) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void execute(View view) {

    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }

    /**
     * Rows can be created again for the same item, so visibility is restored from isExpanded
     * rather than left at layout defaults. The step views are rebuilt each time.
     */
    @Override
    public void createRow(View v, Object object, int index) {
        final BNEFAQDetail bnefaqDetail = (BNEFAQDetail) object;
        FNTextView titleView = v.findViewById(R.id.title);
        final FNTextView titleDesc = v.findViewById(R.id.title_desc);
        final LinearLayout descriptionView = v.findViewById(R.id.faq_desc_container);
        titleView.setText(bnefaqDetail.queryTitle);
        titleDesc.setText(bnefaqDetail.solution.title);
        final FNFontViewField icon = v.findViewById(R.id.expand_icon);
        showDescView(descriptionView, bnefaqDetail.solution);
        titleDesc.setVisibility(bnefaqDetail.isExpanded ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.row_divider).setVisibility(bnefaqDetail.isExpanded ? View.VISIBLE : View.GONE);
        descriptionView.setVisibility(bnefaqDetail.isExpanded ? View.VISIBLE : View.GONE);
        icon.setVisibility(View.VISIBLE);
        v.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View v) {
                // Reads the open state from the container's current visibility, stores the
                // opposite in the item, and applies it to the title, divider and steps.
                final boolean bol = descriptionView.getVisibility() == View.VISIBLE;
                bnefaqDetail.isExpanded = !bol;
                descriptionView.setVisibility(bol ? View.GONE : View.VISIBLE);
                titleDesc.setVisibility(bnefaqDetail.isExpanded ? View.VISIBLE : View.GONE);
                v.findViewById(R.id.row_divider).setVisibility(bnefaqDetail.isExpanded ? View.VISIBLE : View.GONE);

                // The arrow points down when the row has just collapsed and up when it has just
                // expanded.
                icon.setText(getString(bol ? R.string.icon_arrow_down : R.string.icon_arrow_up));
            }
        });
    }

    /**
     * dynamically create views for desctiption of FAQ query
     * If FAQ solution contain more then 1 sub step then separate steps in separate design in one container
     *
     * @param container
     * @param itemDetail
     */
    private void showDescView(LinearLayout container, EORegistrationHelp itemDetail) {
        // Clearing first stops a row created again from repeating the steps. Numbering starts at 1
        // and rises by one per step, so three steps are labelled 1, 2 and 3.
        container.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        int step = 1;
        for (String detailTitle : itemDetail.steps) {
            View view = layoutInflater.inflate(R.layout.faq_desc_row_layout, container, false);
            FNTextView childTitle = view.findViewById(R.id.step_name);
            FNTextView childCount = view.findViewById(R.id.step_count);

            childTitle.setText(detailTitle);
            childCount.setText(FNStringUtil.getStringForID(R.string.step_count, step++));
            container.addView(view);
        }
    }

    /**
     * This method is used for call API for get data from server using file name
     * and store the objects in a list
     *
     */
    public void loadFAQsDetail() {
        // The URL joins the image server base with the help factory's FAQ path, with fileName
        // added through FNHttpUrl.
        FNHttpRequest hReq = FNHttpUtil.initGetRequest("loadHelpData", new FNHttpUrl(FNUtil.combineUrl(ersApplication().appConfigObj().imgServerURL, HelpJsonFactory.factory().faqDetailUrl()), fileName));
        hReq.setResultType(HttpResultType.JSON_DEF);
        // The TypeToken tells the JSON parser to build an ArrayList of BNEFAQDetail, which the
        // callback then casts back.
        hReq.setResultEntityType(new TypeToken<ArrayList<BNEFAQDetail>>() {
        }.getType());
        // Error, info and device-reset handling are turned off for this request.
        hReq.setShowError(false);
        hReq.setAllowResetDevice(false);
        hReq.setShowInfo(false);
        FNHttpUtil.doRequest(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse httpResponse) {
                faqsDetailList = (ArrayList<BNEFAQDetail>) httpResponse.resultObject();
                dataToView();
                setAccessibility();
            }

        }, hReq, true);
    }
}
