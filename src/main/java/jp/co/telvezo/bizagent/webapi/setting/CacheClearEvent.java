/*
 * Represents a cache-clear result for one app as a flat map: two result flags plus the app's
 * package name, app name and unique ID. It implements IDataMapper directly, so toDataMap starts
 * from an empty HashMap and setFromDataMap reads all five keys from the given map. The map
 * constructor is the no-argument construction followed by setFromDataMap.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * キャッシュクリアを表すイベント.
 */
public class CacheClearEvent implements IDataMapper {
    
    // GUID
    public static final String GUID = "{F73EADE3-21DF-453C-8EBA-74B670AD8C74}";
    
    private static final String MAP_KEY_CLEAR_CACHE = "clear_cache";
    private static final String MAP_KEY_CANNOT_CLEAR_CACHE = "cannot_clear_cache";
    private static final String MAP_KEY_PACKAGE_NAME = "package_name";
    private static final String MAP_KEY_APP_NAME = "app_name";
    private static final String MAP_KEY_IDENTIFIER = "identifier";
    
    private boolean clearCache = false;
    
    /**
     * setClearCache keeps this flag the opposite of clearCache. It is stored separately, though,
     * so setFromDataMap can load both as true or both as false if the map holds them that way.
     */
    private boolean cannotClearCache = false;
    
    /** パッケージ名 */
    private String packageName = null;
    
    // アプリ名
    private String appName = null;
    
    /** ユニークID */
    private String identifier = null;
    
    public CacheClearEvent() {
        
    }
    
    public CacheClearEvent(Map<String, Object> data) {
        setFromDataMap(data);
    }

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // Each key is read on its own, and the two flags are not reconciled here, unlike in
        // setClearCache.
        this.clearCache = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_CLEAR_CACHE);
        this.cannotClearCache = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_CANNOT_CLEAR_CACHE);
        this.packageName = DataMapUtil.getString(data, MAP_KEY_PACKAGE_NAME, null);
        this.appName = DataMapUtil.getString(data, MAP_KEY_APP_NAME, null);
        this.identifier = DataMapUtil.getString(data, MAP_KEY_IDENTIFIER, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<>();

        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_CLEAR_CACHE, clearCache);
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_CANNOT_CLEAR_CACHE, cannotClearCache);
        DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, packageName);
        DataMapUtil.putString(map, MAP_KEY_APP_NAME, appName);
        DataMapUtil.putString(map, MAP_KEY_IDENTIFIER, identifier);
        return map;
    }
    
    public boolean isClearCache() {
        return this.clearCache;
    }
    
    public boolean isCannotClearCache() {
        return this.cannotClearCache;
    }
    
    public void setClearCache(boolean clearCache) {
        // Sets both flags at once: setClearCache(true) gives clearCache true and cannotClearCache
        // false, and setClearCache(false) gives the reverse.
        this.clearCache = clearCache;
        this.cannotClearCache = !clearCache;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public String getAppName() {
        return appName;
    }
    
    public void setAppName(String appName) {
        this.appName = appName;
    }
    
    public String getIdentifier() {
        return identifier;
    }
    
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
