/*
 * Maps the text codes used in column configuration (format names, key names and setting
 * identifiers) to constants. toString returns the code itself, so
 * ERestDAREnum.INDEXKEY1.toString() gives "indexKey1". fromID looks a code up in a static map
 * built from all constants.
 */
package com.ralrotix.foundation.dar;

import com.android.foundation.util.FNEnum;

import java.util.HashMap;
import java.util.Map;

public enum ERestDAREnum {
    FORMAT_DECIMAL("DECIMAL"),
    FORMAT_PERCENT("PERCENT"),
    FORMAT_DOLLAR("DOLLAR"),
    FORMAT_NUMBER("NUMBER"),
    FORMAT_TIME("TIME"),
    KEY1("key1"),
    KEY2("key2"),
    KEY3("key3"),
    KEY4("key4"),
    INDEXKEY1("indexKey1"),
    INDEXKEY2("indexKey2"),
    INDEXKEY3("indexKey3"),
    REPORT_SETTING_DATA("REPORT_SETTING_DATA"),
    DASHBOARD_SETTING_DATA("DASHBOARD_SETTING_DATA"),
    RANKING_SETTING_DATA("RANKING_SETTING_DATA"),
    AMPERSANDKEY("ampersandKey"),
    GRAPHKEY("graphKey");

    private final String text;

    ERestDAREnum(String text) {
        this.text = text;
    }

    /**
     * Filled once in the static block; every code is distinct, so no entry overwrites another.
     */
    private static final Map<String, ERestDAREnum> enumMap = new HashMap<>();

    static {
        for (ERestDAREnum erdare : ERestDAREnum.values()) {
            enumMap.put(erdare.text, erdare);
        }
    }

    @Override
    public String toString() {
        return text;
    }

    public boolean isEqual(String s) {
        return s != null && s.equals(text);
    }

    public boolean isSame(FNEnum fne) {
        return fne != null && isEqual(fne.toString());
    }

    /**
     * Returns null for an unknown or null code, and callers treat that as "no match".
     */
    public static ERestDAREnum fromID(String idStr) {
        return enumMap.get(idStr);
    }
}
