/*
 * Holds the dashboard payload: a list of reports and a list of count frequency strings.
 */
package com.ralrotix.zipinventory.bean;

import com.ralrotix.foundation.ERSObject;

import java.util.ArrayList;

public class BNEDashboardData extends ERSObject {

    public ArrayList<BNEReport> reportArray = new ArrayList<>();

    public ArrayList<String> countFreqArray = new ArrayList<>();
}
