package com.android.foundation;

import java.util.HashMap;
import java.util.Map;

import static com.android.foundation.httpworker.FNHttpUtil.KEY_DATA;

/**
 * responseResult of the envelope: the result map, whose "data" entry is the payload, and optional
 * metadata.
 */
public class FNResponseResult {
    public Map<String, Object> result = new HashMap<>();
    /**
     * Not initialized, so it stays null unless set or read from a response.
     */
    public Map<String, Object> metaData;

    public void addResult(Object data) {
        // Replaces any earlier payload under the same key.
        result.put(KEY_DATA, data);
    }

    public Object getDataObject() {
        return result.get(KEY_DATA);
    }
}
