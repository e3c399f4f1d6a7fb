/*
 * Fetches the variance report for one vendor item from the server and shows it in fixed sections:
 * item details, theoretical usage by menu item, vendor receipts, transfers in, transfers out,
 * waste, and an optional warning. getArgs reads the item key, count frequency, business date and
 * data flag, and getRequest sends those same values under a "varianceReport" action. loadView
 * binds every target view and shapes the section headers. onHttpSuccess stores the
 * BNEVarianceReport result and calls dataToView, which runs one load method per section. Each load
 * method writes a total label and appends one inflated row per record.
 */
package com.ralrotix.zipinventory.ui.fragment;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.zipinventory.R;
import com.ralrotix.zipinventory.bean.BNEVarianceReport;
import com.ralrotix.zipinventory.entity.EOTheoreticalUsageMenu;
import com.ralrotix.zipinventory.entity.EOTransfer;
import com.ralrotix.zipinventory.entity.EOVendorDelivery;
import com.ralrotix.zipinventory.entity.EOWaste;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;

/**
 * Screen state lives in these fields: the arguments, the bound views, and the report, which stays
 * null until the server replies.
 */
public class VarianceReportFragment extends ERSFragment {

    private Long vendorItemPK;
    private String countFreq;
    private String busiDate;
    /**
     * This default of true does not survive getArgs, which overwrites the field with the
     * "isActualData" argument.
     */
    private boolean isActualData = true;
    /**
     * Null until onHttpSuccess casts the response result into it; dataToView does nothing while it
     * is empty.
     */
    private BNEVarianceReport bneVarianceReport;
    private LinearLayout itemDetailContainer;
    private FNTextView description;
    private FNTextView rptUnitDescValue;
    /**
     * Set in dataToView to the same list as theoUsageMenuData.theoUsageMenuArr, not to a separate
     * copy, so both names reach the same entries.
     */
    private ArrayList<EOTheoreticalUsageMenu> eoTheoreticalUsageMenus;
    private LinearLayout theoreticalLblRowContainer;
    private LinearLayout transferInLblRowContainer;
    private LinearLayout transferOutLblRowContainer;
    private LinearLayout wasteLblRowContainer;
    private LinearLayout warningLblRowContainer;
    private LinearLayout vendorLblRowContainer;
    private FNTextView theoreticalTotalCount;
    private FNTextView vendorTotalCount;
    private FNTextView transferInCount;
    private FNTextView transferOutCount;
    private FNTextView wasteCount;
    private TableRow warningContainer;

    @Override
    protected void getArgs() {
        vendorItemPK = getArgsLong("vendorItemPK");
        // The argument key "countFreqID" is sent back to the server unchanged by getRequest under
        // the same key.
        countFreq = getArgsString("countFreqID");
        busiDate = getArgsString("busiDate");
        isActualData = getArgsBoolean("isActualData");
    }

    @Override
    protected void loadView() {
        // All the lookups below must finish before dataToView runs, because every load method
        // writes into these fields without a null check.
        makeServerCommunication(true);
        itemDetailContainer = (LinearLayout) findViewById(R.id.itemRowContainer);
        description = (FNTextView) findViewById(R.id.description);
        rptUnitDescValue = (FNTextView) findViewById(R.id.rptUnitDescValue);
        theoreticalLblRowContainer = (LinearLayout) findViewById(R.id.theoreticalLblRowContainer);
        vendorLblRowContainer = (LinearLayout) findViewById(R.id.vendorLblRowContainer);
        transferInLblRowContainer = (LinearLayout) findViewById(R.id.transferInLblRowContainer);
        transferOutLblRowContainer = (LinearLayout) findViewById(R.id.transferOutLblRowContainer);
        wasteLblRowContainer = (LinearLayout) findViewById(R.id.wasteLblRowContainer);
        warningLblRowContainer = (LinearLayout) findViewById(R.id.warningLblRowContainer);
        warningContainer = (TableRow) findViewById(R.id.warningContainer);
        theoreticalTotalCount = (FNTextView) findViewById(R.id.theoreticalTotalCount);
        vendorTotalCount = (FNTextView) findViewById(R.id.vendorTotalCount);
        transferInCount = (FNTextView) findViewById(R.id.transferInTotalCount);
        transferOutCount = (FNTextView) findViewById(R.id.transferOutTotalCount);
        wasteCount = (FNTextView) findViewById(R.id.wasteTotalCount);

        // A single shape object in the header label color is reused as the background of the
        // detail table and of all six section label containers.
        GradientDrawable shapeBackgroundColor = FNUIUtil.getRectShape(FNUIUtil.getColor(R.color.header_lbl_color), 10f);
        FNUIUtil.setBackground(shapeBackgroundColor, findViewById(R.id.detailTableLayout));
        FNUIUtil.setBackground(shapeBackgroundColor, findViewById(R.id.theoreticalLblContainer));
        FNUIUtil.setBackground(shapeBackgroundColor, findViewById(R.id.vendorLblContainer));
        FNUIUtil.setBackground(shapeBackgroundColor, findViewById(R.id.transferInLblContainer));
        FNUIUtil.setBackground(shapeBackgroundColor, findViewById(R.id.transferOutLblContainer));
        FNUIUtil.setBackground(shapeBackgroundColor, findViewById(R.id.wasteLblContainer));
        FNUIUtil.setBackground(shapeBackgroundColor, findViewById(R.id.warningLblContainer));
    }

