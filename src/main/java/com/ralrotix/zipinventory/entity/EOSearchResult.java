/*
 * One search hit pairing a vendor item's id and description with its storage location.
 */
package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSObject;

public class EOSearchResult extends ERSObject {

    public String itemId;
    public String vendorItemDesc;
    public long storageLocPK;
    public String storageLocDesc;
}
