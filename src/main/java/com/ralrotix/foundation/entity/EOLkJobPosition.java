/*
 * Holds a job position from the lookup list, with a title, a colour and an active flag that starts
 * true. It can build a checkable UI row that reflects whether a given employee holds the position.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.ui.model.FNUIEntity;

@SuppressWarnings("unused")
public class EOLkJobPosition extends ERSEntityObject {

    private String color;
    public String positionTitle;
    private boolean isActive = true;
    public boolean isAssignedToEmployee;

    public EOLkJobPosition() {
        super();
    }

    public EOLkJobPosition(String positionTitle) {
        this.positionTitle = positionTitle;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPositionTitle() {
        return positionTitle;
    }

    public void setPositionTitle(String positionTitle) {
        this.positionTitle = positionTitle;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public String toString() {
        return getPositionTitle();
    }

    /**
     * Treats an employee position as equal when its eoLkJobPosition key matches this record's
     * primary key; any other object falls back to the parent comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof EOEmpPosition)
            return ((EOEmpPosition) o).eoLkJobPosition == getPrimaryKey();
        else
            return super.equals(o);
    }


    /**
     * Checks the row and carries the position's payRateIncrement as extraParam only when the
     * employee holds this position. A null emp gives an unchecked row.
     */
    public FNUIEntity getDetail(EOEmpMain emp) {
        EOEmpPosition jobPos = emp != null ? emp.eoEmpPositionForPk(getPrimaryKey()) : null;
        FNUIEntity entity = new FNUIEntity();
        entity.setPrimaryKey(getPrimaryKey());
        entity.setDetail1(getPositionTitle());
        if (jobPos != null) {
            entity.setChecked(true);
            entity.extraParam = jobPos.payRateIncrement;
        }
        return entity;
    }
}
