package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSObject;

import java.util.ArrayList;

/**
 * Bean Class for Dashboard Chart Details
 */
public class BNEDashboardChart extends ERSObject {
    /**
     * Mapping the Key name with POJO
     */
    public String friendlyName;
    /**
     * Sort key for ordering charts; it is kept as a double as the server sends it.
     */
    public double displayOrder;
    public double maxValue;
    public double minValue;
    public boolean isSales;
    /**
     * Starts empty, so iteration is safe when the payload has no stats.
     */
    public ArrayList<BNELineChart> mobDashChartStats = new ArrayList<BNELineChart>();
}
