/*
 * Converts an app-launch-restriction setting event to and from a string-keyed map. The event
 * extends SettingEvent and holds three optional nested records: a filtered app, a filtered
 * activity and an app whose install is prohibited. Each record is its own IDataMapper, stored
 * under its own top-level key. setFromDataMap and toDataMap first delegate to the parent, then
 * read or write each record through DataMapUtil.getDataMap and putDataMap, passing the record's
 * class. FilteredActivity nests a further CommonActivities record of six boolean flags, so its
 * mapping goes two levels deep.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.provider.RestrictColumns;
import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * アプリ起動禁止を表すイベント.
 */
public class ApplicationFilteringEvent extends SettingEvent {
    
    // GUID
    public static final String GUID = "{4D249483-2D3C-4976-89A7-E14B489DDDB1}";
    
    /**
     * Top-level keys for the three nested records; setFromDataMap and toDataMap use the same
     * constant for each record, so changing one changes both directions together.
     */
    public static final String MAP_KEY_FILTERED = "filtered";
    public static final String MAP_KEY_FILTERED_ACTIVITY = "filtered_activity";
    public static final String MAP_KEY_PROHIBITED_INSTALL = "prohibited_install";
    
    
    /**
     * アプリ起動禁止(起動禁止先)
     */
    public static class Filtered implements IDataMapper{
        
        /**
         * Keys inside one filtered-app map. package_name and label repeat in FilteredActivity and
         * ProhibitedInstall, but each record writes its own map, so the same strings never meet in
         * one map.
         */
        public static final String MAP_KEY_PACKAGE_NAME = "package_name";
        public static final String MAP_KEY_LABEL_NAME = "label";
        public static final String MAP_KEY_BY_CAMERA = "by_camera";
        public static final String MAP_KEY_BY_PACKAGE = "by_package_name";
        
        private String package_name;
        private String label;
    	/**
    	 * These two flags record which kind of restriction applies. setType keeps at most one of
    	 * them true, but setFromDataMap reads each one on its own, so a loaded map can leave both
    	 * true or both false.
    	 */
    	private boolean by_camera;
    	private boolean by_package_name;
        
    	public Filtered() {
    	}
        
        @Override
        public void setFromDataMap(Map<String, Object> data) {
            // Every field is reassigned on each call, so reusing an instance replaces earlier
            // values instead of merging with them; the two strings get null as their default.
            package_name = DataMapUtil.getString(data, MAP_KEY_PACKAGE_NAME, null);    
            label = DataMapUtil.getString(data, MAP_KEY_LABEL_NAME, null);    
            by_camera = DataMapUtil.getEmptyToBoolean(data,MAP_KEY_BY_CAMERA);
            by_package_name = DataMapUtil.getEmptyToBoolean(data,MAP_KEY_BY_PACKAGE);
        }

