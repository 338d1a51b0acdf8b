package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * 連絡先読み込み用インターフェース.
 *
 */
public interface LoadableMedia {

	/**
	 * 連絡先を読み込む.
	 *
	 * @param list
	 *            読み込んだ連絡先を登録するリスト
	 *
	 */
	void load(final ContactList list);

}
