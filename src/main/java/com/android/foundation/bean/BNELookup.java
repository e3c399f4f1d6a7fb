package com.android.foundation.bean;

import com.android.foundation.FNObject;

/**
 * One entry of the lookup file loaded by FNAppConfigLoadTask.loadAppLookup; the code reads none of
 * its fields.
 */
public class BNELookup extends FNObject {
}
