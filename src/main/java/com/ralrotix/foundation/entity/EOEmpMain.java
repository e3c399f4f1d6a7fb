/*
 * Holds one employee record as exchanged with the ERS application, with its job positions and site
 * assignments kept in lists. Lookups by key go through three sparse-array maps. Each map is built
 * from its list on the first lookup and then reused, so later changes to a list do not reach its
 * map. The termination date is parsed once from its string in the same lazy way. It is then used
 * to decide whether a punch may be added on a given working date. Several getters combine or
 * adjust raw fields rather than return them unchanged.
 */
package com.ralrotix.foundation.entity;

import android.util.LongSparseArray;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.FNDate;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Represents an employee, corresponds with communication to ERS Application.
 */

@SuppressWarnings("unused")
public class EOEmpMain extends ERSEntityObject {

    /**
     * Lazy map over eoEmpPositionArray; it stays null until eoEmpPositionForPk first runs.
     */
    private LongSparseArray<EOEmpPosition> empPositionHash;

    /**
     * Lazy map over eoEmpSiteMainArray, built by eoEmpSiteMainForPk.
     */
    private LongSparseArray<EOEmpSiteMain> empSiteHash;

    /**
     * Lazy map over activeEOEmpSiteMainArray, built by activeEmpSiteForPk; it is kept apart from
     * empSiteHash because the two come from different lists.
     */
    private LongSparseArray<EOEmpSiteMain> activeEmpSiteHash;
    public long empID;
    public long eoCustJobCode;
    public double payRate;
    public int position;
    public String lastName;
    public String firstName;
    public int payrollId;
    public String pinNumber;
    public String objLogoUrl;
    public String employeeId;
    public boolean isActive;
    public String objUrl;
    public String notes;
    public String title;
    public int maxHrsPerWk;
    public long objLogoDetail;
    public String cellNumber;
    public boolean isMinor;
    public boolean isOwner;
    public boolean isAdmin;
    public boolean isShared;
    public String emailID = "";
    public boolean isManager;
    private boolean isCrew;
    public boolean isMaxHrsPerWk;
    public String initial = null;
    public boolean canUpdate; //Update Self and SiteEmp
    public transient boolean isChecked;
    public boolean isAnyCertExpired;//true if certificate configured for Employee has expired.
    public int dayOffsetAfterPunchInForPunchMgmt;
    public boolean isActiveForSite;
    public String terminationDateForSite;
    public boolean hideFromSchedule;
    public List<EOEmpSiteMain> activeEOEmpSiteMainArray = new ArrayList<>();
    public List<EOEmpPosition> eoEmpPositionArray = new ArrayList<>();
    public String jobCodeDescription; //Shows the jobCode description
    public List<EOEmpSiteMain> eoEmpSiteMainArray = new ArrayList<>();
    FNDate fnTerminationDate;


    public String getTitle() {
        return FNUtil.unicodeToString(title);
    }

    public String getCellNumber() {
        return FNObjectUtil.isNonEmptyStr(cellNumber) ? cellNumber : "";
    }

    /**
     * Scales the stored rate by 100, so a stored 0.15 is returned as 15.0.
     */
    public double getPayRate() {
        return payRate * 100.0;
    }

    /**
     * Requires both the employee-level and the site-level flag, so an employee active overall but
     * inactive for this site reads as inactive.
     */
    public boolean isActive() {
        return isActive && isActiveForSite;
    }

    public String getFirstName() {
        return isNonEmptyStr(firstName) ? firstName.trim() : "";
    }

    public String getLastName() {
        return isNonEmptyStr(lastName) ? lastName.trim() : "";
    }

