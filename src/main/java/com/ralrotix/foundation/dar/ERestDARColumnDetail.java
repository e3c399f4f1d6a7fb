/*
 * Describes one report column: the keys, titles, formats and formula it uses, and how its values
 * are rolled up and shown. valueForKey maps a generic key such as "key1" to the concrete data key
 * for the current or previous day. formulaForKey turns "fff"-prefixed keys into parsed formulas.
 * formatForKey and titleForKey choose the per-key display settings that formattedValueForKey and
 * titleForKey apply. The rollup classes call these methods while computing totals, and the three
 * private maps cache results per instance.
 */
package com.ralrotix.foundation.dar;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.parser.FNFormula;
import com.android.foundation.parser.FNFormulaParser;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNTimeUtil;
import com.android.foundation.util.FNUtil;

import java.util.HashMap;
import java.util.Map;

public class ERestDARColumnDetail extends ERSObject {

    public String backGroundColor, darColumnAfterSalesID, graphKey, ampersandKey;
    public String key1, key2, key3, key4, keyTitle1, keyTitle2, keyTitle3, keyTitle4, keyFormat1, keyFormat2, keyFormat3, keyFormat4, id;
    public String indexKey1, indexKey2, indexKey3, indexKeyTitle1, indexKeyTitle2, indexKeyTitle3, indexKeyFormat1, indexKeyFormat2, indexKeyFormat3;
    public String label, typeID;
    public String rollUpKey;
    public Integer displayOrder = null;
    public boolean isTimeColumn, isGraphCul, timeRightToLeft, isThresholdEnabled, isRankingEnabled;
    public String graphType;
    /**
     * Caches split results per key, with "<key>_prev" holding the previous-day part; entries are
     * never cleared, so a field change after the first split is not seen.
     */
    private Map<String, String> keysMap = null;
    private Map<String, FNFormula> formulaMap = null;
    private Map<String, Map<String, String>> graphKeyMap = null;

    /**
     * Returns null when the configured string is empty. For "3~5", the current day gives "5" and
     * the previous day gives "3". For "5", both give "5".
     */
    public String valueForKey(String key, boolean isCurrentDay) {
        String prevkey = key + "_prev";
        if (keysMap == null) {
            keysMap = new HashMap<>();
        }
        String valueStr = stringValueForKey(key);
        if (isEmptyStr(valueStr)) {
            return null;
        }
        // a value of the form "previous~current" carries a separate key for the previous day
        if (!keysMap.containsKey(key) || !keysMap.containsKey(prevkey)) {
            String[] keys = valueStr.split("~");
            if (keys.length > 1) {
                keysMap.put(key, keys[1].trim());
                keysMap.put(prevkey, keys[0].trim());
            } else {
                keysMap.put(key, keys[0].trim());
            }
        }
        // When there is no previous-day part, the previous day falls back to the current value.
        String keyToReturn = !isCurrentDay && keysMap.containsKey(prevkey)? prevkey : key;
        return keysMap.get(keyToReturn);
    }

    /**
     * For example, "fffa/b" is parsed once as "a/b" and then served from formulaMap. A null parse
     * result is cached too, so it is not parsed again.
     */
    public FNFormula formulaForKey(String key) {
        if (formulaMap == null) {
            formulaMap = new HashMap<>();
        }
        // keys starting with "fff" hold a formula expression after the prefix
        if (isEmptyStr(key) || !key.startsWith("fff")){
            return null;
        }
        if (!formulaMap.containsKey(key)) {
            FNFormula formula = FNFormulaParser.getFormula(key.substring(3));
            formulaMap.put(key, formula);
        }
        return formulaMap.get(key);
    }

    /**
     * graphKey has the form "previous,current", and each side is a "~"-separated list of names.
     * Returns the resolved map for the requested day, or null when graphKey is empty.
     */
    public Map<String, String> getGraphKeys(boolean isCurrentDay) {
        if (graphKeyMap == null) {
            graphKeyMap = new HashMap<>();
        }
        String prevKey = "prev";
        String currentKey = "current";
        if (isEmptyStr(graphKey)) {
            return null;
        }
        // Both maps are built with the isCurrentDay of the call that fills the cache. After that
        // they are reused once both exist; if either is empty, they are rebuilt on each call.
        if (!graphKeyMap.containsKey(currentKey) || !graphKeyMap.containsKey(prevKey)) {
            String keyStr = null, graphKeyPrev = null;
            String[] graphKeys = graphKey.split(",");
            if (graphKeys.length > 1) {
                keyStr = graphKeys[1].trim();
                graphKeyPrev = graphKeys[0].trim();
            } else {
                keyStr = graphKeys[0].trim();
            }
            Map<String, String> keyvalues = resolvedGraphKeys(keyStr, isCurrentDay);
            Map<String, String> keyPrevvalues = resolvedGraphKeys(graphKeyPrev, isCurrentDay);
            if (!isEmpty(keyvalues)) {
                graphKeyMap.put(currentKey, keyvalues);
            }
            if (!isEmpty(keyPrevvalues)) {
                graphKeyMap.put(prevKey, keyPrevvalues);
            }
        }
        // Without a previous-day map, the previous day uses the current map.
        String keyToReturn = !isCurrentDay && graphKeyMap.containsKey(prevKey) ? prevKey : currentKey;
        return graphKeyMap.get(keyToReturn);
    }

