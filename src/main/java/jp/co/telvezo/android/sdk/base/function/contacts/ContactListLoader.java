/*
 * Ties a ContactList, fixed at construction, to whatever LoadableMedia is passed to load, which
 * then adds contacts to that list. The list is kept by reference, so callers see the loaded
 * contacts in the same object they passed in.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 電話帳のコンタクト情報をリストに設定するクラス
 * リスト型のコンタクト情報である ContactList に
 * 電話帳からコンタクト情報を設定します。
 */
public class ContactListLoader {
	private static final String TAG = ContactListLoader.class.getName();

	//リスト
	private ContactList mContactList;

	//コンストラクタ
	public ContactListLoader(ContactList contactList) {
		mContactList = contactList;
	}

	/**
	 * ContactList クラスの変数が保持しているリストに
	 * 電話帳から取得したコンタクト情報を設定します。
	 */
	public void load(LoadableMedia media) {
		SdkLog.i(TAG, "ENTER load");

		//引数のチェック
		if (media == null) {
			SdkLog.w(TAG, "LoadableMedia is null.");
			throw new IllegalArgumentException("LoadableMedia is null.");
		}
		if (mContactList == null) {
			SdkLog.w(TAG, "ContactList is null.");
			throw new IllegalArgumentException("ContactList is null.");
		}

		//コンタクト情報の取得
		media.load(mContactList);
	}
}
