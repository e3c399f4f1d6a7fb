/*
 * Warning record pairing a warning id with its message text.
 */
package com.ralrotix.zipinventory.entity;

import com.ralrotix.foundation.ERSObject;

public class EOWarning extends ERSObject {

    public String warningId;
    public String warningMsg;
}
