/*
 * Builds NetworkLocationSetting instances from a Context that is checked for null at construction;
 * each create call returns a new NetworkLocationSettingImplIcsAndOver.
 */
package jp.co.telvezo.android.sdk.base.function.network.location;

import android.content.Context;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ネットワークロケーション設定クラスを返すファクトリークラス
 * 
 */
public class NetworkLocationSettingFactory {

	private static final String LOG_TAG = NetworkLocationSettingFactory.class
			.getName();

	private Context mContext = null;

	// コンストラクタ
	public NetworkLocationSettingFactory(Context context) {
		SdkLog.i(LOG_TAG, "ENTER NetworkLocationSettingFactory");

		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		mContext = context;
	}

	/**
	 * ネットワークロケーション設定クラスのインスタンスを返す
	 * 
	 * @return NetworkLocationSetting
	 */
	public NetworkLocationSetting create() {
		SdkLog.i(LOG_TAG, "ENTER create");

		// The type returned here throws on enable and disable, so objects from this factory can
		// only report state through isEnabled.
		return new NetworkLocationSettingImplIcsAndOver(mContext);
	}

}
