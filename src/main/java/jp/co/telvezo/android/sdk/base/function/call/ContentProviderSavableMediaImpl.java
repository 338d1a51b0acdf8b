/*
 * Writes every entry of a CallHistoryList into the platform call log through a ContentResolver,
 * with one insert per entry, in the list's iteration order. Each non-null field of a CallHistory
 * becomes a column, and enum fields are translated into the platform's integer codes. A null field
 * adds no column, so the provider's default is used. The codes chosen here are the ones
 * ContentProviderLoadableMediaImpl maps back on load.
 */
package jp.co.telvezo.android.sdk.base.function.call;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.SQLException;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * コンテントプロバイダーを用いる通話履歴保存メディアの実装です。
 */
class ContentProviderSavableMediaImpl implements SavableMedia {

	private static final String TAG = ContentProviderSavableMediaImpl.class
			.getName();

	private ContentResolver mContentResolver;

	/**
	 * インスタンスを構築します。
	 * 
	 * @param contentResolver コンテントリゾルバ
	 */
	public ContentProviderSavableMediaImpl(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	@Override
	public void save(CallHistoryList callHistoryList) {
		SdkLog.i(TAG, "ENTER save");
		
		for (CallHistory ch : callHistoryList) {
			// A fresh ContentValues for each entry keeps the columns of one entry from leaking
			// into the next insert.
			ContentValues values = new ContentValues();

			// 通話者名が入力されている場合、通話履歴に設定する
			if (ch.getName() != null) {
				values.put(CallLog.Calls.CACHED_NAME, ch.getName());
			}

			// 通話者カスタムラベルが入力されている場合、通話履歴に設定する
			if (ch.getLabel() != null) {
				values.put(CallLog.Calls.CACHED_NUMBER_LABEL, ch.getLabel());
			}

			// 通話者番号タイプが入力されている場合、通話履歴に設定する
			if (ch.getNumberType() != null) {
				// The switch has no default, so a NumberType value not listed here adds no
				// CACHED_NUMBER_TYPE column rather than failing.
				switch (ch.getNumberType()) {
				case CUSTOM:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_CUSTOM);
					break;
				case HOME:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_HOME);
					break;
				case MOBILE:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_MOBILE);
					break;
				case WORK:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_WORK);
					break;
				case FAX_WORK:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_FAX_WORK);
					break;
				case FAX_HOME:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_FAX_HOME);
					break;
				case PAGER:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_PAGER);
					break;
				case OTHER:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_OTHER);
					break;
				case CALLBACK:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_CALLBACK);
					break;
				case CAR:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_CAR);
					break;
				case COMPANY_MAIN:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_COMPANY_MAIN);
					break;
				case ISDN:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_ISDN);
					break;
				case MAIN:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_MAIN);
					break;
				case OTHER_FAX:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_OTHER_FAX);
					break;
				case RADIO:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_RADIO);
					break;
				case TELEX:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_TELEX);
					break;
				case TTY_TTD:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_TTY_TDD);
					break;
				case WORK_MOBILE:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_WORK_MOBILE);
					break;
				case WORK_PAGER:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_WORK_PAGER);
					break;
				case ASSISTANT:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_ASSISTANT);
					break;
				case MMS:
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_MMS);
					break;
				}
			}

			// 通話日時が入力されている場合、通話履歴に設定する
			if (ch.getDate() != null) {
				// The Calendar is stored as epoch milliseconds, which the loader turns back into a
				// Calendar in the default zone.
				values.put(CallLog.Calls.DATE, ch.getDate()
						.getTimeInMillis());
			}

			// 通話時間が入力されている場合、通話履歴に設定する
			if (ch.getDuration() != null) {
				// The duration is written as given, in seconds according to CallHistory's getter;
				// no conversion happens here.
				values.put(CallLog.Calls.DURATION, ch.getDuration());
			}

			// 未読がつけられているかどうかが入力されている場合、通話履歴に設定する
			if (ch.isNew() != null) {
				// The Boolean goes straight into ContentValues; on load, any nonzero stored value
				// is read back as true.
				values.put(CallLog.Calls.NEW, ch.isNew());
			}

			// 通話者の電話番号が入力されている場合、通話履歴に設定する
			if (ch.getNumber() != null) {
				values.put(CallLog.Calls.NUMBER, ch.getNumber());
			}

			// 通話タイプが入力されている場合、通話履歴に設定する
			if (ch.getType() != null) {
				// As with the number type, a call type outside the three cases adds no TYPE
				// column.
				switch (ch.getType()) {
				case INCOMING:
					values.put(CallLog.Calls.TYPE,
							CallLog.Calls.INCOMING_TYPE);
					break;
				case OUTGOING:
					values.put(CallLog.Calls.TYPE,
							CallLog.Calls.OUTGOING_TYPE);
					break;
				case MISSED:
					values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
					break;
				}
			}

			// An SQLException stops the loop and is rethrown unchecked with its cause; entries
			// already inserted are not removed by this method.
			try {
				mContentResolver.insert(CallLog.Calls.CONTENT_URI, values);
			} catch (SQLException e) {
				SdkLog.e(TAG, "SQLException.");
				throw new UnsupportedOperationException(e);
			}
		}
	}

}
