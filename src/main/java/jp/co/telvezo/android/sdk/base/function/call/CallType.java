package jp.co.telvezo.android.sdk.base.function.call;

/**
 * 通話タイプを表します。
 */
public enum CallType {

	/**
	 * 着信
	 */
	INCOMING,

	/**
	 * 発信
	 */
	OUTGOING,

	/**
	 * 不在
	 */
	MISSED;

}
