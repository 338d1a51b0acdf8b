package jp.co.telvezo.android.sdk.base.function.network.mobiledata;

import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;

/**
 * モバイル通信の設定
 * 
 */
public interface MobileDataSetting {

	/**
	 * モバイル通信の設定の有効・無効のチェックを行う
	 * 
	 * @return 設定が有効 → true / 設定が無効 → false
	 */
	public boolean isEnabled();

	/**
	 * モバイル通信設定を有効にする
	 */
	public void enable() throws SystemUnsignedException;

	/**
	 * モバイル通信設定を無効にする
	 */
	public void disable() throws SystemUnsignedException;
}
