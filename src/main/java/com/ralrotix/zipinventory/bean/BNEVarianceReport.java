package com.ralrotix.zipinventory.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.zipinventory.entity.EOWarning;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;

/**
 * Holds one item's variance figures and the detail data behind them, shown as an 11-row table.
 * getUsrValue and getUsrDescription use the same positions 0 to 10, so the value and label for a
 * row come from the same index. Every value goes through FNUtil.encloseNegativeValue, and any
 * position outside 0 to 10 gives "".
 */
public class BNEVarianceReport extends ERSObject {

    public double openInvCount;
    public double totalDelvryCount;
    public double closingInvCount;
    public double theoUsageCount;
    public double actUsageCount;
    public double unitCost;
    public double varinaceQty;
    public String dollarVariance;
    public double percentVariance;
    public double transferIn;
    public double transferOut;

    public BNEVendorDeliveryData vendorDeliveryData;
    public BNETheoreticalUsageData theoUsageMenuData;
    public BNETransferInData transferInData;
    public BNETransferOutData transferOutData;
    public BNEWasteData wasteData;

    public String description;

    public boolean warning;
    public String warningId;
    public String warningMsg;
    public ArrayList<EOWarning> warningArr = new ArrayList<>();
    public String rptUnitDesc;
    public String baseUnitDesc;

    /**
     * The order here must stay in line with getUsrDescription. Unit cost and dollar variance pass
     * true as an extra argument. For position 10, a percentVariance of 12.5 becomes "12.5 %"
     * before it is wrapped.
     */
    public String getUsrValue(final int cellPosition) {
        switch (cellPosition) {
            case 0:
                return FNUtil.encloseNegativeValue(openInvCount);
            case 1:
                return FNUtil.encloseNegativeValue(totalDelvryCount);
            case 2:
                return FNUtil.encloseNegativeValue(transferIn);
            case 3:
                return FNUtil.encloseNegativeValue(transferOut);
            case 4:
                return FNUtil.encloseNegativeValue(closingInvCount);
            case 5:
                return FNUtil.encloseNegativeValue(actUsageCount);
            case 6:
                return FNUtil.encloseNegativeValue(theoUsageCount);
            case 7:
                return FNUtil.encloseNegativeValue(unitCost, true);
            case 8:
                return FNUtil.encloseNegativeValue(varinaceQty);
            case 9:
                return FNUtil.encloseNegativeValue(dollarVariance, true);
            case 10:
                return FNUtil.encloseNegativeValue(percentVariance + " %");
            default:
                return "";
        }
    }

    /**
     * The labels match the getUsrValue positions one for one; for example, position 4 is closing
     * inventory in both methods.
     */
    public String getUsrDescription(final int cellPosition) {
        switch (cellPosition) {
            case 0:
                return "Open Inventory";
            case 1:
                return "Total Delivery";
            case 2:
                return "Transfer In";
            case 3:
                return "Transfer Out";
            case 4:
                return "Closing Inventory";
            case 5:
                return "Actual Usage";
            case 6:
                return "Theoretical Usage";
            case 7:
                return "Unit Cost";
            case 8:
                return "Variance Quantity";
            case 9:
                return "$ Variance";
            case 10:
                return "% Variance";
            default:
                return "";
        }
    }


}
