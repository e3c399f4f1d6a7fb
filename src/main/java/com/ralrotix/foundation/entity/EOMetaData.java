/*
 * Holds lookup data: job positions, customer job codes and the sites that have finished the
 * wizard, read from the JSON keys given in the annotations. init builds key maps for the job codes
 * and positions. Both maps stay null until init runs, so the two ForPk lookups need init to have
 * been called first.
 */
package com.ralrotix.foundation.entity;

import android.util.LongSparseArray;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNObjectUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class EOMetaData extends ERSEntityObject {

    private static final long serialVersionUID = 1L;
    @SerializedName("EOLkJobPosition_LK")
    public ArrayList<EOLkJobPosition> eoLkJobPositionList = new ArrayList<>();
    @SerializedName("EOCustJobCode_LK")
    public ArrayList<EOCustJobCode> eoCustJobCode = new ArrayList<>();
    @SerializedName("EOCustApp_sitesWithWizDone")
    public ArrayList<EOSiteMain> siteArray = new ArrayList<>();
    /**
     * Both maps are keyed by each entry's primaryKey and filled only by init.
     */
    LongSparseArray<EOCustJobCode> eoCustJobCodeHash = null;
    LongSparseArray<EOLkJobPosition> eoLkJobPositionHash = null;

    @Override
    public void init() {
        buildCustJobCodeHash();
        buildLkJobTitleHash();
    }

    private LongSparseArray<EOCustJobCode> buildCustJobCodeHash() {
        //Built once in init and reused by the lookups below.
        return eoCustJobCodeHash = FNObjectUtil.arrayToLongSparseArray(eoCustJobCode, "primaryKey");
    }

    public EOCustJobCode eoCustJobCodeForPk(long primaryKey) {
        return eoCustJobCodeHash.get(primaryKey);
    }

    private LongSparseArray<EOLkJobPosition> buildLkJobTitleHash() {
        //Built once in init and reused by the lookups below.
        return eoLkJobPositionHash = FNObjectUtil.arrayToLongSparseArray(eoLkJobPositionList, "primaryKey");
    }

    public EOLkJobPosition eoLkJobPositionForPk(long primaryKey) {
        return eoLkJobPositionHash.get(primaryKey);
    }

    /**
     * Converts each job code to a row, checks any row equal to selectedEntity, and sorts by text.
     * If no row matched, the first row after sorting is checked. For example, codes "Part" and
     * "Full" with no match sort to Full, Part, and Full is checked.
     */
    public ArrayList<FNUIEntity> employeeTypeList(FNUIEntity selectedEntity) {
        ArrayList<FNUIEntity> employeeTypeList = new ArrayList<>();
        // Records whether any row matched, so the fallback check runs only when none did.
        boolean isChecked = false;
        for (EOCustJobCode custJobCode : eoCustJobCode) {
            FNUIEntity entity = custJobCode.getMBDODADataDetail();
            entity.setChecked(entity.isEqual(selectedEntity));
            if (!isChecked)
                isChecked = entity.isChecked();
            employeeTypeList.add(entity);
        }
        FNListSort.sort(employeeTypeList, "detail1");
        if (!isChecked && !employeeTypeList.isEmpty()) //Employee may not have selected EmployeeType and in that case select first employeeType;
            employeeTypeList.get(0).setChecked(true);
        return employeeTypeList;
    }
}
