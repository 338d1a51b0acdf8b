package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * Organizationタイプ.
 */
public enum OrganizationType {
	/**
	 * カスタム.
	 */
	CUSTOM,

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
