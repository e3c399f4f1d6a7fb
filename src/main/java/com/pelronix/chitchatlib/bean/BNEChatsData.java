/*
 * Wraps a list of chat groups as one object; the list starts out empty rather than null.
 */
package com.pelronix.chitchatlib.bean;

import com.ralrotix.foundation.ERSObject;
import com.pelronix.chitchatlib.entity.EOChatGroup;

import java.util.ArrayList;

public class BNEChatsData extends ERSObject {
    public ArrayList<EOChatGroup> bneChatGrps = new ArrayList<>();
}
