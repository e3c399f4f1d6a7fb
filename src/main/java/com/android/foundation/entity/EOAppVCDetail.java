/*
 * Holds one boolean, isStopPrevVersion, as an FNObject.
 */
package com.android.foundation.entity;

import com.android.foundation.FNObject;

public class EOAppVCDetail extends FNObject {
    public boolean isStopPrevVersion;
}
