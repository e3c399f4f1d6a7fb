package com.android.foundation;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of responseMsg.responseMsColl.msgArray: msgID holds the message text, errorArray any
 * error details (such as the body of a failed call).
 */
public class FNResponseMsgDetail {
    public String msgID;
    public List<String> errorArray;

    public void addError(String error) {
        // Created on first use, so an entry without errors keeps errorArray null. Readers must
        // check for it.
        if (errorArray == null) {
            errorArray = new ArrayList<>();
        }
        errorArray.add(error);
    }
}
