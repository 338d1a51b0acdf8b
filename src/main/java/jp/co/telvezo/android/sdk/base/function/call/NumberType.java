package jp.co.telvezo.android.sdk.base.function.call;

/**
 * 通話者の電話番号タイプを表します。
 */
public enum NumberType {

	/**
	 * カスタム
	 */
	CUSTOM,

	/**
	 * 自宅
	 */
	HOME,

	/**
	 * 携帯
	 */
	MOBILE,

	/**
	 * 勤務先
	 */
	WORK,

	/**
	 * 勤務先FAX
	 */
	FAX_WORK,

	/**
	 * 自宅FAX
	 */
	FAX_HOME,

	/**
	 * ポケベル
	 */
	PAGER,

	/**
	 * その他
	 */
	OTHER,

	/**
	 * コールバック
	 */
	CALLBACK,

	/**
	 * 車
	 */
	CAR,

	/**
	 * 会社代表
	 */
	COMPANY_MAIN,

	/**
	 * ISDN
	 */
	ISDN,

	/**
	 * 代表
	 */
	MAIN,

	/**
	 * その他FAX
	 */
	OTHER_FAX,

	/**
	 * 無線
	 */
	RADIO,

	/**
	 * テレックス
	 */
	TELEX,

	/**
	 * TTY/TDD
	 */
	TTY_TTD,

	/**
	 * 勤務先携帯
	 */
	WORK_MOBILE,

	/**
	 * 勤務先ポケベル
	 */
	WORK_PAGER,

	/**
	 * アシスタント
	 */
	ASSISTANT,

	/**
	 * MMS
	 */
	MMS;
}
