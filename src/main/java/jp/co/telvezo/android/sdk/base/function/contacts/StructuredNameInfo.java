package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * 構造化名.
 *
 */
public class StructuredNameInfo {
	/**
	 * 名.
	 */
	private String mGivenName = null;

	/**
	 * 姓.
	 */
	private String mFamilyName = null;

	/**
	 * 先頭文字.
	 */
	private String mPrefix = null;

	/**
	 * ミドルネーム.
	 */
	private String mMiddleName = null;

	/**
	 * 後尾文字.
	 */
	private String mSuffix = null;

	/**
	 * 名フリガナ.
	 */
	private String mPhoneticGivenName = null;

	/**
	 * ミドルフリガナ.
	 */
	private String mPhoneticMiddleName = null;

	/**
	 * 姓フリガナ.
	 */
	private String mPhoneticFamilyName = null;

	/**
	 * 名の取得.
	 *
	 * @return 名
	 */
	public String getGivenName() {
		// Each getter here feeds one StructuredName column on save. A null value leaves that
		// column out of the insert.
		return mGivenName;
	}

	/**
	 * 名の設定.
	 *
	 * @param givenName
	 *            名
	 */
	public void setGivenName(final String givenName) {
		mGivenName = givenName;
	}

	/**
	 * 姓の取得.
	 *
	 * @return 姓
	 */
	public String getFamilyName() {
		return mFamilyName;
	}

	/**
	 * 姓の設定.
	 *
	 * @param familyName
	 *            姓
	 */
	public void setFamilyName(final String familyName) {
		mFamilyName = familyName;
	}

	/**
	 * 先頭文字の取得.
	 *
	 * @return 先頭文字
	 */
	public String getPrefix() {
		// Written to the StructuredName PREFIX column.
		return mPrefix;
	}

	/**
	 * 先頭文字の設定.
	 *
	 * @param prefix
	 *            先頭文字
	 */
	public void setPrefix(final String prefix) {
		mPrefix = prefix;
	}

	/**
	 * ミドルネームの取得.
	 *
	 * @return ミドルネーム
	 */
	public String getMiddleName() {
		return mMiddleName;
	}

	/**
	 * ミドルネームの設定.
	 *
	 * @param middleName
	 *            ミドルネーム
	 */
	public void setMiddleName(final String middleName) {
		mMiddleName = middleName;
	}

	/**
	 * 後尾文字の取得.
	 *
	 * @return 後尾文字
	 */
	public String getSuffix() {
		// Written to the StructuredName SUFFIX column.
		return mSuffix;
	}

	/**
	 * 後尾文字の設定.
	 *
	 * @param suffix
	 *            後尾文字
	 */
	public void setSuffix(final String suffix) {
		mSuffix = suffix;
	}

	/**
	 * 名フリガナの取得.
	 *
	 * @return 名フリガナ
	 */
	public String getPhoneticGivenName() {
		return mPhoneticGivenName;
	}

	/**
	 * 名フリガナの設定.
	 *
	 * @param phoneticGivenName
	 *            名フリガナ
	 */
	public void setPhoneticGivenName(final String phoneticGivenName) {
		mPhoneticGivenName = phoneticGivenName;
	}

	/**
	 * ミドルネームのフリガナの取得.
	 *
	 * @return ミドルネームのフリガナ
	 */
	public String getPhoneticMiddleName() {
		// Written to the PHONETIC_MIDDLE_NAME column.
		return mPhoneticMiddleName;
	}

	/**
	 * ミドルネームのフリガナの設定.
	 *
	 * @param phoneticMiddleName
	 *            ミドルネームのフリガナ
	 */
	public void setPhoneticMiddleName(final String phoneticMiddleName) {
		mPhoneticMiddleName = phoneticMiddleName;
	}

	/**
	 * 姓フリガナの取得.
	 *
	 * @return 姓フリガナ
	 */
	public String getPhoneticFamilyName() {
		return mPhoneticFamilyName;
	}

	/**
	 * 姓フリガナの設定.
	 *
	 * @param phoneticFamilyName
	 *            姓フリガナ
	 */
	public void setPhoneticFamilyName(final String phoneticFamilyName) {
		mPhoneticFamilyName = phoneticFamilyName;
	}
}
