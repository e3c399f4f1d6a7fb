package com.android.foundation.entity;

import com.android.foundation.FNObject;

/**
 * A country by its ISO code (e.g. "us") and display name.
 */
public class FNCountry extends FNObject {
    /**
     * Kept as given; nothing here changes its case.
     */
    public String code;
    public String name;
}
