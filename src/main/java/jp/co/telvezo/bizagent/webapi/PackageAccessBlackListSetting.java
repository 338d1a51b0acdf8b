/*
 * Holds a package black-list setting: an on/off flag and a list of entries, each naming a package
 * by package name and display name, converted to and from a string-keyed map. The outer
 * setFromDataMap reads the flag and passes the list to DataMapUtil with BlackList.class so each
 * element becomes a BlackList. toDataMap writes both back into a new HashMap, and each entry
 * converts itself the same way.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageAccessBlackListSetting implements IDataMapper {
	public final static String GUID = "{FE0172BF-DAF5-415E-9B6E-ECD46A8C3B28}";
	
	/* API用マップキー */
	public static final String MAP_KEY_ENABLE_BLACK_LIST = "enabled";
	public static final String MAP_KEY_BLACK_LIST = "black_list";
	
	/* このSettingが持つ情報群 */
	private boolean enabled = false;
	private List<BlackList> blackList;
	
	public PackageAccessBlackListSetting(){
		super();
	}
	
	public PackageAccessBlackListSetting(Map<String, Object> map) {
		super();
		setFromDataMap(map);
	}
	
	public void setFromDataMap(Map<String, Object> map) {
		// Both fields are overwritten on each call, so a second read replaces the earlier list
		// instead of appending to it.
		this.enabled = DataMapUtil.getPrimitiveBoolean(map, MAP_KEY_ENABLE_BLACK_LIST, false);
		this.blackList = DataMapUtil.getDataMapList(map, MAP_KEY_BLACK_LIST, null, BlackList.class);
	}
	public Map<String, Object> toDataMap() {
		Map<String, Object> dstMap = new HashMap<String, Object>();
		DataMapUtil.putEmptyFromBoolean(dstMap, MAP_KEY_ENABLE_BLACK_LIST, this.enabled);
		DataMapUtil.putDataMapList(dstMap, MAP_KEY_BLACK_LIST, this.blackList);
		return dstMap;
	}
	
	public boolean isEnabled() { return this.enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	/**
	 * Returns the held list itself, so changes made through it appear in the next toDataMap.
	 */
	public List<BlackList> getBlackList() { return this.blackList; }
	public void setBlackList(List<BlackList> blackList) { this.blackList = blackList; }
	
	
	/**
	 * ブラックリスト管理
	 */
	static public class BlackList implements IDataMapper {
		/* API用マップキー */
		public static final String MAP_KEY_PACKAGE_NAME = "package_name";
		public static final String MAP_KEY_DISPLAY_NAME = "display_name";
		
		/* 情報群 */
		private String packageName;
		private String displayName;
		
		/**
		 * There is no map constructor; an entry starts with both names null and is filled by
		 * setFromDataMap or the setters.
		 */
		public BlackList(){
			this.packageName = null;
			this.displayName = null;
		}
		
		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}
		
		public void setFromDataMap(Map<String, Object> map) {
			this.displayName = DataMapUtil.getString(map, MAP_KEY_DISPLAY_NAME, null);
			this.packageName = DataMapUtil.getString(map, MAP_KEY_PACKAGE_NAME, null);
		}
		public Map<String, Object> toDataMap() {
			Map<String, Object> dstMap = new HashMap<String, Object>();
			DataMapUtil.putString(dstMap, MAP_KEY_DISPLAY_NAME, this.displayName);
			DataMapUtil.putString(dstMap, MAP_KEY_PACKAGE_NAME, this.packageName);
			return dstMap;
		}
	}
}
