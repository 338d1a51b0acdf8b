/*
 * Holds the list of installed-package records exchanged under the installed_packages key. getHash
 * derives one hash over the whole list by joining each record's own hash in list order and passing
 * the result to AgentUtil.createHash.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.main.AgentUtil;

/**
 * Androidアプリ状態データの構造群
 */
public class PackageStatus implements IDataMapper {
	public static final String GUID = "{40E009C8-D0D5-4207-847E-B8A9E80FB9EA}";

	/**
	 * JSONパース用タグ
	 */
	public static final String MAP_KEY_INSTALLED_PACKAGES = "installed_packages";

	/**
	 * 各パッケージ情報群
	 */
	private List<PackageStatusContent> mPackageInfos;

	/**
	 * Androidアプリ取得情報用データモデル実体化
	 */
	public PackageStatus() {
		// Only this constructor creates a list. The map constructor and setPackageInfos store
		// whatever list they receive, so addPackageInfo works only while that list is non-null and
		// modifiable.
		mPackageInfos = new ArrayList<PackageStatusContent>();
	}

	public PackageStatus(final Map<String, Object> map) {
		super();
		setFromDataMap(map);
	}

	@Override
	public void setFromDataMap(Map<String, Object> map) {
		mPackageInfos = DataMapUtil.getDataMapList(map, MAP_KEY_INSTALLED_PACKAGES, null,
				PackageStatusContent.class);
	}

	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> dstMap = new HashMap<String, Object>();
		DataMapUtil.putDataMapList(dstMap, MAP_KEY_INSTALLED_PACKAGES, mPackageInfos);
		return dstMap;
	}

	/**
	 * @return mPackageInfos
	 */
	public List<PackageStatusContent> getPackageInfos() {
		return mPackageInfos;
	}

	/**
	 * @param packageInfos
	 *            セットする mPackageInfos
	 */
	public void setPackageInfos(final List<PackageStatusContent> packageInfos) {
		mPackageInfos = packageInfos;
	}

	public void addPackageInfo(final PackageStatusContent item) {
		mPackageInfos.add(item);
	}

	public String getHash() {
		StringBuffer buf = new StringBuffer();
		// Order matters: records with hashes a and b produce the input ab, while the reverse order
		// gives ba. The same records in another order can therefore hash differently.
		for (PackageStatusContent status : mPackageInfos) {
			buf.append(status.getHash());
		}

		return AgentUtil.createHash(buf.toString());
	}
}
