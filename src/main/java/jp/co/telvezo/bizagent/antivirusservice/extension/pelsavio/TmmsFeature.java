/*
 * Base for features run against the antivirus app's feature provider. Each subclass fixes its
 * feature info at construction and implements execute, which reaches the remote interface and the
 * auth cookie through the getters here. The constructor does not set the connections;
 * TmmsFeatureFacade injects them via setConnections just before calling execute.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import com.pelsavio.tmmssuite.consumer.oem.export.ITmmsFeatureProvider;

import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusPackageConnection;

/**
 * TMMSアンチウイルスアプリ操作のための抽象拡張機能.<br>
 * <br>
 * TMMSでは{@link AntivirusFeature}による機能群の操作にあたり、アンチウイルスアプリとのパッケージコネクションを必要とする。<br>
 * 本機能はパッケージコネクション利用および機能IDのサポート抽象機能を提供する。<br>
 * <br>
 * 本クラスは抽象クラスであり、具体的なアンチウイルスアプリ操作の実装は本クラスをextendsすること。<br>
 */
public abstract class TmmsFeature extends AntivirusFeature {
	private TmmsFeatureInfo mFeatureInfo;
	private AntivirusPackageConnection mPackageConnection;
	private TmmsServiceConnection mServiceConnection;

	/**
	 * コンストラクタ.
	 * 
	 * @param featureInfo
	 *            機能情報
	 */
	protected TmmsFeature(TmmsFeatureInfo featureInfo) {
		mFeatureInfo = featureInfo;
	}

	/**
	 * 機能情報を取得する.
	 * 
	 * @return 機能情報
	 */
	public TmmsFeatureInfo getFeatureInfo() {
		return mFeatureInfo;
	}

	/* package */void setConnections(
			AntivirusPackageConnection packageConnection,
			TmmsServiceConnection serviceConnection) {
		// May be called again, and the latest pair replaces the earlier one, so one feature object
		// can be run through different facades.
		mPackageConnection = packageConnection;
		mServiceConnection = serviceConnection;
	}

	/**
	 * パッケージコネクションを取得する.
	 * 
	 * @return パッケージコネクション
	 */
	protected AntivirusPackageConnection getPackageConnection() {
		return mPackageConnection;
	}

	/**
	 * 
	 * @return TMMSコネクションから提供されるアンチウイルス機能提供インターフェース
	 */
	protected ITmmsFeatureProvider getFeatureProvider() {
		// setConnections must have been called with a non-null service connection first; otherwise
		// this dereferences null.
		return mServiceConnection.getInterface();
	}

	/**
	 * 
	 * @return TMMSから取得した認証CookieKey
	 */
	protected String getAuthCookie() {
		return mServiceConnection.getAuthCookie();
	}
}
