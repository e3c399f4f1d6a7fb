/*
 * Carries the chat home screen data: an inbox message count, plus separate lists of chat groups
 * and broadcast groups.
 */
package com.pelronix.chitchatlib.bean;

import com.ralrotix.foundation.ERSObject;
import com.pelronix.chitchatlib.entity.EOChatGroup;

import java.util.ArrayList;

public class BNEChatHomeScreen extends ERSObject
{
    public Integer inboxMsgCount;
    public ArrayList<EOChatGroup> bneChatGroups = new ArrayList<>();
    public ArrayList<EOChatGroup> broadCastGroups = new ArrayList<>();

    /**
     * Broadcast is offered only when at least one broadcast group exists.
     */
    public boolean isBroadcastEnable()
    {
        return broadCastGroups != null && broadCastGroups.size() > 0;
    }
}
