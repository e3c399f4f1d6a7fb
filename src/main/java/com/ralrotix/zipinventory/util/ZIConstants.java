/*
 * Collects string keys as implicitly static final interface constants; names and values differ,
 * for example COUNT_FREQUENCY holds "countFreqID".
 */
package com.ralrotix.zipinventory.util;

public interface ZIConstants {
    String SEARCH_TEXT = "searchText";
    String STORAGE_LOCATION_DESC = "storageLocationText";
    String COUNT_FREQUENCY = "countFreqID";
    String VENDOR_ITEM_ARRAY = "vendorItemArr";
    String IS_POSTED = "isPosted";
    String NO_OF_POSTED = "noOfPosted";
    String POSTED_WITH_WARN_COUNT = "postedWithWarnCount";
    String ACTUAL_DATA = "isActualData";
    String BAR_CODE = "barCode";
}
