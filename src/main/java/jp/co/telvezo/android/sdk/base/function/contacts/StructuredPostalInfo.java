package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * Postal.
 *
 */
public class StructuredPostalInfo {
	/**
	 * タイプ.
	 */
	private PostalType mPostalType = null;

	/**
	 * ラベル.
	 */
	private String mLabel = null;

	/**
	 * 住所.
	 */
	private String mStreet = null;

	/**
	 * 私書箱.
	 */
	private String mPoBox = null;

	/**
	 * 近隣.
	 */
	private String mNeighborhood = null;

	/**
	 * 市区町村.
	 */
	private String mCity = null;

	/**
	 * 州.
	 */
	private String mRegion = null;

	/**
	 * 郵便番号.
	 */
	private String mPostCode = null;

	/**
	 * 国.
	 */
	private String mCountry = null;


	/**
	 * typeの取得.
	 *
	 * @return type
	 */
	public PostalType getPostalType() {
		// On save this is mapped through ContactTypeUtils.toNativeStructuredPostalType into the
		// StructuredPostal TYPE column.
		return mPostalType;
	}

	/**
	 * typeの設定.
	 *
	 * @param postalType
	 *            type
	 */
	public void setPostalType(final PostalType postalType) {
		mPostalType = postalType;
	}

	/**
	 * ラベルの取得.
	 *
	 * @return ラベル
	 */
	public String getLabel() {
		// Written to the LABEL column whatever the type is. This class does not tie the label to
		// CUSTOM.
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

	/**
	 * 住所の取得.
	 *
	 * @return 住所
	 */
	public String getStreet() {
		// Each getter here feeds one StructuredPostal column on save, e.g. this one STREET. A null
		// value leaves that column out of the insert.
		return mStreet;
	}

	/**
	 * 住所の設定.
	 *
	 * @param street
	 *            住所
	 */
	public void setStreet(final String street) {
		mStreet = street;
	}

	/**
	 * 私書箱の取得.
	 *
	 * @return 私書箱
	 */
	public String getPoBox() {
		return mPoBox;
	}

	/**
	 * 私書箱の設定.
	 *
	 * @param poBox
	 *            私書箱
	 */
	public void setPoBox(final String poBox) {
		mPoBox = poBox;
	}

	/**
	 * 近隣の取得.
	 *
	 * @return 近隣
	 */
	public String getNeighborhood() {
		return mNeighborhood;
	}

	/**
	 * 近隣の設定.
	 *
	 * @param neighborhood
	 *            近隣
	 */
	public void setNeighborhood(final String neighborhood) {
		mNeighborhood = neighborhood;
	}

	/**
	 * 市区町村の取得.
	 *
	 * @return 市区町村
	 */
	public String getCity() {
		return mCity;
	}

	/**
	 * 市区町村の設定.
	 *
	 * @param city
	 *            市区町村
	 */
	public void setCity(final String city) {
		mCity = city;
	}

	/**
	 * 州の取得.
	 *
	 * @return 州
	 */
	public String getRegion() {
		// Written to the StructuredPostal REGION column.
		return mRegion;
	}

	/**
	 * 州の設定.
	 *
	 * @param region
	 *            州
	 */
	public void setRegion(final String region) {
		mRegion = region;
	}

	/**
	 * 郵便番号の取得.
	 *
	 * @return 郵便番号
	 */
	public String getPostCode() {
		return mPostCode;
	}

	/**
	 * 郵便番号の設定.
	 *
	 * @param postCode
	 *            郵便番号
	 */
	public void setPostCode(final String postCode) {
		mPostCode = postCode;
	}

	/**
	 * 国の取得.
	 *
	 * @return 国
	 */
	public String getCountry() {
		return mCountry;
	}

	/**
	 * 国の設定.
	 *
	 * @param country
	 *            国
	 */
	public void setCountry(final String country) {
		mCountry = country;
	}
}
