/*
 * Keeps Contact objects in a linked list in the order they are added and lets callers walk them
 * with a for-each loop. Loaders append through addContact, and size and iterator read the list
 * back.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import java.util.Iterator;
import java.util.LinkedList;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * コンタクト情報を保持するリスト型のクラス
 * Contact型の要素を持ち、拡張for文にも対応しているイテラブルのクラスです。
 */
public class ContactList implements Iterable<Contact> {
	private static final String TAG = ContactList.class.getName();

	//リスト
	private LinkedList<Contact> mContacts = new LinkedList<Contact>();

	//コンストラクタ
	public ContactList() {
	}

	/**
	 * コンタクト情報を設定します。
	 * @param contact コンタクト情報
	 */
	public void addContact(Contact contact) {
		SdkLog.i(TAG, "ENTER addContact");
		// No check is made, so null or duplicate contacts are stored as given.
		mContacts.add(contact);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public Iterator<Contact> iterator() {
		SdkLog.i(TAG, "ENTER addContact");
		return mContacts.iterator();
	}

	/**
	 * リストに設定されているコンタクトの件数を返します。
	 * @return コンタクトの件数
	 */
	public int size() {
		SdkLog.i(TAG, "ENTER size");
		return mContacts.size();
	}
}
