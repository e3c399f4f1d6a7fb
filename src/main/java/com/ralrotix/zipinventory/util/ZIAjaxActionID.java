/*
 * Defines action identifiers as string constants; interface fields are implicitly public static
 * final.
 */
package com.ralrotix.zipinventory.util;

public interface ZIAjaxActionID {
    String DASHBOARD_DATA = "dashBoardData";
    String CREATE_INVENTORY = "createInventory";
    String POST_INVENTORY = "postInventory";
    String VENDOR_ITEMS = "vendorItems";
    String SEARCH_VENDOR_ITEMS = "searchVendorItems";
    String SAVE_VENDOR_ITEMS = "saveVendorItems";
    /**
     * The constant name differs from its value here, as it does for EXISTING_INVENTORY and
     * ITEM_ANALYSIS_DATA.
     */
    String INVENTORY_DETAIL = "storageLocations";
    String EXISTING_INVENTORY = "getInventoryList";
    String VARIANCE_ITEMS = "varianceItems";
    String VARIANCE_REPORT = "varianceReport";
    String ITEM_ANALYSIS_DATA = "minorCategories";
}
