/*
 * Lists help topics fetched as JSON and opens a topic-specific fragment when a row is tapped.
 * loadView starts the request, and its callback stores the list once and calls dataToView, which
 * binds it to a list view with help_detail_row_layout rows. createRow labels each row with the
 * topic title and, on click, chooses the fragment class from the topic's menuID.
 */
package com.ralrotix.foundation.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EORegistrationHelp;
import com.ralrotix.foundation.factory.HelpJsonFactory;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.foundation.util.ERSRegistrationEnum;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.HttpResultType;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class RegistrationAndFaqHelpFragment extends ERSFragment {

     /**
      * Null until the first successful response; after that it is never replaced.
      */
     private ArrayList<EORegistrationHelp> registrationAndFaqList;

    @Override
    protected void loadView() {
        loadRegistrationAndFaqData();
    }

    @Override
    protected void dataToView() {
        // Returns without building the list while no data has arrived.
        if (isEmpty(registrationAndFaqList)) {
            return;
        }
        loadAltaListView(R.layout.help_detail_row_layout, registrationAndFaqList, false, false);
        setListViewDivider(R.color.transparentWhite,0);
    }

    @Override
    public void execute(View view) {

    }

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

     @Override
    protected void setClickListeners() {

    }

    @Override
    public void createRow(View rowView, final Object entity) {
        final EORegistrationHelp eoRegistrationHelp = (EORegistrationHelp) entity;
        ((FNTextView) rowView.findViewById(R.id.title_desc)).setText(eoRegistrationHelp.title);
        rowView.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View clickedView) {
                Bundle bundle = new Bundle();
                bundle.putString("headerTxt", eoRegistrationHelp.title);
                bundle.putString("fileName", eoRegistrationHelp.url);
                // The fragment class name comes from ERSRegistrationEnum.fromID(menuID).toString()
                // and is instantiated by objectForClass; the topic title becomes the header and
                // its url is passed as fileName.
                FNFragment fragment = FNObjectUtil.objectForClass(ERSRegistrationEnum.fromID(eoRegistrationHelp.menuID).toString(), FNFragment.class);
                getHostActivity().updateFragment(fragment, bundle, true);
            }
        });
    }

    public void loadRegistrationAndFaqData() {
        // The help file URL combines the image server base URL with the factory's help path;
        // errors and info messages are suppressed and device reset is turned off for this request.
        FNHttpRequest request = FNHttpUtil.initGetRequest("loadHelpData", new FNHttpUrl(ersApplication().appConfigObj().imgServerURL, HelpJsonFactory.factory().helpFileUrl()));
        request.setResultType(HttpResultType.JSON_DEF);
        request.setResultEntityType(new TypeToken<ArrayList<EORegistrationHelp>>() {}.getType());
        request.setShowError(false);
        request.setAllowResetDevice(false);
        request.setShowInfo(false);
        FNHttpUtil.doRequest(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse httpResponse) {
                // Only the first response fills the list; later responses are ignored once it is
                // non-empty.
                if (isEmpty(registrationAndFaqList)) {
                    registrationAndFaqList = (ArrayList<EORegistrationHelp>) httpResponse.resultObject();
                    dataToView();
                }
            }
        }, request, true);
    }
}
