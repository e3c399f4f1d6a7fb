/*
 * Holds a column's id, name, active flag (on by default) and display order.
 */
package com.ralrotix.foundation.dar;

import com.ralrotix.foundation.ERSObject;

public class ERestDARColumnSetting extends ERSObject {

    public String id, columnName;
    public boolean isActive = true;
    public int displayOrder;
}
