package jp.co.telvezo.android.sdk.base.function.device.gps;

import android.content.Context;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * GPS設定クラスを返すファクトリークラス
 * 
 */
public class GpsSettingFactory {

	private static final String LOG_TAG = GpsSettingFactory.class.getName();

	private Context mContext = null;

	// コンストラクタ
	public GpsSettingFactory(Context context) {
		SdkLog.i(LOG_TAG, "ENTER GpsSettingFactory");

		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		mContext = context;
	}

	/**
	 * GPS設定クラスのインスタンスを返す
	 * 
	 * @return GpsSetting
	 */
	public GpsSetting create() {
		SdkLog.i(LOG_TAG, "ENTER create");

		return new GpsSettingImpl(mContext);
	}

}
