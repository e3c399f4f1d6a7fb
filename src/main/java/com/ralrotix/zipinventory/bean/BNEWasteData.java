/*
 * Holds the waste rows and their grand total as a string.
 */
package com.ralrotix.zipinventory.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.zipinventory.entity.EOWaste;

import java.util.ArrayList;

public class BNEWasteData extends ERSObject {
    
	public ArrayList<EOWaste> wasteArr = new ArrayList<>();
	
	public String grandTotal;
}
