/*
 * Notes for one business day. Gson maps the "managerNotes" string into notes and the "dayNotes"
 * object into the managerNotes field. getMangerNotes turns either form into one BNENotesDetail.
 * The date and visibility helpers rely on the current date and the current user.
 */
package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.FNDate;
import com.android.foundation.FNTransient;
import com.android.foundation.util.FNDateUtil;
import com.google.gson.annotations.SerializedName;

public class BNENotesData extends ERSEntityObject {
    public boolean isDayExist;
    public boolean isDayNoteExist;
    @SerializedName("managerNotes")
    public String notes;
    @SerializedName("dayNotes")
    public BNENotesDetail managerNotes;
    public String busiDate;

    @FNTransient
    FNDate fnBusiDate;

    public FNDate fnBusiDate() {
        if (fnBusiDate == null) {
            // busiDate is parsed once and cached, so later changes to busiDate are not picked up.
            fnBusiDate = FNDateUtil.getDate(busiDate);
        }
        return fnBusiDate;
    }

    public boolean isAddBroadcastVisible(FNDate date) {
        // True for dates on or after currentDate().
        return !date.before(currentDate());
    }

    public boolean isAddManagerNoteVisible() {
        return currentUser().isManager();
    }

    public BNENotesDetail getMangerNotes() {
        // The plain string takes precedence: it is wrapped in a new detail, while the object form
        // is used only if it has text; otherwise null is returned.
        if (isNonEmptyStr(notes)) {
            BNENotesDetail _managerNotes = new BNENotesDetail();
            _managerNotes.managerNotes = notes;
            return _managerNotes;
        } else if (managerNotes != null && isNonEmptyStr(managerNotes.managerNotes)) {
            return managerNotes;
        }
        return null;
    }

}
