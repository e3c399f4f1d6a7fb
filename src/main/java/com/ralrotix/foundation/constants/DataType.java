/*
 * Enumerates value data types, each carrying a text that toString() returns. A map built once at
 * class load supports lookup by that text.
 */
package com.ralrotix.foundation.constants;

import java.util.HashMap;
import java.util.Map;

public enum DataType {
    NUMBER("NUMBER"),
    DECIMAL("DECIMAL"),
    DOLLAR("DOLLAR"),
    TIME("TIME"),
    PERCENT("PERCENT");

    private static final Map<String, DataType> fnEnumMap = new HashMap<>();

    // Build reverse map when the class is loaded
    static
    {
        for(DataType ev : DataType.values())
        {
            fnEnumMap.put(ev.toString(), ev);
        }
    }

    private final String text;

    /**
     * Constructor
     */
    private DataType(final String text) {
        this.text = text;
    }

    /**
     * Returns null for any text that is not one of the five constants, including null, because
     * HashMap.get yields null for a missing key.
     */
    public static DataType fromID(final String idVal) {
        return fnEnumMap.get(idVal);
    }

    @Override
    public String toString() {
        return text;
    }

    public boolean isEqual(final String dataType) {
        return (null != dataType) && dataType.equals(text);
    }

    /**
     * Compares by text and is false for a null argument.
     */
    public boolean isSame(DataType dataType) {
        return (null != dataType) && isEqual(dataType.toString());
    }
}
