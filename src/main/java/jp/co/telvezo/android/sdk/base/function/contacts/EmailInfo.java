package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * E-mail.
 *
 *
 */
public class EmailInfo {

	/**
	 * E-mailアドレス.
	 */
	private String mAddress = null;

	/**
	 * E-mailタイプ.
	 */
	private EmailType mEmailType = null;

	/**
	 * ラベル.
	 */
	private String mLabel = null;

	/**
	 * E-mailアドレスの取得.
	 *
	 * @return E-mailアドレス
	 */
	public String getAddress() {
		return mAddress;
	}

	/**
	 * E-mailアドレスの設定.
	 *
	 * @param address
	 *            E-mailアドレス
	 */
	public void setAddress(final String address) {
		mAddress = address;
	}

	/**
	 * E-mailタイプの取得.
	 *
	 * @return E-mailタイプ
	 */
	public EmailType getEmailType() {
		// On save this is mapped through ContactTypeUtils.toNativeEmailType into the Email TYPE
		// column.
		return mEmailType;
	}

	/**
	 * E-mailタイプの設定.
	 *
	 * @param emailType
	 *            E-mailタイプ
	 */
	public void setType(final EmailType emailType) {
		// Pairs with getEmailType despite its name. Both use mEmailType.
		mEmailType = emailType;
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
