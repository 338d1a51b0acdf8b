/*
 * Reads every raw contact not marked deleted from the Android contacts provider and appends each
 * one, as a Contact, to a ContactList. load queries the raw-contacts table for ids. For each id,
 * getContact queries that raw contact's entity URI, where each row holds one data item tagged by
 * MIMETYPE. InternalContactData sorts those rows into per-kind lists through the row readers, and
 * toContact turns the lists into arrays. The column helpers return null or a fallback when a
 * column is absent, and provider SQLExceptions surface as UnsupportedOperationException.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.RawContacts;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ContactListLoader クラスを使ってリスト型のコンタクト情報と、
 * 電話帳のデータベースでコンタクト情報を共有するために
 * インタフェースを実装した目的のメインのクラス
 */
class ContentProviderLoadableMediaImpl implements LoadableMedia {
	private static final String TAG = ContentProviderLoadableMediaImpl.class.getName();

	// 型の種別指定が-1である場合、未定義であるものとして扱います。
	private static final int UNKNOWN_TYPE = -1;

	/**
	 * Used by both load and getContact for every query; ContentProviderLoadableMediaFactory.create
	 * checks that it is non-null before constructing this class.
	 */
	private ContentResolver mContentResolver = null;

	/**
	 * コンテントプロバイダーを経由して、電話帳のデータベースから
	 * コンタクト情報を取得する処理のインタフェース実装メインのクラス
	 * 電話帳のデータベースからコンタクト情報を取り出す時に必要なコンテントリゾルバーを各メソッドで参照しやすいようにプロパティで宣言します。
	 * @param contentResolver 電話帳のデータベースへアクセスするコンテントリゾルバー
	 */
	public ContentProviderLoadableMediaImpl(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	/**
	 * 電話帳のデータベースからコンタクト情報を取得して、
	 * 引数のリストに設定です。
	 * @param contactList コンタクト情報を設定するリスト
	 */
	@Override
	public void load(ContactList contactList) {
		SdkLog.i(TAG, "ENTER load");

		//コンテントリゾルバーを経由して電話帳のデータを取得
		Cursor cursor = null;
		try {
			// Only CONTACT_ID and _ID are projected, and DELETED=0 excludes raw contacts marked
			// for deletion. No sort order is given, so contacts are appended in the provider's row
			// order.
			cursor = mContentResolver.query(
				ContactsContract.RawContacts.CONTENT_URI,
				new String[] {
					RawContacts.CONTACT_ID,
					RawContacts._ID
				},
				RawContacts.DELETED + "=0",
				null, null);
		} catch (SQLException e) {
			// The cause is kept inside an unchecked UnsupportedOperationException; no contact has
			// been added yet when this happens.
			SdkLog.e(TAG, "SQLException.");
			throw new UnsupportedOperationException(e);
		}

		// A null cursor is not treated as an error here; the list is left as it was.
		if (cursor != null) {
			try {
				final int numContacts = cursor.getCount();
				for (int i = 0; i < numContacts; i++) {
					cursor.moveToPosition(i);

					final int idColumn = cursor.getColumnIndex(RawContacts._ID);
					// -1 means the cursor lacks an _ID column; such rows add nothing.
					if (idColumn != -1) {
						//1コンタクト分の情報を取得
						contactList.addContact(getContact(cursor.getInt(idColumn)));
					}
				}
			} finally {
				// Runs even if getContact throws, so the outer cursor is always closed; contacts
				// already added stay in the list.
				cursor.close();
			}
		}
	}

	/**
	 * コンテントリゾルバーを経由して
	 * 電話帳のデータベースから、
	 * 任意の1コンタクトの情報を、
	 * このSDKで定義したデータ構造に変換して取得します。
	 */
	public Contact getContact(int rawContactId) {
		Cursor cursor = null;
		// Appending, for example, 42/entity to the raw-contacts URI gives one row per data item of
		// raw contact 42. The null projection returns all columns, which the row readers need.
		try {
			//コンテントリゾルバーを経由して電話帳のデータを取得
			cursor = mContentResolver.query(
				Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, rawContactId + "/entity"),
				null,
				null,
				null,
				null);
		} catch (SQLException e) {
			SdkLog.e(TAG, "SQLException.");
			throw new UnsupportedOperationException(e);
		}

		// Built before the null check, so a null entity cursor still yields a Contact whose six
		// arrays are all empty rather than null.
		InternalContactData internalContactData = new InternalContactData();

		if (cursor != null) {
			try {
				int length = cursor.getCount();
				for (int j = 0; j < length; j++) {
					cursor.moveToPosition(j);
					// MIMETYPE tells what kind of data item the row holds; getColumnString returns
					// null when the column is missing, and dispatchAddContact then drops the row.
					final String mimetype = getColumnString(cursor, ContactsContract.Data.MIMETYPE);

					//種別に応じハンドリング
					internalContactData.dispatchAddContact(mimetype, cursor);
				}
			} finally {
				cursor.close();
			}
		}

		//データ構造の詰め替え
		return internalContactData.toContact();
	}

