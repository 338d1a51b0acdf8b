package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * Postalアドレスタイプ.
 *
 */
public enum PostalType {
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
	 * 不明.
	 */
	UNKNOWN
}
