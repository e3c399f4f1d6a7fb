/*
 * Holds the theoretical usage menu rows and their grand total as a string.
 */
package com.ralrotix.zipinventory.bean;

import com.ralrotix.foundation.ERSObject;
import com.ralrotix.zipinventory.entity.EOTheoreticalUsageMenu;

import java.util.ArrayList;

public class BNETheoreticalUsageData extends ERSObject {

    public ArrayList<EOTheoreticalUsageMenu> theoUsageMenuArr = new ArrayList<>();
    public String grandTotal;

}