    /**
     * Keeps each name that equals the resolved value of indexKey1, indexKey2 or indexKey3, keyed
     * by that index key's title. Names that match nothing are dropped, which can leave an empty
     * map that getGraphKeys does not store.
     */
    private Map<String, String> resolvedGraphKeys(String exrpr, boolean isCurrentDay) {

        if (isEmptyStr(exrpr)) {
            return null;
        }
        String[] graphKeys = exrpr.split("~");
        Map<String, String> keyvalues = new HashMap<>();
        for (String key : graphKeys) {
            String valuewithkeyIndex1 = valueForKey(ERestDAREnum.INDEXKEY1.toString(), isCurrentDay);
            String valuewithkeyIndex2 = valueForKey(ERestDAREnum.INDEXKEY2.toString(), isCurrentDay);
            String valuewithkeyIndex3 = valueForKey(ERestDAREnum.INDEXKEY3.toString(), isCurrentDay);
            if (isNonEmptyStr(valuewithkeyIndex1) && key.trim().equals(valuewithkeyIndex1)) {
                keyvalues.put(indexKeyTitle1, valuewithkeyIndex1);
            }
            if (isNonEmptyStr(valuewithkeyIndex2) && key.trim().equals(valuewithkeyIndex2)) {
                keyvalues.put(indexKeyTitle2, valuewithkeyIndex2);
            }
            if (isNonEmptyStr(valuewithkeyIndex3) && key.trim().equals(valuewithkeyIndex3)) {
                keyvalues.put(indexKeyTitle3, valuewithkeyIndex3);
            }
        }
        return keyvalues;
    }

    /**
     * Rollups use this result to recompute a ratio from summed inputs instead of adding up the
     * children's ratios.
     */
    public boolean isFormulaHasDivisionOpr(String key) {
        FNFormula formula = formulaForKey(key);
        if (formula == null) {
            return false;
        }
        return formula.containsDivideOpr();
    }

    public boolean isProjKeyConfigured() {
        return isNonEmptyStr(darColumnAfterSalesID);
    }

    /**
     * This rollUpKey value makes the rollups round each child before adding.
     */
    public boolean isTotalOnRounded() {
        return "TOTAL_ON_ROUNDED".equals(rollUpKey);
    }

    /**
     * This rollUpKey value makes the day rollups recompute the value from the summed data instead
     * of adding up the children.
     */
    public boolean isRoundOnTotal() {
        return "ROUND_ON_TOTAL".equals(rollUpKey);
    }

    /**
     * The value is first made into a two-decimal string. An unknown format returns that string.
     * PERCENT appends "%". NUMBER rounds to the nearest integer, so 2.5 gives "3". TIME formats
     * the raw double as a duration. Any other matched enum value returns the input object as a
     * string.
     */
    public String formattedValueForKey(Object valueObj, String key) {
        String formattedstr = formatForKey(key);
        String value = FNObjectUtil.to2Decimal(FNObjectUtil.doubleValue(valueObj), 1.0);
        ERestDAREnum erdare = ERestDAREnum.fromID(formattedstr);
        if (isEmpty(erdare)) {
            return value;
        }
        switch (erdare) {
            case FORMAT_DOLLAR:
                return FNUtil.formatCurrency(value, false, true, true);
            case FORMAT_PERCENT:
                return value.concat("%");
            case FORMAT_TIME:
                return FNTimeUtil.getDurationString(FNObjectUtil.doubleValue(valueObj), true);
            case FORMAT_NUMBER:
                return String.valueOf((Integer.valueOf(Math.round(FNObjectUtil.floatValue(valueObj)))));
            case FORMAT_DECIMAL:
                return value;
            default:
                return String.valueOf(valueObj);
        }
    }

    /**
     * "key1" to "key4" and "indexKey1" to "indexKey3" map to their title fields. Unrecognised keys
     * go through stringValueForKey, and other enum texts come back as given.
     */
    public String titleForKey(String key) {
        ERestDAREnum erdare = ERestDAREnum.fromID(key);
        if (isEmpty(erdare)) {
            return stringValueForKey(key);
        }
        switch (erdare) {
            case KEY1:
                return keyTitle1;
            case KEY2:
                return keyTitle2;
            case KEY3:
                return keyTitle3;
            case KEY4:
                return keyTitle4;
            case INDEXKEY1:
                return indexKeyTitle1;
            case INDEXKEY2:
                return indexKeyTitle2;
            case INDEXKEY3:
                return indexKeyTitle3;
            default:
                return key;
        }
    }

    /**
     * Resolves a key to its format name in the same way titleForKey resolves titles, so
     * formattedValueForKey can look it up in ERestDAREnum.
     */
    private String formatForKey(String key) {
        ERestDAREnum erdare = ERestDAREnum.fromID(key);
        if (isEmpty(erdare)) {
            return stringValueForKey(key);
        }
        switch (erdare) {
            case KEY1:
                return keyFormat1;
            case KEY2:
                return keyFormat2;
            case KEY3:
                return keyFormat3;
            case KEY4:
                return keyFormat4;
            case INDEXKEY1:
                return indexKeyFormat1;
            case INDEXKEY2:
                return indexKeyFormat2;
            case INDEXKEY3:
                return indexKeyFormat3;
            default:
                return key;
        }
    }

    /**
     * Returns "" when the outer map, the column's inner map or the value is missing.
     */
    public String columnKeyValue(Map<String, Map<String, Object>> valueForColumnsMap, String columnName, String key) {
        if (!isEmpty(valueForColumnsMap) && !isEmpty(valueForColumnsMap.get(columnName)) && ((Map) valueForColumnsMap.get(columnName)).get(key) != null) {
            return String.valueOf(((Map) valueForColumnsMap.get(columnName)).get(key));
        }
        return "";
    }

    /**
     * Wraps this column for the UI, showing keyTitle1 and keeping the column as the row object.
     */
    public FNUIEntity fnUIEntityObjForColumn() {
        FNUIEntity uiEntity = new FNUIEntity();
        uiEntity.setDetail1(keyTitle1);
        uiEntity.setAdjViewDisabled(true);
        uiEntity.setRowObject(this);
        return uiEntity;
    }
}
