/*
 * Collects per-package records into four lists plus a stored API hash, then turns the lists into
 * three separately keyed status objects for sending. Each add method copies one input into the
 * lists it belongs to. toDataMaps wraps the lists in InstalledPackageStatus, UpdatedPackageStatus
 * and PackagePropertyStatus. clear empties the lists so the instance can be reused.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.InstalledPackageStatus.InstalledPackageInfo;
import jp.co.telvezo.bizagent.webapi.InstalledPackageStatus.RemovedPackageInfo;
import jp.co.telvezo.bizagent.webapi.PackagePropertyStatus.PackagePropertyInfo;
import jp.co.telvezo.bizagent.webapi.UpdatedPackageStatus.UpdatedPackageInfo;

/**
 * Androidアプリ状態データ群の送信用ラッパーモデル<br>
 * Webapi送信用データマップへの変換処理を提供する。
 */
public class PackageDifferenceStatus implements ConbinedAgentProperty {
	private List<InstalledPackageInfo> mInstalledPackages = new ArrayList<InstalledPackageStatus.InstalledPackageInfo>();
	private List<RemovedPackageInfo> mRemovedPackages = new ArrayList<InstalledPackageStatus.RemovedPackageInfo>();
	private List<UpdatedPackageInfo> mUpdatedPackages = new ArrayList<UpdatedPackageStatus.UpdatedPackageInfo>();
	private List<PackagePropertyInfo> mPackageProperties = new ArrayList<PackagePropertyStatus.PackagePropertyInfo>();
	private String mApiHash;

	/**
	 * インストール済みアプリリストに情報を追加する
	 *
	 * @param content
	 *            アプリ取得情報
	 */
	public void addInstalled(final PackageStatusContent content) {
		// One installed package is added to three lists. For example, one addInstalled followed by
		// one addUpdated leaves one installed entry, two updated entries and two property entries.
		mInstalledPackages.add(InstalledPackageInfo.createInstance(content));
		mUpdatedPackages.add(UpdatedPackageInfo.createInstance(content));
		mPackageProperties.add(PackagePropertyInfo.createInstance(content));
	}

	/**
	 * 更新済みアプリリストに情報を追加する
	 *
	 * @param content
	 *            アプリ取得情報
	 */
	public void addUpdated(final PackageStatusContent content) {
		mUpdatedPackages.add(UpdatedPackageStatus.UpdatedPackageInfo.createInstance(content));
		mPackageProperties.add(PackagePropertyInfo.createInstance(content));
	}

	/**
	 * 削除済みアプリリストに情報を追加する
	 *
	 * @param packageName
	 *            削除されたアプリのパッケージ名
	 */
	public void addUninstalled(final String packageName) {
		// A removed package records only its name; no update or property entry is made.
		mRemovedPackages.add(RemovedPackageInfo.createInstance(packageName));
	}

	
	/**
	 * パッケージプロパティの型で追加する
	 * @param content アプリ取得情報
	 */
	public void addPackageProperty(final PackageStatusContent content){
		mPackageProperties.add(PackagePropertyInfo.createInstance(content));
	}
	
	/**
	 * APIHashを設定する
	 *
	 * @param mApiHash
	 *            保存されていたAPIHash
	 */
	public void setApiHash(final String mApiHash) {
		this.mApiHash = mApiHash;
	}

	/**
	 * このインスタンスが有するAPIHashを取得する。
	 */
	public String getApiHash() {
		return mApiHash;
	}

	/**
	 * 再利用するための初期化処理。すべての情報をクリアする。
	 */
	public void clear() {
		// mApiHash is not reset here, so a reused instance keeps its previous hash until
		// setApiHash is called again.
		mInstalledPackages.clear();
		mRemovedPackages.clear();
		mUpdatedPackages.clear();
		mPackageProperties.clear();
	}

	@Override
	public Map<String, IDataMapper> toDataMaps() {
		Map<String, IDataMapper> dstMaps = new HashMap<String, IDataMapper>();
		// Installed and removed packages share one status object, so both lists go out under a
		// single key.
		dstMaps.put("{9EC10353-5EC2-4494-9842-C996902ABED8}", new InstalledPackageStatus(mInstalledPackages, mRemovedPackages));
		dstMaps.put("{BEDCEEC9-4A6F-4FCD-8A04-96C858E95168}", new UpdatedPackageStatus(mUpdatedPackages));
		// PackagePropertyStatus keeps the very list passed in, so calling clear after toDataMaps
		// also empties the list inside the returned object. Convert it to a map before clearing.
		dstMaps.put(PackagePropertyStatus.GUID, new PackagePropertyStatus(mPackageProperties));
		return dstMaps;
	}
}
