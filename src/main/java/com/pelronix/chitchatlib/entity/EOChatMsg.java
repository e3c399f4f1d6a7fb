/*
 * Models one chat message, either built locally when the user sends text or an attachment, or
 * filled from server data. A locally built message starts in the SENDING state with the current
 * time, and the status then decides whether a progress bar or a retry option is shown. The sent
 * time is parsed once into a timestamp and a business date, which the date formatters compare with
 * today. Two messages count as equal when their primary keys match.
 */
package com.pelronix.chitchatlib.entity;

import android.text.SpannableString;
import android.text.Spanned;

import com.ralrotix.foundation.ERSEntityObject;
import com.ralrotix.foundation.entity.EOAttachment;
import com.android.foundation.FNDate;
import com.android.foundation.FNTimestamp;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNTimeUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.pelronix.chitchatlib.util.StatusEnum;

public class EOChatMsg extends ERSEntityObject
{
    public String msgText;
    public String sentBy;
    public boolean isSentBySystem;
    public boolean isForwarded;
    public EOAttachment attachment;
    public boolean isSentByMe;
    public String sentAt;
    /**
     * Defaults to SENT; the String constructor sets SENDING instead.
     */
    public String status = StatusEnum.SENT.toString();
    public String msgInitiatedAt;
    public String msgInitiatedBy;
    public int indexNum;
    transient String msgInitiatedTime;

    public EOReplyMsgs replyOfMsg;

    private transient boolean isSelected = false;

    transient FNTimestamp fntsCommentedAt;
    transient FNDate messageDate;

    public EOChatMsg(){}

    /**
     * Builds an outgoing message from this user, marked SENDING and stamped with the current time
     * in server format.
     */
    public EOChatMsg(String msg)
    {
        msgText = msg;
        isSentByMe = true;
        status = StatusEnum.SENDING.toString();
        sentAt = currentTime().toServerFormat();
    }

    /**
     * When the text is empty, the attachment's file name becomes the text, so the attachment must
     * then be non-null.
     */
    public EOChatMsg(String msg, EOAttachment pEOAttachment)
    {
        this(!FNObjectUtil.isNonEmptyStr(msg) ? pEOAttachment.fileName : msg);
        attachment = pEOAttachment;
    }

    public boolean isSameUser() {
        return isSentByMe;
    }

    /**
     * System messages get " at " and dateStr appended, so a system message sent today reads as its
     * text, " at ", then today's time. Other messages are passed through FNUtil.unicodeToString.
     */
    public String msgText()
    {
        return isSentBySystem ? msgText.concat(" at ").concat(dateStr()) : FNUtil.unicodeToString(msgText);
    }

    public String getCommentText()
    {
        return FNUtil.unicodeToString(msgText);
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean pSelected)
    {
        isSelected = pSelected;
    }

    /**
     * Parses sentAt on the first call and caches the result.
     */
    public FNTimestamp messageTime()
    {
        if (isEmpty(fntsCommentedAt))
        {
            fntsCommentedAt = FNTimeUtil.getTimestamp(sentAt);
        }
        return fntsCommentedAt;
    }

    /**
     * Date taken from the business date of messageTime and cached; the formatters compare it with
     * today.
     */
    public FNDate messageDate()
    {
        if (isEmpty(messageDate))
        {
            messageDate = new FNDate(messageTime().busiDate().getTime());
        }
        return messageDate;
    }

    /**
     * Another EOChatMsg is compared by primary key; any other object falls back to the inherited
     * comparison.
     */
    @Override
    public boolean equals(Object pObject)
    {
        if(pObject instanceof  EOChatMsg)
        {
            return primaryKey == ((EOChatMsg) pObject).primaryKey;
        }
        else
        {
            return super.equals(pObject);
        }

    }

    /**
     * Today's messages show only the time; older ones show the full timestamp in customer format.
     */
    public   String dateTimeStr()
    {
        if(messageDate().equals(FNDateUtil.currentDate()))
        {
            return messageTime().timeString();
        }
        else
        {
            return messageTime().toCustomerFormat();
        }
    }

    /**
     * Like dateTimeStr, but older messages use the app's configured date format.
     */
    public String dateStr()
    {
        if(messageDate().equals(FNDateUtil.currentDate()))
        {
            return messageTime().timeString();
        }
        else
        {
            return FNTimeUtil.formatedTimeStamp(messageTime(),application().intgDateFormat());
        }
    }

    /**
     * Falls back to the attachment's file name when the text is empty, and to an empty span when
     * there is neither.
     */
    public Spanned getPlainTxtFrmHTML()
    {
        return isNonEmptyStr(getCommentText()) ? FNUIUtil.fromHtml(getCommentText()) : new SpannableString(!isEmpty(attachment) ? attachment.fileName : "");
    }

    /**
     * Computed once; empty when msgInitiatedAt is missing.
     */
    public String msgInitiatedTime()
    {
        if(msgInitiatedTime == null)
        {
            msgInitiatedTime = isEmpty(msgInitiatedAt) ? "" : FNTimeUtil.getTimestamp(msgInitiatedAt).timeString();
        }
        return msgInitiatedTime;
    }

    /**
     * Retry is offered for any status other than SENT, including a missing one, unless the message
     * is still SENDING.
     */
    public boolean isRetryRequired()
    {
        return (isEmptyStr(status) || !status.equals(StatusEnum.SENT.toString())) && !isShowProgressBar();
    }

    public boolean isShowProgressBar()
    {
        return isNonEmptyStr(status) && status.equals(StatusEnum.SENDING.toString());
    }

    /**
     * Quoted text of the replied message: its HTML when it has text, else its attachment's file
     * name, else empty. Also empty when there is no reply.
     */
    public Spanned getReplayTextMsg()
    {
        return new SpannableString(isEmpty(replyOfMsg) || !isNonEmptyStr(replyOfMsg.msgText) ? !isEmpty(replyOfMsg) && !isEmpty(replyOfMsg.attachment) ? replyOfMsg.attachment.fileName : "" :FNUIUtil.fromHtml(replyOfMsg.msgText));
    }

    /**
     * For a reply with pIsSentByMe true, returns the replied message's sender; otherwise returns
     * msgInitiatedBy.
     */
    public String getMsgInitiatedBy(boolean pIsSentByMe)
    {
        return !isEmpty(replyOfMsg) && pIsSentByMe ? replyOfMsg.sentBy : msgInitiatedBy;
    }
}