    @Override
    protected void dataToView() {
        // Guards against a call before a report has arrived, such as when the reply is missing or
        // empty, so no section is touched.
        if (isEmpty(bneVarianceReport)){
            return;
        }
        eoTheoreticalUsageMenus = bneVarianceReport.theoUsageMenuData.theoUsageMenuArr;
        // Each section is filled independently. Each call appends rows without clearing the
        // containers, so it expects to run once per populated report.
        loadItemDetails();
        loadTheoreticalUsage();
        loadVendorItemDetail();
        loadTransferIn();
        loadTransferOut();
        loadWaste();
        // The warning row is built only when the flag is set. The next line still hides the whole
        // warning row when the flag is false, so a stale container is never shown.
        if(bneVarianceReport.warning){
            loadWarning();
        }
        warningContainer.setVisibility(bneVarianceReport.warning ? View.VISIBLE : View.GONE);
    }

    @Override
    public FNHttpRequest getRequest() {
        // This action id must match the string checked in onHttpSuccess, or the response is
        // ignored.
        FNHttpRequest request = ersApplication().initRequest("varianceReport", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        request.addToObjectHash("busiDate", busiDate);
        request.addToObjectHash("countFreqID", countFreq);
        request.addToObjectHash("vendorItemPK", vendorItemPK);
        request.addToObjectHash("isActualData", isActualData);
        // Declaring the result type is what lets onHttpSuccess cast resultObject() to
        // BNEVarianceReport.
        request.setResultEntityType(BNEVarianceReport.class);
        return request;
    }

    private void loadItemDetails(){
        description.setText(bneVarianceReport.description);
        rptUnitDescValue.setText(bneVarianceReport.rptUnitDesc);
        // Always exactly 11 detail rows, indices 0 to 10, each row taking its label from
        // getUsrDescription(i) and its value from getUsrValue(i). Changing the row count also
        // means moving the header-style check below, which is tied to index 10.
        for (int i = 0; i < 11; i++) {
            // With a null root, LayoutInflater ignores the layout params of the row's XML root and
            // attaches nothing, so the attach flag has no effect. The row is added explicitly by
            // addView at the end of the loop.
            LinearLayout itemDetailRow = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_detail_row, null, true);
            FNTextView rptUnitDesc = (FNTextView) itemDetailRow.findViewById(R.id.rptUnitDesc);
            FNTextView rptUnitValue = (FNTextView) itemDetailRow.findViewById(R.id.rptUnitValue);
            rptUnitDesc.setText(bneVarianceReport.getUsrDescription(i));
            rptUnitValue.setText(bneVarianceReport.getUsrValue(i));
            // the last row gets the header background
            if(i == 10) {
                GradientDrawable shapeBackgroundColor = FNUIUtil.getRectShape(FNUIUtil.getColor(R.color.header_lbl_color), 10f);
                FNUIUtil.setBackground(shapeBackgroundColor, itemDetailRow);
            }
            itemDetailContainer.addView(itemDetailRow);
        }
    }

