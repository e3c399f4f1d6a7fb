/*
 * Holds the report and dashboard setup: a catalogue of column details, the ordered column ids
 * picked for report columns and dashboard tiles, and per-type user settings kept in the
 * application's secured storage under the setting type's name. Lookups go through a lazily built
 * id index, then each configured list joins its ids with their details and saved settings.
 * Inactive entries are dropped, each kept entry gets its display order, and the result is sorted.
 * Saving serializes the settings with Gson, stores them and clears the cached lists so the next
 * getter rebuilds them from storage.
 */
package com.ralrotix.foundation.dar;

import com.ralrotix.foundation.ERSObject;
import com.android.foundation.FNGson;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.util.FNObjectUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ERestDARSetup extends ERSObject {
    public static final String TOTAL_ON_ROUNDED = "TOTAL_ON_ROUNDED";
    public static final String ROUND_ON_TOTAL = "ROUND_ON_TOTAL";

    public String reportUrl;
    /**
     * Defaults to 15 unless the loaded data sets it.
     */
    public Integer autoRefreshAfterXminInAltaDAR = 15;
    public List<ERestDARColumnDetail> darColumnArray = new ArrayList<ERestDARColumnDetail>();
    public List<ERestPDFSetup> pdfReportsArray = new ArrayList<ERestPDFSetup>();
    public List<String> darReportsArray = new ArrayList<String>();
    public List<String> dashboardTilesArray = new ArrayList<String>();
    public String rptOrgName;
    public String permissionContactName;
    public boolean isReverseTimeIndexes;
    /**
     * Null means the getter falls back to the current user's value.
     */
    private Integer bufferTimeToShowUnpolledIndexInDar;
    public boolean showFutureIndexesInDarDashApp;
    /**
     * Id to detail index over darColumnArray, built on first lookup and never cleared by reset, so
     * later edits to darColumnArray are not reflected.
     */
    private Map<String, ERestDARColumnDetail> darColDetailIndexed;
    private ArrayList<ERestDARColumnDetail> configuredReportColumns;
    private ArrayList<ERestDARColumnDetail> configuredDashboardTiles;
    /**
     * Outer key is the setting type's name and inner key a column id; it is filled per type on
     * first use and dropped by reset.
     */
    private Map<String, Map<Object, ERestDARColumnSetting>> savedSettingsMap;
    private ArrayList<ERestDARColumnDetail> rankingTiles;
    /**
     * Null or empty makes the getter fall back to the current user's key.
     */
    private String salesKey ;

    /**
     * Returns null for an empty id or an unknown one; with duplicate ids in darColumnArray, the
     * later entry replaces the earlier one in the index.
     */
    public ERestDARColumnDetail columnDetail(String columnId) {
        if(isEmptyStr(columnId)) {
            return null;
        }

        if (darColDetailIndexed==null) {
            darColDetailIndexed = new HashMap<>();

            for (ERestDARColumnDetail dar : darColumnArray) {
                darColDetailIndexed.put(dar.id, dar);
            }

        }
        return darColDetailIndexed.get(columnId);
    }

    public ArrayList<ERestDARColumnDetail> getConfiguredReportColumns() {

        // Built once and cached until reset; ids with no matching detail are skipped silently.
        if(configuredReportColumns==null) {
            configuredReportColumns = new ArrayList<>();

            for (int i = 0; i < this.darReportsArray.size(); i++) {
                String darReportsArrayData = this.darReportsArray.get(i);
                ERestDARColumnDetail detail = columnDetail(darReportsArrayData);
                if (detail!=null) {
                    ERestDARColumnSetting colsetting = savedColumnSetting(detail.id, ERestDAREnum.REPORT_SETTING_DATA);

                    if (colsetting==null || colsetting.isActive) {
                        // A saved order wins over the 1-based position, so with ids [a, b] and a
                        // saved order of 5 for a only, a gets 5 and b gets 2. The detail object is
                        // the one held in the index, so this write is seen by every list that
                        // holds it.
                        detail.displayOrder = colsetting!=null?colsetting.displayOrder:(i + 1);
                        configuredReportColumns.add(detail);
                    }
                }
            }

            FNListSort.sort(configuredReportColumns, "displayOrder");
        }

        return configuredReportColumns;
    }

    public ArrayList<ERestDARColumnDetail> getConfiguredDashboardTiles() {
        if(configuredDashboardTiles==null) {
            configuredDashboardTiles = new ArrayList<>();

            for (int i = 0; i < this.dashboardTilesArray.size(); i++) {
                String tileId = this.dashboardTilesArray.get(i);
                ERestDARColumnDetail detail = columnDetail(tileId);
                // Unknown tile ids are skipped, and their positions still count toward the later
                // tiles' default order.
                if (isEmpty(detail)) {
                    continue;
                }

                ERestDARColumnSetting colsetting = savedColumnSetting(detail.id, ERestDAREnum.DASHBOARD_SETTING_DATA);
                if (isNonEmpty(colsetting) && !colsetting.isActive) {
                    continue;
                }
                detail.displayOrder = isNonEmpty(colsetting) ? colsetting.displayOrder : (i + 1);
                configuredDashboardTiles.add(detail);
            }

            FNListSort.sort(configuredDashboardTiles, "displayOrder");
        }

        return configuredDashboardTiles;
    }

    /**
     * Counts only tiles that survived the active filter, and builds the cached tile list if
     * needed.
     */
    public int configuredDashboardColumnsCount() {
        return getConfiguredDashboardTiles().size();
    }

    public Integer getBufferTimeToShowUnpolledIndexInDar() {
        return this.bufferTimeToShowUnpolledIndexInDar==null?currentUser().bufferTimeToShowUnpolledIndexInDar:this.bufferTimeToShowUnpolledIndexInDar;
    }

    public String getSalesKey() {
        return isNonEmptyStr(salesKey) ? salesKey : currentUser().salesKey;
    }

    /**
     * Builds the editable list for a settings screen: inactive entries stay in and carry isActive
     * false, unlike the configured getters. Any setting type other than the three handled here
     * leaves the id list empty and yields an empty result.
     */
    public ArrayList<ERestDARColumnSetting> columnSettings(ERestDAREnum settingType){
        List<String> colIds = new ArrayList<>();

        switch(settingType) {
            case DASHBOARD_SETTING_DATA :
                colIds = this.dashboardTilesArray;
                break;
            case REPORT_SETTING_DATA:
                colIds = this.darReportsArray;
                break;
            case RANKING_SETTING_DATA:
                return rankingColumnSettings(settingType);
        }

        ArrayList<ERestDARColumnSetting> colSettings = new ArrayList<>();
        for(int i=0 ; i<colIds.size() ; i++) {
            String colId = colIds.get(i);

            ERestDARColumnSetting colsetting = savedColumnSetting(colId, settingType);
            ERestDARColumnDetail coldetail = columnDetail(colId);
            if(isEmpty(coldetail)) {
                continue;
            }

            ERestDARColumnSetting setting = new ERestDARColumnSetting();
            setting.id = colId;
            setting.columnName = coldetail.titleForKey(ERestDAREnum.KEY1.toString());
            setting.displayOrder = colsetting!=null? colsetting.displayOrder : (i+1);
            // A column with no saved setting is treated as active.
            setting.isActive = isNonEmpty(colsetting) ? colsetting.isActive : true;
            colSettings.add(setting);
        }

        FNListSort.sort(colSettings, "displayOrder");
        return colSettings;
    }

    public void saveSettings(ArrayList<ERestDARColumnSetting> colSettings , ERestDAREnum settingType) {
        // The whole list is stored, replacing every earlier setting of this type.
        String settingData = FNGson.store().toJson(colSettings);
        application().storeSecuredData(settingType.toString(), settingData);
        // Clears the cached lists so the next read reloads them from what was just stored.
        reset();
    }

    private ERestDARColumnSetting savedColumnSetting(String columnId , ERestDAREnum settingType) {
        if(savedSettingsMap == null)
            savedSettingsMap = new HashMap<>();
        if(!savedSettingsMap.containsKey(settingType.toString()))
            savedSettingsMap.put(settingType.toString(), FNObjectUtil.arrayToKeyValue(savedColumnSettings(settingType), "id"));

        Map<Object, ERestDARColumnSetting> colSettingMap = savedSettingsMap.get(settingType.toString());
        return colSettingMap != null ? colSettingMap.get(columnId) : null;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<ERestDARColumnSetting> savedColumnSettings(ERestDAREnum settingType) {
        // The anonymous TypeToken keeps the generic list type so Gson can deserialize the elements
        // as ERestDARColumnSetting.
        return (ArrayList<ERestDARColumnSetting>) application().getSecuredObjectForKey(new TypeToken<ArrayList<ERestDARColumnSetting>>() {}.getType(), settingType.toString());
    }

    /**
     * True as soon as any given entry has no saved counterpart or differs in isActive or
     * displayOrder, so before anything is saved the first entry yields true; a null or empty list
     * yields false. It compares against the cached saved map, not a fresh read.
     */
    public boolean isColSettingChanged(ArrayList<ERestDARColumnSetting> colSettings, ERestDAREnum settingType){
        if(isEmpty(colSettings))
            return false;

        for (ERestDARColumnSetting colSetting:colSettings) {
            ERestDARColumnSetting savedSetting = savedColumnSetting(colSetting.id,settingType);
            if(savedSetting == null)
                return true;

            if((savedSetting.isActive != colSetting.isActive) || savedSetting.displayOrder != colSetting.displayOrder)
                return true;
        }
        return false;
    }

    /**
     * Reads dashboard settings straight from storage rather than the cache, marks only the first
     * entry with the id inactive, and saves the list back even when no entry matched.
     */
    public void removeSetting(String id) {
        ArrayList<ERestDARColumnSetting> savedSetting = savedColumnSettings(ERestDAREnum.DASHBOARD_SETTING_DATA);
        for (ERestDARColumnSetting sets : savedSetting) {
            if(sets.id.equals(id)) {
                sets.isActive = false;
                break;
            }
        }
        saveSettings(savedSetting,ERestDAREnum.DASHBOARD_SETTING_DATA);
    }

    /**
     * The id index and ranking tiles are kept, as they depend only on darColumnArray.
     */
    private void reset() {
        configuredDashboardTiles = null;
        configuredReportColumns = null;
        savedSettingsMap = null;
    }

    /**
     * Details with ranking enabled, in darColumnArray order, cached for the object's lifetime.
     */
    private ArrayList<ERestDARColumnDetail> rankingTiles() {
        if(rankingTiles == null) {
            rankingTiles = new ArrayList<>();
            for (ERestDARColumnDetail coldetail:darColumnArray) {
                if (coldetail.isRankingEnabled) {
                    rankingTiles.add(coldetail);
                }
            }
        }
        return rankingTiles;
    }

    /**
     * Same shape as columnSettings but draws its columns from the ranking tiles; the given type
     * selects which saved settings are read.
     */
    public ArrayList<ERestDARColumnSetting> rankingColumnSettings(ERestDAREnum settingType){
        ArrayList<ERestDARColumnSetting> rankSettings = new ArrayList<>();

        for (int i=0;i<rankingTiles().size();i++) {

            ERestDARColumnDetail coldetail = rankingTiles().get(i);
            ERestDARColumnSetting savedSetting = savedColumnSetting(coldetail.id , settingType);

            if(isEmpty(coldetail)) {
                continue;
            }

            ERestDARColumnSetting setting = new ERestDARColumnSetting();
            setting.id = coldetail.id;
            setting.columnName = coldetail.titleForKey(ERestDAREnum.KEY1.toString());
            setting.displayOrder = (savedSetting != null) ? savedSetting.displayOrder : (i+1);
            setting.isActive = isNonEmpty(savedSetting) ? savedSetting.isActive : true;
            rankSettings.add(setting);
        }

        FNListSort.sort(rankSettings, "displayOrder");

        return rankSettings;
    }

    /**
     * Unlike the report and dashboard lists, this is rebuilt on every call and reads
     * RANKING_SETTING_DATA regardless of any caller's type.
     */
    public ArrayList<ERestDARColumnDetail> configuredRankingColumns() {

        ArrayList<ERestDARColumnDetail> ranColumns = new ArrayList<>();
        for (int i = 0; i < this.rankingTiles().size(); i++) {

            ERestDARColumnDetail detail = this.rankingTiles().get(i);
            if (detail==null) {
                continue;
            }

            ERestDARColumnSetting colsetting = savedColumnSetting(detail.id , ERestDAREnum.RANKING_SETTING_DATA);
            if (colsetting==null || colsetting.isActive) {
                detail.displayOrder = colsetting!=null?colsetting.displayOrder:(i + 1);
                ranColumns.add(detail);
            }
        }

        FNListSort.sort(ranColumns, "displayOrder");
        return ranColumns;
    }
}
