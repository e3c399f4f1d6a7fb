/*
 * Extends the base response message map: it calls super first to keep the inherited entries, then
 * links the change-password action to its success string.
 */
package com.ralrotix.foundation.constants;

import com.ralrotix.foundation.R;
import com.android.foundation.util.FNResponseUtil;

/**
 * ERS response specific
 */
public class ERSResponseUtil extends FNResponseUtil {
    @Override
    protected void loadAjaxMsgMap() {
        super.loadAjaxMsgMap();
        addToMap(ERSAjaxActionID.CHANGE_PASS, R.string.password_changed);
    }
}
