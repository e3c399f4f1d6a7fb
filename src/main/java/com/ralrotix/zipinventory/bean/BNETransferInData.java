/*
 * Holds the incoming transfer rows and their grand total as text.
 */
package com.ralrotix.zipinventory.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.zipinventory.entity.EOTransfer;

import java.util.ArrayList;

public class BNETransferInData extends ERSObject {
    
	public ArrayList<EOTransfer> transferInArr = new ArrayList<>();
	
	public String grandTotal;
}
