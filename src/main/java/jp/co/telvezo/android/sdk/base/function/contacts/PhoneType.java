package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * 電話番号タイプ.
 *
 */
public enum PhoneType {
	/**
	 * アシスタント.
	 */
	ASSISTANT,

	/**
	 * コールバック.
	 */
	CALLBACK,

	/**
	 * 車.
	 */
	CAR,

	/**
	 * 会社代表.
	 */
	COMPANY_MAIN,

	/**
	 * カスタム.
	 */
	CUSTOM,

	/**
	 * 自宅FAX.
	 */
	FAX_HOME,

	/**
	 * 勤務先FAX.
	 */
	FAX_WORK,

	/**
	 * Home.
	 */
	HOME,

	/**
	 * ISDN.
	 */
	ISDN,

	/**
	 * 代表.
	 */
	MAIN,

	/**
	 * MMS.
	 */
	MMS,

	/**
	 * Mobile.
	 */
	MOBILE,

	/**
	 * その他.
	 */
	OTHER,

	/**
	 * その他FAX.
	 */
	OTHER_FAX,

	/**
	 * ポケベル.
	 */
	PAGER,

	/**
	 * 無線.
	 */
	RADIO,

	/**
	 * テレックス.
	 */
	TELEX,

	/**
	 * TTY/TDD.
	 */
	TTY_TDD,

	/**
	 * Work.
	 */
	WORK,

	/**
	 * 勤務先携帯.
	 */
	WORK_MOBILE,

	/**
	 * 勤務先ポケベル.
	 */
	WORK_PAGER,

	/**
	 * 不明.
	 */
	UNKNOWN
}
