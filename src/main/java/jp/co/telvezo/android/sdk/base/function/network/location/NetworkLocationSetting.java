package jp.co.telvezo.android.sdk.base.function.network.location;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;

/**
 * ネットワークロケーションの設定
 * 
 */
public interface NetworkLocationSetting {

	/**
	 * ネットワークロケーションの有効・無効のチェックを行う
	 * 
	 * @return 有効ならtrue
	 */
	public boolean isEnabled() throws OperationException;

	/**
	 * ネットワークロケーションを有効にする
	 */
	public void enable() throws SystemUnsignedException;

	/**
	 * ネットワークロケーションを無効にする
	 */
	public void disable() throws SystemUnsignedException;
}
