/*
 * Writes a list of contacts into the Android contacts provider through a ContentResolver. For each
 * contact, save first inserts an empty raw contact row with aggregation suspended and reads its id
 * from the returned URI. It then inserts one data row per name, phone, email, postal address,
 * organization and generic entry under that raw contact's data URI. Every provider write goes
 * through insert, which turns an SQLException into an UnsupportedOperationException, so save can
 * skip just that contact and carry on. The putContentValue overloads build each row's
 * ContentValues and leave out any string field that is null.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ContentProviderSavableMediaImpl implements SavableMedia {
	/**
	 * ロギング タグ
	 */
	private static final String TAG = ContentProviderSavableMediaImpl.class.getName();

	/**
	 * ContentResolver参照
	 */
	private ContentResolver mContentResolver = null;

	/**
	 * The resolver is kept for every later insert; nothing here checks it, so a null resolver
	 * fails only when the first insert runs.
	 */
	public ContentProviderSavableMediaImpl(final ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	/**
	 * Returns how many non-null contacts got a raw contact id and finished all their data inserts
	 * without an SQLException. For example, a list of [A, null, B], where one of B's phone rows
	 * throws, returns 1.
	 */
	@Override
	public int save(final ContactList list) {
		SdkLog.i(TAG, "ENTER save");

		int ret = 0;

		for (final Contact contact : list) {
			// Null entries are skipped and not counted.
			if (contact == null) {
				continue;
			}
			try {
				// RawContacts新規登録
				final String id = this.createNewContent();
				// A null id means the provider returned no URI for the raw contact, so no data
				// rows are written for it and the contact is not counted.
				if (id == null) {
					// 登録に失敗した場合データ登録は行わず次へ進む
					continue;
				}
				// The data rows must hang off the new raw contact. For id "42" this builds the
				// raw_contacts URI with "42/data" appended, so each insert below attaches its row
				// to raw contact 42.
				final Uri dataUri = Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, id + "/data");
				// StructuredName
				insertStructuredNameInfo(dataUri, contact.getStructuredNameInfos());
				// Phone
				insertPhoneInfo(dataUri, contact.getPhoneInfos());
				// E-mail
				insertEmailInfo(dataUri, contact.getEmailInfos());
				// StructuredPostal
				insertStructuredPostalInfo(dataUri, contact.getStructuredPostalInfos());
				// Organization
				insertOrganizationInfo(dataUri, contact.getOrganizationInfos());
				// その他
				insertDataInfo(dataUri, contact.getDataInfos());

				// This is reached only when every data insert for this contact ran without an
				// SQLException. A failure jumps to the catch, and rows already inserted for the
				// contact, including the raw contact itself, stay in the provider.
				ret++;
			} catch (final UnsupportedOperationException e) {
				SdkLog.w(TAG, "not saved.");
			}

		}
		// A null list makes the for-each throw NullPointerException before anything is written.
		return ret;
	}

	/**
	 * RawContactsをinsert.
	 * 
	 * @return 登録したRawContactsのID. 登録に失敗した場合null
	 */
	private String createNewContent() {

		final ContentValues contentValues = new ContentValues();
		// Suspended aggregation keeps the provider from merging this raw contact with existing
		// contacts while its data rows are still being added one by one.
		contentValues.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_SUSPENDED);
		final Uri uri = insert(ContactsContract.RawContacts.CONTENT_URI, contentValues);
		if (uri == null) {
			return null;
		}
		// The new row id is taken from the last path segment of the returned URI and kept as a
		// String, because it is only used to build the data URI.
		final String ret = uri.getLastPathSegment();
		return ret;
	}

	/**
	 * 登録処理(StructuredName).
	 *
	 * @param parentUri
	 *            contactUri
	 * @param infos
	 *            info
	 */
	private void insertStructuredNameInfo(final Uri parentUri, final StructuredNameInfo[] infos) {
		// A null array means the contact has no entries of this kind. An empty array also writes
		// nothing. A null element inside the array throws NullPointerException from its getter,
		// which save does not catch.
		if (null == infos) {
			return;
		}

		for (final StructuredNameInfo structuredNameInfo : infos) {
			final ContentValues values = new ContentValues();
			// MIMETYPE tells the provider which kind of data row this is. It decides how the
			// generic data columns set by the named constants below are read.
			putContentValue(values, ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, structuredNameInfo.getGivenName());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, structuredNameInfo.getFamilyName());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredName.PREFIX, structuredNameInfo.getPrefix());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, structuredNameInfo.getMiddleName());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredName.SUFFIX, structuredNameInfo.getSuffix());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
					structuredNameInfo.getPhoneticGivenName());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME,
					structuredNameInfo.getPhoneticMiddleName());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
					structuredNameInfo.getPhoneticFamilyName());

			// The returned URI is ignored here. A null result does not stop the contact from being
			// counted, and only an SQLException does.
			insert(parentUri, values);
		}
	}

	/**
	 * 登録処理(PhoneNumber).
	 * 
	 * @param parentUri
	 *            contactUri
	 * @param infos
	 *            info
	 */
	private void insertPhoneInfo(final Uri parentUri, final PhoneInfo[] infos) {
		if (null == infos) {
			return;
		}

		for (final PhoneInfo phoneInfo : infos) {
			final ContentValues values = new ContentValues();
			putContentValue(values, ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			putContentValue(values, ContactsContract.CommonDataKinds.Phone.NUMBER, phoneInfo.getNumber());
			// The SDK's own phone type enum is converted by ContactTypeUtils into the provider's
			// type value before it is stored. The same pattern is used for email, postal and
			// organization types below.
			putContentValue(values, ContactsContract.CommonDataKinds.Phone.TYPE, ContactTypeUtils.toNativePhoneType(phoneInfo.getType()));
			putContentValue(values, ContactsContract.CommonDataKinds.Phone.LABEL, phoneInfo.getLabel());

			insert(parentUri, values);
		}
	}

	/**
	 * 登録処理(Email).
	 * 
	 * @param parentUri
	 *            contactUri
	 * @param infos
	 *            info
	 */
	private void insertEmailInfo(final Uri parentUri, final EmailInfo[] infos) {
		if (null == infos) {
			return;
		}
		for (final EmailInfo emailInfo : infos) {
			final ContentValues values = new ContentValues();
			putContentValue(values, ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			putContentValue(values, ContactsContract.CommonDataKinds.Email.ADDRESS, emailInfo.getAddress());
			putContentValue(values, ContactsContract.CommonDataKinds.Email.TYPE, ContactTypeUtils.toNativeEmailType(emailInfo.getEmailType()));
			putContentValue(values, ContactsContract.CommonDataKinds.Email.LABEL, emailInfo.getLabel());

			insert(parentUri, values);
		}
	}

	/**
	 * 登録処理(Address).
	 * 
	 * @param parentUri
	 *            contactUri
	 * @param infos
	 *            info
	 */
	private void insertStructuredPostalInfo(final Uri parentUri, final StructuredPostalInfo[] infos) {
		if (null == infos) {
			return;
		}
		for (final StructuredPostalInfo structuredPostalInfo : infos) {
			final ContentValues values = new ContentValues();
			putContentValue(values, ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
			// The type and label are written side by side. The label column is left out of the row
			// whenever getLabel returns null.
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
					ContactTypeUtils.toNativeStructuredPostalType(structuredPostalInfo.getPostalType()));
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredPostal.LABEL, structuredPostalInfo.getLabel());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredPostal.STREET, structuredPostalInfo.getStreet());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredPostal.POBOX, structuredPostalInfo.getPoBox());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD, structuredPostalInfo.getNeighborhood());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredPostal.CITY, structuredPostalInfo.getCity());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredPostal.REGION, structuredPostalInfo.getRegion());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, structuredPostalInfo.getPostCode());
			putContentValue(values, ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, structuredPostalInfo.getCountry());

			insert(parentUri, values);
		}
	}

	/**
	 * 登録処理(Organization).
	 * 
	 * @param parentUri
	 *            contactUri
	 * @param infos
	 *            info
	 */
	private void insertOrganizationInfo(final Uri parentUri, final OrganizationInfo[] infos) {
		if (null == infos) {
			return;
		}

		for (final OrganizationInfo organizationInfo : infos) {
			final ContentValues values = new ContentValues();
			putContentValue(values, ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			putContentValue(values, ContactsContract.CommonDataKinds.Organization.COMPANY, organizationInfo.getCompany());
			putContentValue(values, ContactsContract.CommonDataKinds.Organization.TYPE,
					ContactTypeUtils.toNativeOrganizationType(organizationInfo.getOrganizationType()));
			putContentValue(values, ContactsContract.CommonDataKinds.Organization.LABEL, organizationInfo.getLabel());
			putContentValue(values, ContactsContract.CommonDataKinds.Organization.TITLE, organizationInfo.getTitle());
			putContentValue(values, ContactsContract.CommonDataKinds.Organization.DEPARTMENT, organizationInfo.getDepartment());
			putContentValue(values, ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION, organizationInfo.getJobDescription());
			putContentValue(values, ContactsContract.CommonDataKinds.Organization.SYMBOL, organizationInfo.getSymbol());
			putContentValue(values, ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME, organizationInfo.getPhoneticName());
			putContentValue(values, ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION, organizationInfo.getOfficeLocation());

			insert(parentUri, values);
		}
	}

	/**
	 * 登録処理(DataInfo).
	 * 
	 * @param parentUri
	 *            contactUri
	 * @param infos
	 *            info
	 */
	private void insertDataInfo(final Uri parentUri, final DataInfo[] infos) {
		if (null == infos) {
			return;
		}

		for (final DataInfo dataInfo : infos) {
			final ContentValues values = new ContentValues();
			// The row's kind comes from the caller's mimetype rather than a fixed constant, and
			// DATA1 to DATA15 are copied one to one. A null mimetype leaves the MIMETYPE key out
			// of the row entirely.
			putContentValue(values, ContactsContract.Data.MIMETYPE, dataInfo.getMimetype());
			putContentValue(values, ContactsContract.Data.DATA1, dataInfo.getData1());
			putContentValue(values, ContactsContract.Data.DATA2, dataInfo.getData2());
			putContentValue(values, ContactsContract.Data.DATA3, dataInfo.getData3());
			putContentValue(values, ContactsContract.Data.DATA4, dataInfo.getData4());
			putContentValue(values, ContactsContract.Data.DATA5, dataInfo.getData5());
			putContentValue(values, ContactsContract.Data.DATA6, dataInfo.getData6());
			putContentValue(values, ContactsContract.Data.DATA7, dataInfo.getData7());
			putContentValue(values, ContactsContract.Data.DATA8, dataInfo.getData8());
			putContentValue(values, ContactsContract.Data.DATA9, dataInfo.getData9());
			putContentValue(values, ContactsContract.Data.DATA10, dataInfo.getData10());
			putContentValue(values, ContactsContract.Data.DATA11, dataInfo.getData11());
			putContentValue(values, ContactsContract.Data.DATA12, dataInfo.getData12());
			putContentValue(values, ContactsContract.Data.DATA13, dataInfo.getData13());
			putContentValue(values, ContactsContract.Data.DATA14, dataInfo.getData14());
			putContentValue(values, ContactsContract.Data.DATA15, dataInfo.getData15());

			insert(parentUri, values);
		}
	}

	/**
	 * 文字列の格納.
	 * <p>
	 * 文字列がnullの場合、クリーンアップ対応
	 *
	 * @param values
	 *            格納先
	 * @param key
	 *            Key
	 * @param value
	 *            Value
	 */
	private static final void putContentValue(final ContentValues values, final String key, final String value) {
		// A null string is left out of the row: remove drops any earlier value for the key, so the
		// insert sends no column for it instead of an explicit SQL NULL. Each row starts from a
		// fresh ContentValues, so the remove only matters if the same key was put earlier into the
		// same object.
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	/**
	 * 整数の格納.
	 *
	 * @param values
	 *            格納先
	 * @param key
	 *            Key
	 * @param value
	 *            Value
	 */
	private static final void putContentValue(final ContentValues values, final String key, final int value) {
		// The int and boolean overloads have no null case, because primitives are always stored as
		// given.
		values.put(key, value);
	}

	/**
	 * ブールの格納.
	 *
	 * @param values
	 *            格納先
	 * @param key
	 *            Key
	 * @param value
	 *            Value
	 */
	private static final void putContentValue(final ContentValues values, final String key, final boolean value) {
		values.put(key, value);
	}

	/**
	 * This is the single point where provider errors are handled. An SQLException is logged and
	 * rethrown as an UnsupportedOperationException so that it unwinds to save's per-contact catch,
	 * and any other runtime exception passes straight through to the caller of save.
	 */
	private final Uri insert(final Uri uri, final ContentValues values) {
		try {
			return mContentResolver.insert(uri, values);
		} catch (final SQLException e) {
			SdkLog.w(TAG, "SQLException.");
			throw new UnsupportedOperationException(e);
		}
	}
}
