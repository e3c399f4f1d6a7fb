/*
 * Carries the fields of the message that a chat message replies to; EOChatMsg reads its text,
 * attachment and sender to show the quote.
 */
package com.pelronix.chitchatlib.entity;

import com.ralrotix.foundation.ERSEntityObject;
import com.ralrotix.foundation.entity.EOAttachment;
import com.ralrotix.foundation.entity.EOCustUser;

public class EOReplyMsgs extends ERSEntityObject {
    public String msgText;
    public EOCustUser commentedByMap;
    public EOAttachment attachment;
    public String sentByImg;
    public String sentBy;
    public boolean isSentByMe;
    public String status;
    public int indexNum;
    public String sentAt;
    public boolean isMarkedAsSpam;
    public String SENT;

}
