/*
 * Wraps a list of per-package size records, each with a package name, cache size and data size,
 * for exchange under a single package_properties key. Entries are made from PackageStatusContent
 * by createInstance, collected by the caller and passed to the constructor. toDataMap hands the
 * list to DataMapUtil, which writes each entry through its own toDataMap.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * インストール済みパッケージのプロパティ状態のデータ構造群
 */
public class PackagePropertyStatus implements IDataMapper {
	/**
	 * PackageDifferenceStatus.toDataMaps uses this value as the key for this status in its output.
	 */
	public static final String GUID = "{47D847DA-283A-4A37-BA8F-9BC032E33205}";

	/* API用マップキー */
	private static final String MAP_KEY_PACKAGE_PROPERTIES = "package_properties";

	/* このVisualStatusが持つ情報群 */
	private List<PackagePropertyInfo> mPackageProperties;

	/**
	 * Stores the caller's list without copying, so later changes to that list show up in
	 * toDataMap.
	 */
	public PackagePropertyStatus(final List<PackagePropertyInfo> packageProperties) {
		super();
		mPackageProperties = packageProperties;
	}

	@Override
	public void setFromDataMap(Map<String, Object> map) {
		mPackageProperties = DataMapUtil.getDataMapList(map, MAP_KEY_PACKAGE_PROPERTIES, null,
				PackagePropertyInfo.class);
	}

	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> dstMap = new HashMap<String, Object>();
		DataMapUtil.putDataMapList(dstMap, MAP_KEY_PACKAGE_PROPERTIES, mPackageProperties);
		return dstMap;
	}

	/**
	 * 取得したアプリ情報のうちパッケージプロパティ用の情報構造モデル
	 */
	static public class PackagePropertyInfo implements IDataMapper {
		/* マップ用キー */
		private static final String MAP_KEY_PACKAGE_NAME = "package_name";
		private static final String MAP_KEY_CACHE_SIZE = "cache_size";
		private static final String MAP_KEY_DATA_SIZE = "data_size";

		/* このModelが持つ情報群 */
		private String mPackageName;
		private Double mCacheSize;
		private Double mDataSize;

		/**
		 * Because this constructor is private, code outside this class cannot call it; in the code
		 * here, entries are made through createInstance.
		 */
		private PackagePropertyInfo() {
			super();
		}

		@Override
		public void setFromDataMap(Map<String, Object> map) {
			mPackageName = DataMapUtil.getString(map, MAP_KEY_PACKAGE_NAME, null);
			// Both sizes are cast from the raw values, so each must be a Double or null. An
			// Integer or Long there throws ClassCastException.
			mCacheSize = (Double) DataMapUtil.getObject(map, MAP_KEY_CACHE_SIZE, null);
			mDataSize = (Double) DataMapUtil.getObject(map, MAP_KEY_DATA_SIZE, null);
		}

		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> dstMap = new HashMap<String, Object>();
			DataMapUtil.putString(dstMap, MAP_KEY_PACKAGE_NAME, mPackageName);
			DataMapUtil.putObject(dstMap, MAP_KEY_CACHE_SIZE, mCacheSize);
			DataMapUtil.putObject(dstMap, MAP_KEY_DATA_SIZE, mDataSize);
			return dstMap;
		}

		public static PackagePropertyInfo createInstance(final PackageStatusContent content) {
			PackagePropertyInfo info = new PackagePropertyInfo();
			// Copies the three values from content at call time; content must not be null, or this
			// line throws NullPointerException.
			info.mPackageName = content.getPackageName();
			info.mCacheSize = content.getCacheSize();
			info.mDataSize = content.getDataSize();
			return info;
		}
	}
}
