/*
 * Wraps a job code for a list row: getMBDODADataDetail copies the key and description into an
 * FNUIEntity and disables its adjustment view when disablePayRate() holds.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.ui.model.FNUIEntity;

public class EOCustJobCode extends ERSEntityObject {

  private String  jobCodeDescription;
  private boolean isManager;
  private boolean includePayInLbrPer;

  public FNUIEntity getMBDODADataDetail() {
    FNUIEntity detail                       = new FNUIEntity();
    detail.setPrimaryKey(primaryKey);
    detail.setDetail1(jobCodeDescription);
    detail.setAdjViewDisabled(disablePayRate());
    return detail;
  }

  public boolean disablePayRate(){
    // True only for manager codes that exclude pay from labor percentage.
    return isManager && !includePayInLbrPer;
  }
}
