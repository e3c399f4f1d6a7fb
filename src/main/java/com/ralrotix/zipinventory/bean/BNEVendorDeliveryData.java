/*
 * Holds the vendor delivery rows and their grand total as a string.
 */
package com.ralrotix.zipinventory.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.zipinventory.entity.EOVendorDelivery;

import java.util.ArrayList;

public class BNEVendorDeliveryData extends ERSObject {

	public ArrayList<EOVendorDelivery> vendorDeliveryArr = new ArrayList<>();

	public String grandTotal;
}
