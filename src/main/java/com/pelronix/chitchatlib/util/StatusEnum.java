/*
 * Message delivery states, each carrying a text label; a lookup map filled at class load turns a
 * label back into its constant.
 */
package com.pelronix.chitchatlib.util;

import java.util.HashMap;
import java.util.Map;

public enum StatusEnum {
    SENT("SENT"),
    NOT_DELIVERED("NOT_DELIVERED"),
    SENDING("SENDING");

    private final String text;
    private static final Map<String, StatusEnum> statusEnum = new HashMap<>();

    // Initialize map from status text to status enum
    static {
        for (StatusEnum se : values())
            statusEnum.put(se.text, se);
    }

    StatusEnum(String text) {
        this.text = text;
    }

    /**
     * Returns null for unknown text; matching is exact and case-sensitive.
     */
    public static StatusEnum fromID(String s) {
        return statusEnum.get(s);
    }

    @Override
    public String toString() {
        return this.text;
    }

    public boolean isEqual(String text){
        // Null text yields false rather than throwing.
        return text!= null && text.equals(this.text);
    }
}