	/**
	 * Accumulator for one raw contact: one list per kind, filled in cursor order, then turned into
	 * a Contact once by toContact. getContact creates a fresh one for each call.
	 */
	private class InternalContactData {
		List<StructuredNameInfo> structuredNames = new ArrayList<StructuredNameInfo>();
		List<PhoneInfo> phones = new ArrayList<PhoneInfo>();
		List<EmailInfo> emails = new ArrayList<EmailInfo>();
		List<StructuredPostalInfo> structuredPostals = new ArrayList<StructuredPostalInfo>();
		List<OrganizationInfo> organizations = new ArrayList<OrganizationInfo>();
		List<DataInfo> others = new ArrayList<DataInfo>();

		void dispatchAddContact(String mimetype, Cursor cursor) {
			if (mimetype == null) {
				return;
			}

			if (mimetype.equals(StructuredName.CONTENT_ITEM_TYPE)) {
				//各情報が格納されている行を取得
				structuredNames.add(getContactStructuredName(cursor));
			} else if (mimetype.equals(Phone.CONTENT_ITEM_TYPE)) {
				phones.add(getContactPhone(cursor));
			} else if (mimetype.equals(Email.CONTENT_ITEM_TYPE)) {
				emails.add(getContactEmail(cursor));
			} else if (mimetype.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
				structuredPostals.add(getContactStructuredPostal(cursor));
			} else if (mimetype.equals(Organization.CONTENT_ITEM_TYPE)) {
				organizations.add(getContactOrganization(cursor));
			} else {
				// Any kind not matched above, such as a photo or note row, is logged and kept as
				// raw columns.
				SdkLog.i(TAG, "other mimeType: " + mimetype);
				others.add(getContactData(cursor));
			}
		}

		Contact toContact() {
			// Each list becomes an array of exactly its length, so a kind with no rows gives a
			// zero-length array; element order follows the cursor.
			Contact contact = new Contact();
			contact.setStructuredNameInfos(toArray(structuredNames, StructuredNameInfo.class));
			contact.setPhoneInfos(toArray(phones, PhoneInfo.class));
			contact.setEmailInfos(toArray(emails, EmailInfo.class));
			contact.setStructuredPostalInfos(toArray(structuredPostals, StructuredPostalInfo.class));
			contact.setOrganizationInfos(toArray(organizations, OrganizationInfo.class));
			contact.setDataInfos(toArray(others, DataInfo.class));
			return contact;
		}
	}

	/**
	 * 1件分の氏名情報から登録されている全ての情報を取得するメソッド
	 * @param contactCursor 取得対象の1件分の氏名データ
	 */
	private StructuredNameInfo getContactStructuredName(Cursor contactCursor) {
		StructuredNameInfo sn = new StructuredNameInfo();

		//氏名情報を取得
		sn.setGivenName(getColumnString(contactCursor, StructuredName.GIVEN_NAME));
		sn.setFamilyName(getColumnString(contactCursor, StructuredName.FAMILY_NAME));
		sn.setPrefix(getColumnString(contactCursor, StructuredName.PREFIX));
		sn.setMiddleName(getColumnString(contactCursor, StructuredName.MIDDLE_NAME));
		sn.setSuffix(getColumnString(contactCursor, StructuredName.SUFFIX));
		sn.setPhoneticGivenName(getColumnString(contactCursor, StructuredName.PHONETIC_GIVEN_NAME));
		sn.setPhoneticMiddleName(getColumnString(contactCursor, StructuredName.PHONETIC_MIDDLE_NAME));
		sn.setPhoneticFamilyName(getColumnString(contactCursor, StructuredName.PHONETIC_FAMILY_NAME));

		return sn;
	}

	private PhoneInfo getContactPhone(Cursor cursor) {
		PhoneInfo pi = new PhoneInfo();
		pi.setNumber(getColumnString(cursor, Phone.NUMBER));
		// A missing TYPE column gives -1, which makes toPhoneType log a warning and return
		// UNKNOWN.
		int columnType = getColumnType(cursor, Phone.TYPE);
		pi.setType(ContactTypeUtils.toPhoneType(columnType));
		pi.setLabel(getColumnString(cursor, Phone.LABEL));
		return pi;
	}

	/**
	 * 電話帳から取得したメールアドレスオブジェクトを、このSDKで独自定義した構造に詰め替えします。
	 */
	private EmailInfo getContactEmail(Cursor cursor) {
		EmailInfo ei = new EmailInfo();
		ei.setAddress(getColumnString(cursor, Email.ADDRESS));
		int columnType = getColumnType(cursor, Email.TYPE);
		ei.setType(ContactTypeUtils.toEmailType(columnType));
		ei.setLabel(getColumnString(cursor, Email.LABEL));
		return ei;
	}

