package com.android.foundation.entity;

import com.android.foundation.FNObject;

/**
 * The "metaDataHash" of a request: which component sent it. Only the ids are copied, never the
 * view itself.
 */
public class FNMetaData extends FNObject {
    public String componentId;
    public String componentType;

    /**
     * The view must not be null. Its ids are read at once, so later changes to the view don't
     * reach this copy.
     */
    public FNMetaData(FNView view) {
        componentId = view.componentId;
        componentType = view.componentType;
    }
}
