/*
 * Holds one contact's data as six arrays, one per kind: structured names, phones, emails, postal
 * addresses, organizations, and rows of other kinds. Each field stays null until its setter runs.
 * Getters return the stored array itself, so changes to its elements are shared with whoever set
 * it.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * 電話帳のコンタクト情報を保持するクラスです。
 * コンタクト情報に氏名、電話番号、メールアドレス等の情報は、
 * 複数設定される場合を考慮し、配列のプロパティで保持します。
 */
public class Contact {

	//プロパティ
	private StructuredNameInfo[] mStructuredNameInfos = null;
	private PhoneInfo[] mPhoneInfos = null;
	private EmailInfo[] mEmailInfos = null;
	private StructuredPostalInfo[] mStructuredPostalInfos = null;
	private OrganizationInfo[] mOrganizationInfos = null;
	/**
	 * Catch-all for rows whose kind none of the other five arrays model, each keeping its MIME
	 * type and raw data columns.
	 */
	private DataInfo[] mDataInfos = null;

	// Getter/Setter
	public StructuredNameInfo[] getStructuredNameInfos() {
		return mStructuredNameInfos;
	}
	public void setStructuredNameInfos(StructuredNameInfo[] infos) {
		mStructuredNameInfos = infos;
	}
	public PhoneInfo[] getPhoneInfos() {
		return mPhoneInfos;
	}
	public void setPhoneInfos(PhoneInfo[] infos) {
		mPhoneInfos = infos;
	}
	public EmailInfo[] getEmailInfos() {
		return mEmailInfos;
	}
	public void setEmailInfos(EmailInfo[] infos) {
		mEmailInfos = infos;
	}
	public StructuredPostalInfo[] getStructuredPostalInfos() {
		return mStructuredPostalInfos;
	}
	public void setStructuredPostalInfos(StructuredPostalInfo[] infos) {
		mStructuredPostalInfos = infos;
	}
	public OrganizationInfo[] getOrganizationInfos() {
		return mOrganizationInfos;
	}
	public void setOrganizationInfos(OrganizationInfo[] infos) {
		mOrganizationInfos = infos;
	}
	public DataInfo[] getDataInfos() {
		return mDataInfos;
	}
	public void setDataInfos(DataInfo[] infos) {
		mDataInfos = infos;
	}
}
