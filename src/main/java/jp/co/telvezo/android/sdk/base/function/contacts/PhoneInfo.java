package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * 電話番号.
 *
 *
 */
public class PhoneInfo {

	/**
	 * 電話番号.
	 */
	private String mNumber = null;

	/**
	 * 電話番号タイプ.
	 */
	private PhoneType mType = null;

	/**
	 * ラベル.
	 */
	private String mLabel = null;

	/**
	 * 電話番号の取得.
	 *
	 * @return 電話番号
	 */
	public String getNumber() {
		return mNumber;
	}

	/**
	 * 電話番号の設定.
	 *
	 * @param number
	 *            電話番号
	 */
	public void setNumber(final String number) {
		mNumber = number;
	}

	/**
	 * 電話番号タイプの取得.
	 *
	 * @return 電話番号タイプ
	 */
	public PhoneType getType() {
		return mType;
	}

	/**
	 * 電話番号タイプの設定.
	 *
	 * @param type
	 *            電話番号タイプ
	 */
	public void setType(final PhoneType type) {
		mType = type;
	}

	/**
	 * ラベルの取得.
	 *
	 * @return ラベル
	 */
	public String getLabel() {
		return mLabel;
	}

	/**
	 * ラベルの設定.
	 *
	 * @param label
	 *            ラベル
	 */
	public void setLabel(final String label) {
		mLabel = label;
	}
}