    private void loadWarning(){
            // Builds a single row from the report's warning id and message, with a fixed warning
            // icon. The container, not the row, then gets a gray shape with 5f passed to
            // getRectShape.
            LinearLayout warningRow = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.warning_detail_row, null, true);
            FNTextView warningId = (FNTextView) warningRow.findViewById(R.id.warningId);
            FNTextView warningMsg = (FNTextView) warningRow.findViewById(R.id.warningMsg);
            FNImageView warningImg = (FNImageView) warningRow.findViewById(R.id.warningImg);
            warningId.setText(bneVarianceReport.warningId);
            warningMsg.setText(bneVarianceReport.warningMsg);
            warningImg.setImageResource(R.drawable.warning_lbl);
            warningLblRowContainer.addView(warningRow);
            GradientDrawable shapeBackgroundColor = FNUIUtil.getRectShape(FNUIUtil.getColor(R.color.gray), 5f);
            FNUIUtil.setBackground(shapeBackgroundColor, warningLblRowContainer);
    }

    private void loadWaste(){
        // The total label is the resource text, then the formatted grand total, a space, and the
        // report unit. For example, with resource text "Total: ", formatted total "12" and unit
        // "Case", it reads "Total: 12 Case".
        wasteCount.setText(FNStringUtil.getStringForID(R.string.total_waste_in_unit)
                .concat(FNUtil.encloseNegativeValue(bneVarianceReport.wasteData.grandTotal))
                .concat(" ")
                .concat(bneVarianceReport.rptUnitDesc));
        // One row per waste record in list order. An empty list leaves only the total label in
        // this section.
        for (int i = 0; i < bneVarianceReport.wasteData.wasteArr.size(); i++) {
            LinearLayout theoreticalUsageRow = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.waste_detail_row, null, true);
            FNTextView date = (FNTextView) theoreticalUsageRow.findViewById(R.id.wasteDate);
            FNTextView item = (FNTextView) theoreticalUsageRow.findViewById(R.id.wasteItemId);
            FNTextView qty = (FNTextView) theoreticalUsageRow.findViewById(R.id.wasteQtyValue);
            EOWaste eoWaste = bneVarianceReport.wasteData.wasteArr.get(i);
            date.setText(eoWaste.wasteDate);
            // String.valueOf turns the item id into text before setText.
            item.setText(String.valueOf(eoWaste.itemId));
            qty.setText(FNUtil.encloseNegativeValue(eoWaste.ttlQtyWasted));
            wasteLblRowContainer.addView(theoreticalUsageRow);
        }
    }

    private void loadTransferOut(){
        // Transfers out are built the same way as transfers in, but from transferOutData and into
        // the transfer-out container.
        transferOutCount.setText(FNStringUtil.getStringForID(R.string.total_transfers_in_unit)
                .concat(FNUtil.encloseNegativeValue(bneVarianceReport.transferOutData.grandTotal))
                .concat(" ")
                .concat(bneVarianceReport.rptUnitDesc));
        for (int i = 0; i < bneVarianceReport.transferOutData.transferOutArr.size(); i++) {
            // Reuses the theoretical usage row layout with its columns taken over. The
            // menuItemDesc slot holds the transfer date, qtySoldValue the store number,
            // baseUnitValue the item id, and rptUnitValue the quantity.
            LinearLayout theoreticalUsageRow = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.theoretical_detail_row, null, true);
            FNTextView date = (FNTextView) theoreticalUsageRow.findViewById(R.id.menuItemDesc);
            FNTextView storeNo = (FNTextView) theoreticalUsageRow.findViewById(R.id.qtySoldValue);
            FNTextView item = (FNTextView) theoreticalUsageRow.findViewById(R.id.baseUnitValue);
            FNTextView qty = (FNTextView) theoreticalUsageRow.findViewById(R.id.rptUnitValue);
            EOTransfer eoTransfer = bneVarianceReport.transferOutData.transferOutArr.get(i);
            date.setText(eoTransfer.transferDate);
            storeNo.setText(String.valueOf(eoTransfer.storeNo));
            item.setText(eoTransfer.itemId);
            // Quantities go through the same encloseNegativeValue formatting as the totals, so
            // rows and total are shown alike.
            qty.setText(FNUtil.encloseNegativeValue(eoTransfer.ttlQtyRecieved));
            transferOutLblRowContainer.addView(theoreticalUsageRow);
        }
    }

    private void loadTransferIn(){
        transferInCount.setText(FNStringUtil.getStringForID(R.string.total_transfers_in_unit)
                .concat(FNUtil.encloseNegativeValue(bneVarianceReport.transferInData.grandTotal))
                .concat(" ")
                .concat(bneVarianceReport.rptUnitDesc));
        // Same column mapping as the transfer-out rows: date, store number, item id, quantity.
        for (int i = 0; i < bneVarianceReport.transferInData.transferInArr.size(); i++) {
            LinearLayout theoreticalUsageRow = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.theoretical_detail_row, null, true);
            FNTextView date = (FNTextView) theoreticalUsageRow.findViewById(R.id.menuItemDesc);
            FNTextView storeNo = (FNTextView) theoreticalUsageRow.findViewById(R.id.qtySoldValue);
            FNTextView item = (FNTextView) theoreticalUsageRow.findViewById(R.id.baseUnitValue);
            FNTextView qty = (FNTextView) theoreticalUsageRow.findViewById(R.id.rptUnitValue);
            EOTransfer eoTransfer = bneVarianceReport.transferInData.transferInArr.get(i);
            date.setText(eoTransfer.transferDate);
            storeNo.setText(String.valueOf(eoTransfer.storeNo));
            item.setText(eoTransfer.itemId);
            qty.setText(FNUtil.encloseNegativeValue(eoTransfer.ttlQtyRecieved));
            transferInLblRowContainer.addView(theoreticalUsageRow);
        }
    }

    private void loadVendorItemDetail(){
        vendorTotalCount.setText(FNStringUtil.getStringForID(R.string.total_receipts_in_unit)
                .concat(FNUtil.encloseNegativeValue(bneVarianceReport.vendorDeliveryData.grandTotal))
                .concat(" ")
                .concat(bneVarianceReport.rptUnitDesc));
        // Vendor receipts use the same four-column row. The second column holds the invoice
        // number, turned into text with String.valueOf, instead of a store number.
        for (int i = 0; i < bneVarianceReport.vendorDeliveryData.vendorDeliveryArr.size(); i++) {
            LinearLayout theoreticalUsageRow = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.theoretical_detail_row, null, true);
            FNTextView date = (FNTextView) theoreticalUsageRow.findViewById(R.id.menuItemDesc);
            FNTextView invoiceNo = (FNTextView) theoreticalUsageRow.findViewById(R.id.qtySoldValue);
            FNTextView item = (FNTextView) theoreticalUsageRow.findViewById(R.id.baseUnitValue);
            FNTextView qty = (FNTextView) theoreticalUsageRow.findViewById(R.id.rptUnitValue);
            EOVendorDelivery eoVendorDelivery = bneVarianceReport.vendorDeliveryData.vendorDeliveryArr.get(i);
            date.setText(eoVendorDelivery.deliveryDate);
            invoiceNo.setText(String.valueOf(eoVendorDelivery.invoiceNo));
            item.setText(eoVendorDelivery.itemId);
            qty.setText(FNUtil.encloseNegativeValue(eoVendorDelivery.ttlQtyRecieved));
            vendorLblRowContainer.addView(theoreticalUsageRow);
        }
    }

    private void loadTheoreticalUsage(){
        // The label is built the same way as the other totals: resource text, formatted grand
        // total, a space, then the report unit.
        theoreticalTotalCount.setText(FNStringUtil.getStringForID(R.string.total_theoretical_usages_in_unit)
                .concat(FNUtil.encloseNegativeValue(bneVarianceReport.theoUsageMenuData.grandTotal))
                .concat(" ")
                .concat(bneVarianceReport.rptUnitDesc));
        // Loops over the aliased list but reads each entry through bneVarianceReport. Both refer
        // to the same list, so the index stays in range.
        for (int i = 0; i < eoTheoreticalUsageMenus.size(); i++) {
            LinearLayout theoreticalUsageRow = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.theoretical_detail_row, null, true);
            FNTextView menuItemDesc = (FNTextView) theoreticalUsageRow.findViewById(R.id.menuItemDesc);
            FNTextView soldQty = (FNTextView) theoreticalUsageRow.findViewById(R.id.qtySoldValue);
            FNTextView ttlQtyBaseUnit = (FNTextView) theoreticalUsageRow.findViewById(R.id.baseUnitValue);
            FNTextView ttlQtyRptUnit = (FNTextView) theoreticalUsageRow.findViewById(R.id.rptUnitValue);
            menuItemDesc.setText(bneVarianceReport.theoUsageMenuData.theoUsageMenuArr.get(i).menuItemDesc);
            // Sold quantity and the base and report unit totals are each passed through
            // encloseNegativeValue before display.
            soldQty.setText(FNUtil.encloseNegativeValue(bneVarianceReport.theoUsageMenuData.theoUsageMenuArr.get(i).soldQty));
            ttlQtyBaseUnit.setText(FNUtil.encloseNegativeValue(bneVarianceReport.theoUsageMenuData.theoUsageMenuArr.get(i).ttlQtyBaseUnit));
            ttlQtyRptUnit.setText(FNUtil.encloseNegativeValue(bneVarianceReport.theoUsageMenuData.theoUsageMenuArr.get(i).ttlQtyRptUnit));
            theoreticalLblRowContainer.addView(theoreticalUsageRow);
        }
    }

    @Override
    public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {
        // Only the "varianceReport" action is handled. Responses with any other action id are
        // dropped here and never reach the base class.
        String actionId = req.actionId();
        if ("varianceReport".equals(actionId)) {
            // The base handler runs before the result is stored and the views are filled.
            super.onHttpSuccess(req,  response);
            bneVarianceReport = (BNEVarianceReport) response.resultObject();
            dataToView();
        }
    }

    @Override
    protected int fragmentLayout() {
        // This layout must contain every id looked up in loadView, or the casts there fail or
        // leave null fields.
        return R.layout.report_details_layout;
    }

    @Override
    protected void setClickListeners() {

    }

    @Override
    protected void setAccessibility() {

    }

    @Override
    public void execute(View v) {

    }

    @Override
    public boolean showSiteName() {
        return true;
    }
}