	/**
	 * 電話帳から取得した住所オブジェクトを、
	 * このSDKで独自定義した構造に詰め替えます。
	 */
	private StructuredPostalInfo getContactStructuredPostal(
			Cursor cursor) {
		StructuredPostalInfo spi = new StructuredPostalInfo();
		spi.setPostalType(ContactTypeUtils.toStructuredPostalType(getColumnType(cursor, StructuredPostal.TYPE)));
		spi.setLabel(getColumnString(cursor, StructuredPostal.LABEL));
		spi.setStreet(getColumnString(cursor, StructuredPostal.STREET));
		spi.setPoBox(getColumnString(cursor, StructuredPostal.POBOX));
		spi.setNeighborhood(getColumnString(cursor, StructuredPostal.NEIGHBORHOOD));
		spi.setCity(getColumnString(cursor, StructuredPostal.CITY));
		spi.setRegion(getColumnString(cursor, StructuredPostal.REGION));
		spi.setPostCode(getColumnString(cursor, StructuredPostal.POSTCODE));
		spi.setCountry(getColumnString(cursor, StructuredPostal.COUNTRY));
		return spi;
	}

	/**
	 * 電話帳から取得した組織オブジェクトを、
	 * このSDKで独自定義した構造に詰め替えます。
	 */
	private OrganizationInfo getContactOrganization(
			Cursor cursor) {
		OrganizationInfo info = new OrganizationInfo();
		info.setCompany(getColumnString(cursor, Organization.COMPANY));
		info.setOrganizationType(ContactTypeUtils.toOrganizationType(
				getColumnType(cursor, Organization.TYPE)));
		info.setLabel(getColumnString(cursor, Organization.LABEL));
		info.setTitle(getColumnString(cursor, Organization.TITLE));
		info.setDepartment(getColumnString(cursor, Organization.DEPARTMENT));
		info.setJobDescription(getColumnString(cursor, Organization.JOB_DESCRIPTION));
		info.setSymbol(getColumnString(cursor, Organization.SYMBOL));
		info.setPhoneticName(getColumnString(cursor, Organization.PHONETIC_NAME));
		info.setOfficeLocation(getColumnString(cursor, Organization.OFFICE_LOCATION));
		return info;
	}

	private DataInfo getContactData(
			Cursor cursor) {
		DataInfo info = new DataInfo();
		// The MIME type is kept so that the generic DATA1 to DATA15 values, whose meaning depends
		// on the kind, can still be read.
		info.setMimetype(getColumnString(cursor, ContactsContract.Data.MIMETYPE));
		info.setData1(getColumnString(cursor, ContactsContract.Data.DATA1));
		info.setData2(getColumnString(cursor, ContactsContract.Data.DATA2));
		info.setData3(getColumnString(cursor, ContactsContract.Data.DATA3));
		info.setData4(getColumnString(cursor, ContactsContract.Data.DATA4));
		info.setData5(getColumnString(cursor, ContactsContract.Data.DATA5));
		info.setData6(getColumnString(cursor, ContactsContract.Data.DATA6));
		info.setData7(getColumnString(cursor, ContactsContract.Data.DATA7));
		info.setData8(getColumnString(cursor, ContactsContract.Data.DATA8));
		info.setData9(getColumnString(cursor, ContactsContract.Data.DATA9));
		info.setData10(getColumnString(cursor, ContactsContract.Data.DATA10));
		info.setData11(getColumnString(cursor, ContactsContract.Data.DATA11));
		info.setData12(getColumnString(cursor, ContactsContract.Data.DATA12));
		info.setData13(getColumnString(cursor, ContactsContract.Data.DATA13));
		info.setData14(getColumnString(cursor, ContactsContract.Data.DATA14));
		info.setData15(getColumnString(cursor, ContactsContract.Data.DATA15));
		return info;
	}


	private static final int getColumnType(Cursor cursor, String columnName) {
		// -1 matches no provider type constant, so a missing TYPE column comes out of
		// ContactTypeUtils as UNKNOWN.
		return getColumnInt(cursor, columnName, UNKNOWN_TYPE); //OSから取得した値の中での未定義の値
	}

	private static final String getColumnString(Cursor cursor, String columnName) {
		String value = null;
		// getColumnIndex gives -1 for a column the cursor lacks; the result is then null, as it is
		// when the cell itself is null.
		int columnIndex = cursor.getColumnIndex(columnName);
		if (columnIndex != -1) {
			value = cursor.getString(columnIndex);
		}
		return value;
	}

	private static final int getColumnInt(Cursor cursor, String columnName, int invalidValue) {
		// invalidValue is returned only when the column is missing; a present column is read with
		// getInt.
		int value = invalidValue;
		int columnIndex = cursor.getColumnIndex(columnName);
		if (columnIndex != -1) {
			value = cursor.getInt(columnIndex);
		}
		return value;
	}

	private static final boolean getColumnBoolean(Cursor cursor, String columnName) {
		return (getColumnInt(cursor, columnName, 0) == 1);
	}

	private static final <E> E[] toArray(List<E> list, Class<E> clazz) {
	    // Allocating an E[] of list.size() through reflection lets toArray fill it and return it
	    // typed as the element class; for example, three phones give a PhoneInfo[3]. The cast is
	    // unchecked but matches clazz.
	    @SuppressWarnings("unchecked")
		E[] array = list.toArray((E[]) Array.newInstance(clazz, list.size()));
	    return array;
	}
}
