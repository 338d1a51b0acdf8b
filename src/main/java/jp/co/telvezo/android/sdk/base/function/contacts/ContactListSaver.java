/*
 * Ties a ContactList, fixed at construction, to whatever SavableMedia is passed to save, and
 * returns that media's int result unchanged. The list is held by reference, so contacts added
 * after construction are still saved.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * コンタクト情報を保持するリスト型のクラスの
 * 情報を電話帳に保存するクラス
 */
public class ContactListSaver {
	private static final String TAG = ContactListSaver.class.getName();

	//リスト
	private ContactList mContactList;

	//コンストラクタ
	public ContactListSaver(ContactList contactList) {
		mContactList = contactList;
	}

	/**
	 * コンタクト情報が設定されているリスト型のクラスを参照し、
	 * 指定されたメディアにコンタクト情報を保存します。
	 * @return SavableMedia#save の戻り値
	 */
	public int save(SavableMedia media) {
		SdkLog.i(TAG, "ENTER save");

		//引数のチェック
		if (media == null) {
			SdkLog.w(TAG, "SavableMedia is null.");
			throw new IllegalArgumentException("SavableMedia is null.");
		}
		// A null list can only come from the constructor, but it is rejected here, at save time.
		if (mContactList == null) {
			SdkLog.w(TAG, "ContactList is null.");
			throw new IllegalArgumentException("ContactList is null.");
		}

		//コンタクト情報の登録
		return media.save(mContactList);
	}
}
