/*
 * Holds the variance type and other filter products, the vendor items, and a flag that says
 * whether the data is actual.
 */
package com.ralrotix.zipinventory.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.zipinventory.entity.EOProduct;
import com.ralrotix.zipinventory.entity.EOVendorItem;

import java.util.ArrayList;

public class BNEVarianceSummary extends ERSObject {
    
	public ArrayList<EOProduct> varianceTypeArr = new ArrayList<>();
	
	public ArrayList<EOProduct> otherFilterArr = new ArrayList<>();
	
	public ArrayList<EOVendorItem> vendorItemArr = new ArrayList<>();
	
	public boolean isActualData;
}
