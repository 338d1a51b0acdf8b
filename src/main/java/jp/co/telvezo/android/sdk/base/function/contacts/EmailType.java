package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * E-mailタイプ.
 *
 */
public enum EmailType {
	/**
	 * カスタム.
	 */
	CUSTOM,

	/**
	 * Home.
	 */
	HOME,

	/**
	 * Work.
	 */
	WORK,

	/**
	 * その他.
	 */
	OTHER,

	/**
	 * Mobile.
	 */
	MOBILE,

	/**
	 * 不明.
	 */
	UNKNOWN
}
