package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * 連絡先保存用インターフェース.
 *
 */
public interface SavableMedia {

	/**
	 *
	 * 連絡先を保存する.
	 *
	 * @param list
	 *            保存する連絡先のリスト
	 * @return 処理された件数
	 *
	 */
	int save(final ContactList list);

}
