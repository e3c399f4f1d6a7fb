/*
 * Shows the companies from the application's company response as a sorted tile list and, when one
 * is tapped, hands it to the login service to continue with that company. Each row keeps its
 * company as the view tag, which the shared click listener reads back. A logout button asks for
 * confirmation and then resets device data. Back moves the task to the background instead of
 * closing the screen.
 */
package com.ralrotix.foundation.ui.activity;

import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNECompanyResponse;
import com.ralrotix.foundation.entity.EOCompany;
import com.ralrotix.foundation.service.ERSLoginService;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.adapter.FNListAdapter;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNTileView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;

public class ERSCompanyActivity extends ERSActivity implements FNListAdapter.FNListRowCreator {
    
    protected GridView  gridView;
    protected FNListView listView;
    
    @Override
    protected void setMainLayout() {
        mainView = findViewById(R.id.customerLayout);
    }
    
    @Override
    protected void getArgs() {
    }
    
    @Override
    protected int layoutResID() {
        return R.layout.module_list_item;
    }
    
    @Override
    protected void initView() {
        // Android accepts window features only before content is set, so this call comes ahead of
        // super.initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.initView();
        ersApplication().resetMenu();
        listView = findViewById(R.id.list_view);
        ((FNTextView) findViewById(R.id.headerName)).setText(R.string.select_company);
        listView.setAdapter(R.layout.customer_page_item,getCompanyList(),this);
        findViewById(R.id.logout).setOnClickListener(this);
    }
    
    /**
     * With no company response the list is empty; in either case the result is sorted by the name
     * field before display.
     */
    protected ArrayList<EOCompany> getCompanyList() {
        ArrayList<EOCompany> companyArray;
        BNECompanyResponse companyResponse = ssoLoginResponse();
        if (companyResponse != null) {
            companyArray = companyResponse.companyArray;
        } else {
            companyArray = new ArrayList<>();
        }
        FNListSort.sort(companyArray,"name");
        return companyArray;
    }
    
    @Override
    public void onBackPressed() {
        // Sends the whole task to the background rather than finishing this screen.
        moveTaskToBack(true);
    }
    
    @Override
    public <T> void createHeader(View listHeaderLayout,T item) {
    }
    
    @Override
    public <T> void createRow(View convertView,T item) {
        
        EOCompany companyObject = (EOCompany) item;
        FNTileView tileView = convertView.findViewById(R.id.customerTile);
        tileView.setTitle(companyObject.getCompanyName());
        tileView.setImageResource(R.drawable.customer,true);
        tileView.hideCountField();
        tileView.setCardViewBg(android.R.color.white);
        tileView.setTitleColor(R.color.blue2);
        // The tag carries the company, so the shared listener can recover it without a position
        // lookup.
        convertView.setOnClickListener(customerClickListener);
        convertView.setTag(companyObject);
    }
    
    @Override
    public <T> void createRow(View convertView, T item, int position) {
    	// Position is ignored, so every row is built the same way wherever it appears.
    	createRow(convertView, item);
    }

    private FNOnClickListener customerClickListener = new FNOnClickListener() {
        
        @Override
        public void execute(View view) {
            EOCompany company = (EOCompany) view.getTag();
            FNLoginServiceFactory.factory(ERSLoginService.class).proceedWithCompany(company,true);
        }
    };
    
    @Override
    public boolean isConfirmationAction(View view) {
        return view.getId() == R.id.logout;
    }
    
    @Override
    public String confirmationMessage(View actionView) {
        if (actionView.getId() == R.id.logout) {
            return getString(R.string.sureTologout);
        }
        return null;
    }
    
    @Override
    public void execute(View actionView) {
        // Logout resets device data with no argument, unlike the activation screen's call; other
        // views are ignored.
        if (actionView.getId() == R.id.logout) {
            FNUtil.resetDeviceData();
        }
    }
    
    @Override
    public BNECompanyResponse ssoLoginResponse() {
        return ersApplication().getCompanyResponse();
    }
}
