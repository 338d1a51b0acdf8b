package jp.co.telvezo.android.sdk.base.function.device.gps;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;

/**
 * GPSの設定
 * 
 */
public interface GpsSetting {

	/**
	 * GPSの有効・無効のチェックを行う
	 * 
	 * @return 有効ならtrue
	 */
	public boolean isEnabled() throws OperationException;

	/**
	 * GPSを有効にする
	 */
	public void enable() throws SystemUnsignedException;

	/**
	 * GPSを無効にする
	 */
	public void disable() throws SystemUnsignedException;
}