        @Override
        public Map<String, Object> toDataMap() {
            // A new HashMap is built on every call, so the caller owns the result and editing its
            // entries does not change these fields.
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, package_name);
            DataMapUtil.putString(map, MAP_KEY_LABEL_NAME, label);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_BY_CAMERA, by_camera);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_BY_PACKAGE, by_package_name);
            return map;
        }
        
        /**
         * アプリのパッケージ名
         */
    	public void setPackageName(String package_name) {
    		this.package_name = package_name;
    	}

		/**
         * アプリ名
         */
    	public void setLabelName(String label) {
    		this.label = label;
    	}
    	
    	/**
         * 制限する種別(0:カメラ制限/1:アプリ制限)
         */
    	public void setType(int type) {
    		// Each of the two types clears the other flag. Any other value changes neither flag,
    		// so the earlier state stays.
    		if(type == RestrictColumns.ApplicationRestrictType.TYPE_CAMERA){
    			// Example: calling setType(TYPE_CAMERA) on a record that was set by package name
    			// leaves by_camera true and by_package_name false, and toDataMap then writes those
    			// two values under by_camera and by_package_name.
    			this.by_camera = true;
    			this.by_package_name = false;
    		}
    		else if(type == RestrictColumns.ApplicationRestrictType.TYPE_APPLICATION){
    			this.by_camera = false;
    			this.by_package_name = true;
    		}
    	}
    }
    
    
    /**
     * アプリ起動禁止(起動禁止アクティビティ)
     */
    public static class FilteredActivity implements IDataMapper{
    	
    	/**
    	 * Keys inside one filtered-activity map; by_common_activity holds a whole nested
    	 * CommonActivities map rather than a single value.
    	 */
    	public static final String MAP_KEY_PACKAGE_NAME = "package_name";
        public static final String MAP_KEY_LABEL_NAME = "label";
        public static final String MAP_KEY_ACTIVITY_NAME = "activity_name";
        public static final String MAP_KEY_SCREEN_NAME = "screen_name";
        public static final String MAP_KEY_BY_COMMON_ACTIVITY = "by_common_activity";
        
        private String package_name;
        private String label;
        private String activity_name;
        private String screen_name;
    	/**
    	 * Null until setCommonActivities or setFromDataMap assigns it; it is read and written as a
    	 * nested map rather than a plain value.
    	 */
    	private CommonActivities by_common_activity;
        
        public FilteredActivity() {
    	}

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            package_name = DataMapUtil.getString(data, MAP_KEY_PACKAGE_NAME, null);    
            label = DataMapUtil.getString(data, MAP_KEY_LABEL_NAME, null);   
            activity_name =  DataMapUtil.getString(data, MAP_KEY_ACTIVITY_NAME, null);   
            screen_name =  DataMapUtil.getString(data, MAP_KEY_SCREEN_NAME, null);   
            // The nested map is read into a CommonActivities through the class passed here, with
            // null as the default, so this record's mapping reaches two levels down.
            by_common_activity =  DataMapUtil.getDataMap(data, MAP_KEY_BY_COMMON_ACTIVITY, null, CommonActivities.class); 
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, package_name);
            DataMapUtil.putString(map, MAP_KEY_LABEL_NAME, label);
            DataMapUtil.putString(map, MAP_KEY_ACTIVITY_NAME, activity_name);
            DataMapUtil.putString(map, MAP_KEY_SCREEN_NAME, screen_name);
            // The nested flags are written back under the same key that setFromDataMap reads.
            DataMapUtil.putDataMap(map, MAP_KEY_BY_COMMON_ACTIVITY, by_common_activity);
            return map;
        }  
        /**
         * アプリのパッケージ名
         */
    	public void setPackageName(String package_name) {
    		this.package_name = package_name;
    	}
    	
    	/**
         * アプリ名
         */
    	public void setLabelName(String label) {
    		this.label = label;
    	}
       
        /**
         * アクティビティ名
         */
    	public void setActivityName(String activity_name) {
    		this.activity_name = activity_name;
    	}
    	
    	/**
         * 画面名
         */
    	public void setScreenName(String screen_name) {
    		this.screen_name = screen_name;
    	}
    	
    	/**
         * よく知られたアクティビティ
         */
    	public void setCommonActivities(CommonActivities by_common_activity) {
    		this.by_common_activity = by_common_activity;
    	}
    }
    
    
    /**
     * アプリインストール禁止(インストール禁止先)
     */
    public static class ProhibitedInstall implements IDataMapper{
    	
        /**
         * Keys inside one prohibited-install map; only the label and the package name are carried.
         */
        public static final String MAP_KEY_LABEL_NAME = "label";
        public static final String MAP_KEY_PACKAGE_NAME = "package_name";
        
    	private String package_name;
        private String label;
        
        public ProhibitedInstall() {
    	}

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            // Both strings are reassigned with null as the default, replacing whatever
            // setPackageName or setLabelName stored before.
            label = DataMapUtil.getString(data, MAP_KEY_LABEL_NAME, null);   
            package_name = DataMapUtil.getString(data, MAP_KEY_PACKAGE_NAME, null);   
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putString(map, MAP_KEY_LABEL_NAME, label);
            DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, package_name);
            return map;
        }  
        
        /**
         * アプリのパッケージ名
         */
    	public void setPackageName(String package_name) {
    		this.package_name = package_name;
    	}
       
        /**
         * アプリのラベル名
         */
    	public void setLabelName(String label) {
    		this.label = label;
    	}
    }
    
    
    
    
    /**
     * よく知られたアクティビティ
     */
    public static class CommonActivities implements IDataMapper{
        
        /**
         * Keys for the six activity flags; each key matches one boolean field and setter below,
         * and the same key is used for both reading and writing.
         */
        public static final String MAP_KEY_WIFI_SETTING = "wifi_setting";
        public static final String MAP_KEY_VPN_SETTING = "vpn_setting";
        public static final String MAP_KEY_APN_SETTING = "apn_setting";
        public static final String MAP_KEY_APPLICATION_ADMIN= "application_admin";
        public static final String MAP_KEY_DEVICE_ADMIN = "device_admin";
        public static final String MAP_KEY_DEVELOPMENT = "development";
    
    	private boolean wifi_setting;
        private boolean vpn_setting;
        private boolean apn_setting;
        private boolean application_admin;
        private boolean device_admin;
        private boolean development;
    	
        public CommonActivities() {
    	}

        @Override
        public void setFromDataMap(Map<String, Object> data) { 
			// Each flag is read on its own, so the six are independent and any mix of them can be
			// set at once.
			this.wifi_setting = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_WIFI_SETTING) ;
			this.vpn_setting = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_VPN_SETTING) ;
			this.apn_setting = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_APN_SETTING) ;
			this.application_admin = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_APPLICATION_ADMIN) ;
			this.device_admin = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_DEVICE_ADMIN) ;
			this.development = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_DEVELOPMENT) ;
        }

        @Override
        public Map<String, Object> toDataMap() {
            // All six flags go into a fresh map; HashMap keeps no order, so the order of these
            // puts does not carry into the result.
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_WIFI_SETTING, this.wifi_setting);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_VPN_SETTING, this.vpn_setting);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_APN_SETTING, this.apn_setting);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_APPLICATION_ADMIN, this.application_admin);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_DEVICE_ADMIN, this.device_admin);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_DEVELOPMENT, this.development);
            return map;
        }
        
        /**
		 * 無線接続の設定
		 */
		public void setWifiSetting(boolean wifi_setting) {
			this.wifi_setting = wifi_setting;
		}
		
		/**
		 * VPNの設定
		 */
		public void setVpnSetting(boolean vpn_setting) {
			this.vpn_setting = vpn_setting;
		}
		
		/**
		 * APN設定
		 */
		public void setApnSetting(boolean apn_setting) {
			this.apn_setting = apn_setting;
		}
		
		/**
		 * アプリケーションの詳細と設定
		 */
		public void setApplicationAdmin(boolean application_admin) {
			this.application_admin = application_admin;
		}
		
		/**
		 * デバイス管理の追加
		 */
		public void setDeviceAdmin(boolean device_admin) {
			this.device_admin = device_admin;
		}
		
		/**
		 * 開発者向けオプション
		 */
		public void setDevelopment(boolean development) {
			this.development = development;
		}
    }
    
    
    /**
     * The three nested records start as null; they are set through the setters or through
     * setFromDataMap.
     */
    private Filtered filtered;
    private FilteredActivity filtered_activity;
    private ProhibitedInstall prohibited_install;
    
	public ApplicationFilteringEvent() {
	}

	/**
	 * Builds the event straight from a map by running setFromDataMap, which also loads the
	 * parent's keys.
	 */
	public ApplicationFilteringEvent(Map<String, Object> data) {
		setFromDataMap(data);
	}

	@Override
    public void setFromDataMap(Map<String, Object> data) {
        // The parent's mapping runs first; then the three nested records are read from their own
        // keys, each with null as the default.
        super.setFromDataMap(data);
        filtered = DataMapUtil.getDataMap(data, MAP_KEY_FILTERED, null, Filtered.class);
        filtered_activity = DataMapUtil.getDataMap(data, MAP_KEY_FILTERED_ACTIVITY, null, FilteredActivity.class);
        prohibited_install = DataMapUtil.getDataMap(data, MAP_KEY_PROHIBITED_INSTALL, null, ProhibitedInstall.class);
	}
    
	@Override
    public Map<String, Object> toDataMap() {
        // Starts from the map the parent builds and adds the three nested records to it, so the
        // parent's keys and these keys end up in one map.
        Map<String, Object> map = super.toDataMap();
        DataMapUtil.putDataMap(map, MAP_KEY_FILTERED, filtered);
        DataMapUtil.putDataMap(map, MAP_KEY_FILTERED_ACTIVITY, filtered_activity);
        DataMapUtil.putDataMap(map, MAP_KEY_PROHIBITED_INSTALL, prohibited_install);
        return map;
    }
	
	public void setFiltered(Filtered filtered) {
        this.filtered = filtered;
    }
	
	public void setFilteredActivity(FilteredActivity filtered_activity) {
        this.filtered_activity = filtered_activity;
    }
	
	/**
	 * Stores the reference it is given, without copying, so later changes to the passed object
	 * show up in the next toDataMap.
	 */
	public void setProhibitedInstall(ProhibitedInstall prohibited_installr) {
        this.prohibited_install = prohibited_installr;
    }
}
