/*
 * Carries only a flag that marks the device as shared.
 */
package com.ralrotix.foundation.entity;

import com.ralrotix.foundation.ERSEntityObject;

public class EOSharedDevice extends ERSEntityObject {
    public boolean isSharedDevice;
}
