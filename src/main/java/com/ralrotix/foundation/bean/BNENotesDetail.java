/*
 * A single note whose createdAt string is lazily parsed into an FNTimestamp. timeString formats
 * that timestamp with toCustomerFormat, and iconId returns a fixed string resource ID.
 */
package com.ralrotix.foundation.bean;

import com.ralrotix.foundation.ERSEntityObject;
import com.ralrotix.foundation.R;
import com.android.foundation.FNTimestamp;
import com.android.foundation.FNTransient;
import com.android.foundation.util.FNTimeUtil;

public class BNENotesDetail extends ERSEntityObject {
    public String daySiteName;
    public String note;
    @FNTransient
    private FNTimestamp fnCreatedAt;
    public String createdAt;
    public String managerNotes;
    public boolean canDelete;

    public FNTimestamp fnCreatedAt() {
        if (fnCreatedAt == null) {
            // Parsed on first use and cached; a null parse result is retried on the next call.
            fnCreatedAt = FNTimeUtil.getTimestamp(createdAt);
        }
        return fnCreatedAt;
    }

    public String timeString() {
        return fnCreatedAt().toCustomerFormat();
    }

    public int iconId() {
        return R.string.icon_file_text;
    }


}
