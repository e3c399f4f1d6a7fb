/*
 * Groups chat messages under one business date and labels that date for a section header as
 * "Today", "Yesterday" or a customer-formatted date. The date string is parsed on first use and
 * cached.
 */
package com.pelronix.chitchatlib.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.android.foundation.FNDate;
import com.android.foundation.FNTransient;
import com.android.foundation.util.FNDateUtil;

import java.util.ArrayList;

public class MsgGrpByBusiDate extends ERSEntityObject {

    public ArrayList<EOChatMsg> bneChatMsgs;
    public String busiDate;
    public String friendlyName;

    public MsgGrpByBusiDate() {
        bneChatMsgs = new ArrayList<>();
    }

    /**
     * Starts a new group around a just-sent message, dated today in server format.
     */
    public MsgGrpByBusiDate(EOChatMsg eoChatMsg) {
        bneChatMsgs = new ArrayList<>();
        bneChatMsgs.add(eoChatMsg);
        busiDate = currentDate().toServerFormat();
    }


    /**
     * Excluded from serialization; rebuilt from busiDate on demand.
     */
    @FNTransient
    FNDate fntsCommentedAt;
    @FNTransient
    private FNDate msgDate;

    public FNDate msgDate() {
        if (isEmpty(msgDate)) {
            msgDate = FNDateUtil.getDate(busiDate);
        }
        return msgDate;
    }

    public FNDate fnCommentedAt() {
        if (isEmpty(fntsCommentedAt)) {
            fntsCommentedAt = FNDateUtil.getDate(busiDate);
        }
        return fntsCommentedAt;
    }

    /**
     * Compares the date with today and with the day before; a busiDate one day before today gives
     * "Yesterday".
     */
    public String timeString() {
        if (fnCommentedAt().equals(currentDate())) {
            return "Today";
        } else if (fnCommentedAt().equals(currentDate().offSetDay(-1))) {
            return "Yesterday";
        } else {
            return fnCommentedAt().toCustFormat();
        }
    }
}