    /**
     * Builds one UI row per position. It then leaves the first row checked unless a later row is
     * checked, and sorts the result. With no selectedPos and positions A (not primary) and B
     * (primary), A starts checked, B is checked, A is unchecked, and B comes out checked.
     */
    public ArrayList<FNUIEntity> getEmployeeJobCodeList(EOEmpPosition selectedPos) {
        ArrayList<FNUIEntity> list = new ArrayList<>();
        for (EOEmpPosition empPos : eoEmpPositionArray) {
            FNUIEntity entity = new FNUIEntity();
            entity.tag = empPos;
            entity.setDetail1(empPos.positionTitle);
            if (selectedPos == null)
                entity.setChecked(empPos.isPrimaryJobCode());
            else
                entity.setChecked(empPos.primaryKey == selectedPos.primaryKey);

            // The first row is checked whatever the earlier test decided.
            if (list.isEmpty())
                entity.setChecked(true); //Set first record checked by default.
            else {
                if (entity.isChecked()) {//A later checked record replaces the default first one.
                    list.get(0).setChecked(false);
                }
            }

            list.add(entity);
        }

        // Orders rows by their checked flag and then by title text.
        FNListSort.sort(list, "-isChecked", "detail1");
        return list;
    }


    public EOEmpPosition selectedJobPosition() {
        return eoEmpPositionForPk(eoCustJobCode);
    }

    public EOEmpPosition eoEmpPositionForPk(long primaryKey) {
        // Entries are keyed by the eoLkJobPosition field, so callers pass a job position key, as
        // selectedJobPosition does with eoCustJobCode.
        if (empPositionHash == null)
            empPositionHash = FNObjectUtil.arrayToLongSparseArray(eoEmpPositionArray, "eoLkJobPosition");
        return empPositionHash.get(primaryKey);
    }


    public EOEmpSiteMain eoEmpSiteMainForPk(long primaryKey) {
        if (empSiteHash == null)
            empSiteHash = FNObjectUtil.arrayToLongSparseArray(eoEmpSiteMainArray, "eoSiteMain");
        return empSiteHash.get(primaryKey);
    }

    public EOEmpSiteMain activeEmpSiteForPk(long primaryKey) {
        if (activeEmpSiteHash == null)
            activeEmpSiteHash = FNObjectUtil.arrayToLongSparseArray(activeEOEmpSiteMainArray, "eoSiteMain");
        return activeEmpSiteHash.get(primaryKey);
    }

    @Override
    public String toString() {
        return getTitle();
    }

    public String initial() {
        // Caches the upper-cased first character of title on first call; later title changes are
        // not reflected.
        if (initial == null)
            initial = title.substring(0, 1).toUpperCase();
        return initial;
    }

    @Override
    public boolean equals(Object param) { //Matches the search text against title or emailID
        return (isNonEmptyStr(title) && title.toLowerCase(Locale.US).contains(param.toString().toLowerCase(Locale.US))) || (isNonEmptyStr(emailID) && emailID.toLowerCase(Locale.US).contains(param.toString().toLowerCase(Locale.US)));
    }


    public EOEmpSiteMain homeSite() {
        for (EOEmpSiteMain site : activeEOEmpSiteMainArray) {
            if (site.isHomeSite)
                return site;
        }
        return null;
    }

    /**
     * Returns true when the employee has no active home site, or when eoSiteMain is 0, or when the
     * keys match. With home site 5, a query for 7 gives false and a query for 0 gives true.
     */
    public boolean isSameHomeStore(long eoSiteMain) {
        EOEmpSiteMain homeSite = homeSite();
        return homeSite == null || eoSiteMain == 0 || homeSite.getEoSiteMain() == eoSiteMain;
    }

    /**
     * Parses terminationDateForSite once. It returns null when the string is empty, and a later
     * call tries the parse again.
     */
    public FNDate fnTerminationDate() {
        if (fnTerminationDate == null && isNonEmptyStr(terminationDateForSite))
            fnTerminationDate = FNDateUtil.getDate(terminationDateForSite);
        return fnTerminationDate;
    }

    /**
     * Allows the punch when there is no termination date, or when the termination date falls on or
     * after workingDate.
     */
    public boolean canAddPunch(FNDate workingDate) {
        return fnTerminationDate() == null || fnTerminationDate().compareTo(workingDate) >= 0;
    }

    /**
     * A non-manager always counts as crew; a manager counts only when the crew flag was set.
     */
    public boolean isCrew() {
        return isCrew || !isManager;
    }

    public void setCrew(boolean crew) {
        isCrew = crew;
    }
}
