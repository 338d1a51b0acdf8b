package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * Organization.
 *
 */
public class OrganizationInfo {
	/**
	 * 会社.
	 */
	private String mCompany = null;

	/**
	 * Organizationタイプ.
	 */
	private OrganizationType mOrganizationType = null;

	/**
	 * ラベル.
	 */
	private String mLabel = null;

	/**
	 * Title.
	 */
	private String mTitle = null;

	/**
	 * 部署.
	 */
	private String mDepartment = null;

	/**
	 * 職務内容.
	 */
	private String mJobDescription = null;

	/**
	 * symbol.
	 */
	private String mSymbol = null;

	/**
	 * 会社名フリガナ.
	 */
	private String mPhoneticName = null;

	/**
	 * 勤務地.
	 */
	private String mOfficeLocation = null;

	/**
	 * 会社の取得.
	 *
	 * @return 会社
	 */
	public String getCompany() {
		// Each getter here feeds one Organization column on save. A null value leaves that column
		// out of the insert.
		return mCompany;
	}

	/**
	 * 会社の設定.
	 *
	 * @param company
	 *            会社
	 */
	public void setCompany(final String company) {
		mCompany = company;
	}

	/**
	 * Organizationタイプの取得.
	 *
	 * @return Organizationタイプ
	 */
	public OrganizationType getOrganizationType() {
		// On save this is mapped through ContactTypeUtils.toNativeOrganizationType into the
		// Organization TYPE column.
		return mOrganizationType;
	}

	/**
	 * Organizationタイプの設定.
	 *
	 * @param organizationType
	 *            Organizationタイプ
	 */
	public void setOrganizationType(final OrganizationType organizationType) {
		mOrganizationType = organizationType;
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
	 * Titleの取得.
	 *
	 * @return Title
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * Titleの設定.
	 *
	 * @param title
	 *            title
	 */
	public void setTitle(final String title) {
		mTitle = title;
	}

	/**
	 * 部署の取得.
	 *
	 * @return 部署
	 */
	public String getDepartment() {
		return mDepartment;
	}

	/**
	 * 部署の設定.
	 *
	 * @param department
	 *            部署
	 */
	public void setDepartment(final String department) {
		mDepartment = department;
	}

	/**
	 * 職務内容の取得.
	 *
	 * @return 職務内容
	 */
	public String getJobDescription() {
		return mJobDescription;
	}

	/**
	 * 職務内容の設定.
	 *
	 * @param jobDescription
	 *            職務内容
	 */
	public void setJobDescription(final String jobDescription) {
		mJobDescription = jobDescription;
	}

	/**
	 * symbolの取得.
	 *
	 * @return symbol
	 */
	public String getSymbol() {
		return mSymbol;
	}

	/**
	 * symbolの設定.
	 * @param symbol symbol
	 */
	public void setSymbol(final String symbol) {
		mSymbol = symbol;
	}

	/**
	 * 会社名フリガナの取得.
	 *
	 * @return 会社名フリガナ
	 */
	public String getPhoneticName() {
		// Written to the Organization PHONETIC_NAME column.
		return mPhoneticName;
	}

	/**
	 * 会社名フリガナの設定.
	 * @param phoneticName 会社名フリガナ
	 */
	public void setPhoneticName(final String phoneticName) {
		mPhoneticName = phoneticName;
	}

	/**
	 * 勤務地の取得.
	 *
	 * @return 勤務地
	 */
	public String getOfficeLocation() {
		return mOfficeLocation;
	}

	/**
	 * 勤務地の設定.
	 *
	 * @param officeLocation
	 *            勤務地
	 */
	public void setOfficeLocation(final String officeLocation) {
		mOfficeLocation = officeLocation;
	}
}
