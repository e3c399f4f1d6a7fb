/*
 * Holds existing inventory records together with the available count frequency strings.
 */
package com.ralrotix.zipinventory.bean;

import com.ralrotix.foundation.ERSObject;

import java.util.ArrayList;

public class BNEExistingInventory extends ERSObject {
    
	public ArrayList<BNEInventory> inventoryList = new ArrayList<>();
	
	public ArrayList<String> countFreqArray = new ArrayList<>();
}
