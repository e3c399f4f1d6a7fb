/*
 * Holds the outgoing transfer rows and their grand total as text.
 */
package com.ralrotix.zipinventory.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.zipinventory.entity.EOTransfer;

import java.util.ArrayList;

public class BNETransferOutData extends ERSObject {
    
	public ArrayList<EOTransfer> transferOutArr = new ArrayList<>();
	
	public String grandTotal;
	
}
