/*
 * Holds the variance type products, minor categories and a flag for actual cost.
 */
package com.ralrotix.zipinventory.bean;

import com.ralrotix.zipinventory.entity.EOMinorCategory;
import com.ralrotix.zipinventory.entity.EOProduct;

import java.util.ArrayList;

public class BNEVarianceCategory {
    
	public ArrayList<EOProduct> varianceTypeArr = new ArrayList<>();
	
	public ArrayList<EOMinorCategory> categoryArray = new ArrayList<>();
	
	public boolean isActualCost;
	
}
