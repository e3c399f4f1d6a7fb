/*
 * Lists the transaction types that ERSAsynQueryTask dispatches on, each carrying its own name as
 * text. A static map built once at class load resolves text back to a constant.
 */
package com.ralrotix.foundation.provider;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * ##Types of transaction call##
 * </pre>
 **/
public enum ERSQueryEnum {
    DB_INSERT("DB_INSERT"),
    DB_QUERY("DB_QUERY"),
    DB_DELETE("DB_DELETE"),
    DB_UPDATE("DB_UPDATE"),
    DB_FIND_UPDATE("DB_FIND_UPDATE");

    private final String text;
    private static final Map<String, ERSQueryEnum> queryEnumMap = new HashMap<String, ERSQueryEnum>();

    static {
        for (ERSQueryEnum type : ERSQueryEnum.values()) {
            queryEnumMap.put(type.text, type);
        }
    }

    private ERSQueryEnum(String text) {
        this.text = text;
    }

    /**
     * Returns null for an unknown or null id, since HashMap.get finds no entry for either.
     */
    public static ERSQueryEnum fromID(String id) {
        return queryEnumMap.get(id);
    }

    @Override
    public String toString() {
        return text;
    }

    public boolean isEqual(String entityID) {
        return entityID != null && entityID.equals(text);
    }
}
