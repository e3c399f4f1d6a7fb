/*
 * Shows the customers from the login response as tiles sorted by FNListSort, and makes the tapped
 * one the active customer. A tap stores the customer's primary key in the application and asks
 * ERSLoginService to verify the user. Logout is marked as needing confirmation, with the message
 * from confirmationMessage, before execute resets device data. Back moves the whole task to the
 * background instead of closing the screen.
 */
package com.ralrotix.foundation.ui.activity;

import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOCustomer;
import com.ralrotix.foundation.service.ERSLoginService;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.adapter.FNListAdapter;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.ui.component.FNTileView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;

public class ERSCustomerActivity extends ERSActivity implements FNListAdapter.FNListRowCreator {


    protected FNListView listView;
    protected GridView gridView;


    /**
     * Reads the customer from the tag set in createRow, stores its primary key, and then calls
     * verifyUser(true).
     */
    private FNOnClickListener customerClickListener = new FNOnClickListener() {
        @Override
        public void execute(View view) {
            EOCustomer eoCustomer = (EOCustomer) view.getTag();
            ersApplication().putScPk(eoCustomer.primaryKey);
            FNLoginServiceFactory.factory(ERSLoginService.class).verifyUser(true);
        }
    };

    @Override
    protected int layoutResID() {
        return R.layout.module_list_item;
    }

    @Override
    protected void getArgs() {

    }

    @Override
    protected void setMainLayout() {
        mainView = findViewById(R.id.customerLayout);
    }

    @Override
    protected void initView() {
        // Android accepts window features only before content is set, so this call stays first in
        // the method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.initView();
        ersApplication().resetMenu();
        listView = findViewById(R.id.list_view);
        listView.setAdapter(R.layout.customer_page_item, getOrgList(), this);
        findViewById(R.id.logout).setOnClickListener(this);
    }

    /**
     * The customers are copied into a new list so that sorting does not reorder the list held by
     * the login response.
     */
    protected ArrayList<EOCustomer> getOrgList() {
        ArrayList<EOCustomer> eoList = new ArrayList<>(loginResponse().allCustomers());
        FNListSort.sort(eoList, "schemaName", "org");
        return eoList;
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so this screen cannot be closed
        // with back.
        moveTaskToBack(true);
    }

    @Override
    public <T> void createRow(View view, T object) {
        EOCustomer eoCustomer = (EOCustomer) object;
        FNTileView fnTileView = view.findViewById(R.id.customerTile);
        fnTileView.setTitle(eoCustomer.org);
        fnTileView.setImageResource(R.drawable.customer, true);
        fnTileView.setExplanation(eoCustomer.companyID);
        fnTileView.hideCountField();
        fnTileView.setCardViewBg(android.R.color.white);
        fnTileView.setTitleColor(R.color.blue2);
        // The click listener relies on the tag set right after it to find the customer.
        view.setOnClickListener(customerClickListener);
        view.setTag(eoCustomer);
    }

    @Override
    public <T> void createRow(View view, T object, int position) {
        // The position is ignored; every row is bound the same way.
        createRow(view, object);

    }

    @Override
    public boolean isConfirmationAction(View view) {
        return view.getId() == R.id.logout;
    }

    @Override
    public String confirmationMessage(View view) {
        // Only logout has a confirmation message; any other view gets null.
        if (view.getId() == R.id.logout) {
            return getString(R.string.sureTologout);
        }
        return null;
    }

    @Override
    public void execute(View view) {
        // Logout resets device data; other clicks do nothing here.
        if (view.getId() == R.id.logout) {
            FNUtil.resetDeviceData();
        }
    }


    private void showErrorMsg(String errorMsg) {
        // The dialog is dismissed on any click.
        FNAlertDialog fnAlertDialog = new FNAlertDialog(this) {
            public void onClick(View view) {
                dismiss();
            }
        };
        fnAlertDialog.show(errorMsg);
    }

    @Override
    public <T> void createHeader(View view, T object) {
    }
}
