/*
 * Extends the base object with a numeric primary key and adjusts its map conversion:
 * objectMapForKeys adds "primaryKey" only when the key is positive, and objectMap drops any
 * "primaryKey" entry while the key is still zero.
 */
package com.ralrotix.foundation;

import com.android.foundation.FNTransient;

import java.util.List;
import java.util.Map;

public class ERSEntityObject extends ERSObject {
    public long primaryKey;
    @FNTransient
    public boolean isDeleted = false;

    @Override
    public Map<String, Object> objectMapForKeys(List<String> keys) {
        Map<String, Object> mObjDic = super.objectMapForKeys(keys);

        if (primaryKey > 0) {
            mObjDic.put("primaryKey", primaryKey);
        }

        return mObjDic;
    }

    @Override
    public Map<String, Object> objectMap() {
        Map<String, Object> mObjDic = super.objectMap();

        if (primaryKey == 0 && mObjDic.containsKey("primaryKey")) {
            mObjDic.remove("primaryKey");
        }

        return mObjDic;
    }
}
