/*
 * Models one chat conversation, either a group or a one-to-one chat with another user, and turns
 * its raw fields into display values for a list row. Timestamps arrive as strings and are parsed
 * into cached fields on first use. The block flags decide whether the block layout is hidden,
 * which icon is shown, and whether the image URL and name are handed to the image view. Equality
 * works as a text match against the name or the last message, not as identity.
 */
package com.pelronix.chitchatlib.entity;

import android.text.SpannableString;
import android.text.Spanned;

import com.android.foundation.FNDate;
import com.android.foundation.FNEntityObject;
import com.android.foundation.FNTimestamp;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNTimeUtil;
import com.android.foundation.util.FNUIUtil;
import com.pelronix.chitchatlib.R;

import java.util.ArrayList;

public class EOChatGroup extends FNEntityObject
{
    /**
     * Messages of this chat, grouped by business date.
     */
    public ArrayList<MsgGrpByBusiDate> msgesByBusiDate = new ArrayList<>();

    public String idenNo;
    public boolean isActive;
    public String typeID;
    public String name;
    public boolean isSystem;
    public boolean isVerified;
    public boolean isBlocked; // true means user has blocked other user
    public boolean canBlock; // user can be blocked or not
    public boolean canUnblock; // user can be unblocked(was blocked by user) or not (blocked by someone else)
    public String objUrl;
    public long toCustUser;
    public boolean isAdmin;
    public int numUnReadMsgs;
    public boolean isGroup;
    public String lastModifiedAt;
    public String lastMsgText;
    public transient boolean isSelectedUser;
    public boolean isManager;
    public boolean isAboveStoreUser;
    public boolean isChatDisabled;
    /**
     * Parsed from lastModifiedAt by lastModifiedTime and reused on later calls.
     */
    FNTimestamp lastModifiedTimeStamp;
    
    /**
     * Cache for messageTime; being transient, it is not part of the serialized form and is rebuilt
     * on first use.
     */
    transient FNTimestamp fntsCommentedAt;

    @Override
    public Object primaryKey()
    {
        return primaryKey;
    }

    @Override
    public boolean isSelected()
    {
        return isSelectedUser;
    }

    @Override
    public void setSelected(boolean pSelected)
    {
        isSelectedUser = pSelected;
    }
    
    /**
     * Parses lastModifiedAt once and caches the result. While lastModifiedAt is null the cache
     * stays null, so parsing is tried again on the next call.
     */
    public FNTimestamp messageTime()
    {
        if(fntsCommentedAt == null)
        {
            if(lastModifiedAt != null)
            {
                fntsCommentedAt = FNTimeUtil.getTimestamp(lastModifiedAt);
            }
        }
        return fntsCommentedAt;
    }

    /**
     * Case-insensitive match: true when the name, or a non-empty last message, contains the text
     * of o. A search for "ann" matches a chat named "Joanna". name must be non-null here.
     */
    @Override
    public boolean equals(Object o) {
        return name.toLowerCase().contains(o.toString().toLowerCase()) || (isNonEmptyStr(lastMsgText) && lastMsgText.toLowerCase().contains(o.toString().toLowerCase()));
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Shows only the time when the last change falls on today's date, and otherwise the date in
     * server format. Returns empty when no timestamp is available.
     */
    public String lastModifiedTime()
    {
        if(lastModifiedTimeStamp == null && isNonEmptyStr(lastModifiedAt))
        {
            lastModifiedTimeStamp = FNTimeUtil.getTimestamp(lastModifiedAt);
        }
        if(lastModifiedTimeStamp != null)
        {
            if(new FNDate(lastModifiedTimeStamp.dateTime).equals(FNDateUtil.currentDate()))
            {
                return lastModifiedTimeStamp.timeString();
            }
            else
            {
                return new FNDate(lastModifiedTimeStamp.dateTime).toServerFormat();
            }
        }
        else
        {
            return "";
        }
    }

    /**
     * Badge text: empty for zero, the number itself up to 99, and "99+" beyond that, so 7 shows
     * "7" and 150 shows "99+".
     */
    public String getUnReadMsgCount()
    {
        return numUnReadMsgs == 0 ? "" : numUnReadMsgs > 99 ? "99+" :numUnReadMsgs +"";
    }

    /**
     * Renders the last message's HTML as styled text, or an empty span when there is none.
     */
    public Spanned getPlainTxtFrmHTML()
    {
        return isNonEmptyStr(lastMsgText) ? FNUIUtil.fromHtml(lastMsgText) : new SpannableString("");
    }

    /**
     * Since && binds tighter than ||, the layout is hidden when blocking isn't allowed, or when
     * the chat is blocked but this user can't lift the block. For example, canBlock true,
     * isBlocked true and canUnblock false gives true.
     */
    public boolean hideBlockLayout()
    {
        return !canBlock || isBlocked && !canUnblock;
    }

    /**
     * Text shown in place of the input box. A system group gets the notification label and any
     * other group gets the left-the-group label; a one-to-one chat gets a message naming the other
     * user.
     */
    public String msgTxtBoxString()
    {
        return isGroup ? FNStringUtil.getStringForID(isSystem ?  R.string.ralrotix_notification :  R.string.leftFromGroup) : FNStringUtil.getStringForID(R.string.you_cannot_send_messages_to_emp, name);
    }

    /**
     * Group types "1" to "4" and "NOTIFICATION" each get their own icon. Any other type gets the
     * ban icon when this user blocked the chat and can unblock it, else the avatar. typeID must be
     * non-null, because switching on a null String throws.
     */
    public int getDefaultIcon()
    {
        switch (typeID)
        {
            case "1": return R.drawable.above_store_group;
            case "2": return R.drawable.manager_group;
            case "3": return R.drawable.store_group;
            case "4": return R.drawable.crew_group;
            case "NOTIFICATION": return R.drawable.notification_group;
            default: return isBlocked && canUnblock ? R.drawable.ban_red : R.drawable.avatar;
        }
    }

    /**
     * No remote image for groups or for chats this user blocked, so the default icon is shown
     * instead.
     */
    public String imageUrl()
    {
        return isGroup || (isBlocked && canUnblock) ? null : objUrl;
    }

    /**
     * Same rule as imageUrl, applied to the name text the image view may draw.
     */
    public String imageText()
    {
        return isGroup || (isBlocked && canUnblock) ? null : name;
    }
}
