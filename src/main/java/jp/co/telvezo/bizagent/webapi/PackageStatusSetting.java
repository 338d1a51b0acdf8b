/*
 * Carries a current hash string and a flag for whether the differential API is available, and
 * converts both to and from the map form through DataMapUtil, using the same MAP_KEY_ constants in
 * each direction.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

/** インストール済みアプリ設定項目 */
public class PackageStatusSetting implements IDataMapper {
    public static final String GUID = "{551EF0E2-7B9A-4439-A2CF-F06C2DB56374}";
    public static final String MAP_KEY_CURRENT_HASH = "current_hash";
    public static final String MAP_KEY_DIFFERENCIAL_API_AVAILABLE = "differencial_api_available";

    private String mCurrentHash = null;
    /**
     * Has a getter but no setter, so only setFromDataMap changes it after construction.
     */
    private boolean mDifferencialApiAvailable = false;

    public PackageStatusSetting() {
    }

    public PackageStatusSetting(Map<String, Object> dataMap) {
        this.setFromDataMap(dataMap);
    }

    /** 設定項目をCPにUploadする形式へ変換する */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putString(map, MAP_KEY_CURRENT_HASH, mCurrentHash);
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_DIFFERENCIAL_API_AVAILABLE, mDifferencialApiAvailable);
        return map;
    }

    /** 設定項目をCPからDLした形式から変換する */
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // A null map returns before any assignment, so the fields keep their previous values.
        // Through the map constructor, a null map leaves the defaults null and false.
        if (dataMap == null) {
            return;
        }
        mCurrentHash = DataMapUtil.getString(dataMap, MAP_KEY_CURRENT_HASH, null);
        mDifferencialApiAvailable = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_DIFFERENCIAL_API_AVAILABLE);
    }

    public String getCurrentHash() {
        return mCurrentHash;
    }

    public void setCurrentHash(String currentHash) {
        mCurrentHash = currentHash;
    }

    public boolean isDifferencialApiAvailable() {
        return mDifferencialApiAvailable;
    }

}
