/*
 * Models a notification whose JSON names are mapped onto local fields by Gson annotations. It
 * turns the epoch dateTime into a zoned timestamp on demand and builds display text that puts the
 * sender before the message.
 */
package com.android.foundation.entity;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNObject;
import com.android.foundation.FNTimestamp;
import com.android.foundation.FNTransient;
import com.google.gson.annotations.SerializedName;

public class EONotification extends FNObject {
    public String sender;
    public String userID;
    @SerializedName("notificationMessage")
    public String message;
    public long notificationPK;
    @SerializedName("eoChatGrp")
    public long chatPk;
    @SerializedName("siteID")
    public long eoSiteMainPk;
    @SerializedName("customerID")
    public long customerPK;
    public long dateTime;
    public boolean isRead;

    /**
     * Filled on the first timeStamp call; later changes to dateTime do not update it.
     */
    @FNTransient
    private FNTimestamp dateTimeStamp;


    public EONotification() {
        super();
    }


    public EONotification(long customerPK) {
        super();
        this.customerPK = customerPK;
    }


    public EONotification(String message, long eoSiteMainPk, long customerPK, long timeStamp) {
        super();
        this.message = message;
        this.eoSiteMainPk = eoSiteMainPk;
        this.customerPK = customerPK;
        this.dateTime = timeStamp;
    }


    public long getDateTime() {
        return dateTime;
    }


    public FNTimestamp timeStamp() {
        if (dateTimeStamp == null) {
            // Uses the application timezone as it is at the first call.
            dateTimeStamp = (new FNTimestamp(dateTime)).withZone(FNApplicationHelper.application().timezone());
        }

        return dateTimeStamp;
    }


    public String getNotificationMsg() {
        if (this.isNonEmptyStr(sender)) {
            String title = sender + " - " + message;
            Spannable spanStr = new SpannableString(title);
            // For sender "Desk" and message "Hi", title is "Desk - Hi" and end is 4, so the bold
            // span covers only the sender.
            int end = title.indexOf(" -");
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return String.valueOf(spanStr);
        } else {
            // With no sender the message is returned as is, which may be null.
            return message;
        }
    }
}
