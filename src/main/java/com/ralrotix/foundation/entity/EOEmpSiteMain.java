/*
 * Holds one employee-to-site assignment with the site key, its description and a back reference to
 * the employee. The title, initial and search match are all read through that employee reference,
 * so setEoEmpMain must be called before toString, empInitial or equals.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.ui.model.FNUIEntity;

import java.util.Locale;

/**
 * Represents an employee's assignment to a site, corresponds with communication to ERS Application.
 */

public class EOEmpSiteMain extends ERSEntityObject {

    private static final long serialVersionUID = 1L;
    private long eoSiteMain;
    private String eoSiteMain_textDescription;//Used for Title.
    private EOEmpMain eoEmpMain;//Used for Title.
    public boolean isHomeSite;
    public boolean isActive;

    public EOEmpSiteMain() {
    }

    public String getEoSiteMain_textDescription() {
        return eoSiteMain_textDescription;
    }

    public void setEoSiteMain_textDescription(String eoSiteMain_textDescription) {
        this.eoSiteMain_textDescription = eoSiteMain_textDescription;
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public long getEoSiteMain() {
        return eoSiteMain;
    }

    public void setEoSiteMain(long eoSiteMain) {
        this.eoSiteMain = eoSiteMain;
    }

    public EOEmpMain getEoEmpMain() {
        return eoEmpMain;
    }

    public void setEoEmpMain(EOEmpMain eoEmpMain) {
        this.eoEmpMain = eoEmpMain;
    }

    /**
     * Wraps the assignment for a list row, using this record's own primaryKey rather than the site
     * key, and the site description as the text.
     */
    public FNUIEntity getMbdoDataDetail() {
        FNUIEntity entity = new FNUIEntity();
        entity.setPrimaryKey(primaryKey);
        entity.setDetail1(eoSiteMain_textDescription);
        return entity;
    }

    /**
     * Delegates to the employee, so it shares that employee's cached initial.
     */
    public String empInitial() {
        return eoEmpMain.initial();
    }

    /**
     * Performs a search match rather than an identity test: it is true when the employee's title
     * or emailID contains the text of param, compared in lower case under Locale.US.
     */
    @Override
    public boolean equals(Object param) {
        return (isNonEmptyStr(getEoEmpMain().getTitle()) && getEoEmpMain().getTitle().toLowerCase(Locale.US).contains(param.toString().toLowerCase(Locale.US))) || (isNonEmptyStr(getEoEmpMain().emailID) && getEoEmpMain().emailID.toLowerCase(Locale.US).contains(param.toString().toLowerCase(Locale.US)));
    }

    @Override
    public String toString() {
        return eoEmpMain.getTitle();
    }
}
