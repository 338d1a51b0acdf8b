package jp.co.telvezo.optimallib.system.AirPlane;

import android.content.Context;
import android.provider.Settings;

import jp.co.telvezo.optimallib.system.Initialize;

/**
 * 機内モードの状態を参照するクラス。
 * 
 * <p>
 * 使用前に {@link Initialize#initialize(Context)} で初期化してください。
 */
public class AirPlane {

	/**
	 * 機内モードが有効かを返します。
	 * 
	 * @return 機内モードが有効な場合<code>true</code>
	 * @throws AirPlaneException 初期化されていない場合、または設定値が読めない場合
	 */
	public boolean getAirPlaneModeEnabled() throws AirPlaneException {
		Context context = Initialize.getContext();
		if (context == null) {
			throw new AirPlaneException("not initialized");
		}
		try {
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) != 0;
		} catch (Settings.SettingNotFoundException e) {
			throw new AirPlaneException(e);
		}
	}
}
