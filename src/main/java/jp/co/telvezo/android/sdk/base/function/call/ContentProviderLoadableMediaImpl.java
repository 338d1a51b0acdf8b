/*
 * Reads the platform call log through a ContentResolver and appends one CallHistory per accepted
 * row to the given list. The list's date bound and sort order become the selection and the sort
 * clause of a single query over all columns. Each row is then converted column by column, and a
 * field stays null when its column is absent or holds NULL. Rows whose number type or call type is
 * not recognised are skipped, and the cursor is closed however the method ends.
 */
package jp.co.telvezo.android.sdk.base.function.call;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * コンテントプロバイダーを用いる通話履歴読み込みメディアの実装です。
 */
class ContentProviderLoadableMediaImpl implements LoadableMedia {

	private static final String TAG = ContentProviderLoadableMediaImpl.class
			.getName();

	private ContentResolver mContentResolver;

	/**
	 * インスタンスを構築します。
	 * 
	 * @param contentResolver コンテントリゾルバ
	 */
	public ContentProviderLoadableMediaImpl(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	@Override
	public void load(CallHistoryList callHistoryList) {
		SdkLog.i(TAG, "ENTER load");

		StringBuffer whereBuf = new StringBuffer();
		// The list must be non-null; CallHistoryListLoader checks this before calling.
		Long dateAfter = callHistoryList.getDateAfter();

		// The bound is appended as a number directly into the selection, with no selection
		// arguments. For example, 5000 yields date > 5000, which is an exclusive bound.
		if (dateAfter != null) {
			whereBuf.append(CallLog.Calls.DATE);
			whereBuf.append(" > ");
			whereBuf.append(dateAfter);
		}

		StringBuffer sortBuf = new StringBuffer();
		CallHistoryList.SortOrder dateSortOrder = callHistoryList.getDateSortOrder();

		// A null order leaves the clause empty, so null is passed to the query and the provider's
		// default order applies.
		if (dateSortOrder != null) {
			if (dateSortOrder.equals(CallHistoryList.SortOrder.ASC)) {
				sortBuf.append(CallLog.Calls.DATE + " ASC");
			} else if (dateSortOrder.equals(CallHistoryList.SortOrder.DESC)) {
				sortBuf.append(CallLog.Calls.DATE + " DESC");
			}
		}

		Cursor c = null;

		try {
			// A null projection asks for every column, and an empty where or sort buffer is sent
			// as null rather than as an empty string.
			c = mContentResolver.query(CallLog.Calls.CONTENT_URI, null,
					whereBuf.length() > 0 ? whereBuf.toString() : null, null,
					sortBuf.length() > 0 ? sortBuf.toString() : null);

			// 通話履歴カーソルが空でないことを確認する
			if (c != null && c.moveToFirst()) {
				// A null cursor, or moveToFirst returning false on an empty result, adds nothing
				// and leaves the list unchanged.
				do {
					CallHistory callHistory = new CallHistory();

					// 通話者名を取得する
					if (c.getColumnIndex(CallLog.Calls.CACHED_NAME) != -1) {
						// getColumnIndex gives -1 when the column is not in the result, and the
						// getString null test then keeps a NULL value from being stored.
						if (c.getString(c
								.getColumnIndex(CallLog.Calls.CACHED_NAME)) != null) {
							callHistory
									.setName(c.getString(c
											.getColumnIndex(CallLog.Calls.CACHED_NAME)));
						}
					}

					// 通話者のカスタムラベルを取得する
					if (c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL) != -1) {
						if (c
								.getString(c
										.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL)) != null) {
							callHistory
									.setLabel(c.getString(c
											.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL)));
						}
					}

					// 通話者の電話番号タイプを取得する
					if (c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE) != -1) {
						// The null test uses getString so that a NULL column leaves the number
						// type unset instead of being read as an integer code.
						if (c
								.getString(c
										.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE)) != null) {
							// These Phone.TYPE_* codes must match the codes written by the
							// call-package ContentProviderSavableMediaImpl, or a saved history will
							// load as a different type.
							switch (c
									.getInt(c
											.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE))) {
							case Phone.TYPE_CUSTOM:
								callHistory.setNumberType(NumberType.CUSTOM);
								break;
							case Phone.TYPE_HOME:
								callHistory.setNumberType(NumberType.HOME);
								break;
							case Phone.TYPE_MOBILE:
								callHistory.setNumberType(NumberType.MOBILE);
								break;
							case Phone.TYPE_WORK:
								callHistory.setNumberType(NumberType.WORK);
								break;
							case Phone.TYPE_FAX_WORK:
								callHistory.setNumberType(NumberType.FAX_WORK);
								break;
							case Phone.TYPE_FAX_HOME:
								callHistory.setNumberType(NumberType.FAX_HOME);
								break;
							case Phone.TYPE_PAGER:
								callHistory.setNumberType(NumberType.PAGER);
								break;
							case Phone.TYPE_OTHER:
								callHistory.setNumberType(NumberType.OTHER);
								break;
							case Phone.TYPE_CALLBACK:
								callHistory.setNumberType(NumberType.CALLBACK);
								break;
							case Phone.TYPE_CAR:
								callHistory.setNumberType(NumberType.CAR);
								break;
							case Phone.TYPE_COMPANY_MAIN:
								callHistory
										.setNumberType(NumberType.COMPANY_MAIN);
								break;
							case Phone.TYPE_ISDN:
								callHistory.setNumberType(NumberType.ISDN);
								break;
							case Phone.TYPE_MAIN:
								callHistory.setNumberType(NumberType.MAIN);
								break;
							case Phone.TYPE_OTHER_FAX:
								callHistory
										.setNumberType(NumberType.OTHER_FAX);
								break;
							case Phone.TYPE_RADIO:
								callHistory.setNumberType(NumberType.RADIO);
								break;
							case Phone.TYPE_TELEX:
								callHistory.setNumberType(NumberType.TELEX);
								break;
							case Phone.TYPE_TTY_TDD:
								callHistory.setNumberType(NumberType.TTY_TTD);
								break;
							case Phone.TYPE_WORK_MOBILE:
								callHistory
										.setNumberType(NumberType.WORK_MOBILE);
								break;
							case Phone.TYPE_WORK_PAGER:
								callHistory
										.setNumberType(NumberType.WORK_PAGER);
								break;
							case Phone.TYPE_ASSISTANT:
								callHistory.setNumberType(NumberType.ASSISTANT);
								break;
							case Phone.TYPE_MMS:
								callHistory.setNumberType(NumberType.MMS);
								break;
							default:
								// 不正な値の場合、この通話履歴はリストに追加しない
								SdkLog.w(TAG, "NumberType is invalid.");
								// Inside a do-while, continue jumps to the moveToNext test. The
								// whole row is therefore dropped before the date, duration and
								// later fields are read, and loading moves on to the next row.
								continue;
							}
						}
					}

					// 通話日時を取得する
					if (c.getColumnIndex(CallLog.Calls.DATE) != -1) {
						if (c.getString(c.getColumnIndex(CallLog.Calls.DATE)) != null) {
							// setDate(long) wraps the millisecond value in a Calendar that uses
							// the default time zone and locale.
							callHistory.setDate(c.getLong(c
									.getColumnIndex(CallLog.Calls.DATE)));
						}
					}

					// 通話時間を取得する
					if (c.getColumnIndex(CallLog.Calls.DURATION) != -1) {
						if (c
								.getString(c
										.getColumnIndex(CallLog.Calls.DURATION)) != null) {
							callHistory.setDuration(c.getLong(c
									.getColumnIndex(CallLog.Calls.DURATION)));
						}
					}

					// 通話が未読かどうかを取得する
					if (c.getColumnIndex(CallLog.Calls.NEW) != -1) {
						if (c.getString(c.getColumnIndex(CallLog.Calls.NEW)) != null) {
							// Any nonzero integer counts as new: 0 gives false, and 1 or 2 give
							// true.
							callHistory
									.setNew(c.getInt(c
											.getColumnIndex(CallLog.Calls.NEW)) == 0 ? false
											: true);
						}
					}

					// 通話者の電話番号を取得する
					if (c.getColumnIndex(CallLog.Calls.NUMBER) != -1) {
						if (c.getString(c
								.getColumnIndex(CallLog.Calls.NUMBER)) != null) {
							callHistory
									.setNumber(c.getString(c
											.getColumnIndex(CallLog.Calls.NUMBER)));
						}
					}

					// 通話タイプを取得する
					if (c.getColumnIndex(CallLog.Calls.TYPE) != -1) {
						if (c.getString(c.getColumnIndex(CallLog.Calls.TYPE)) != null) {
							// Only the three call-type codes are mapped. Any other code drops the
							// row the same way an unknown number type does, even though every
							// other field has already been read.
							switch (c.getInt(c
									.getColumnIndex(CallLog.Calls.TYPE))) {
							case CallLog.Calls.INCOMING_TYPE:
								callHistory.setType(CallType.INCOMING);
								break;
							case CallLog.Calls.OUTGOING_TYPE:
								callHistory.setType(CallType.OUTGOING);
								break;
							case CallLog.Calls.MISSED_TYPE:
								callHistory.setType(CallType.MISSED);
								break;
							default:
								// 不正な値の場合、この通話履歴はリストに追加しない
								SdkLog.w(TAG, "CallType is invalid.");
								continue;
							}
						}
					}

					// 通話履歴情報をリストに追加する
					callHistoryList.addCallHistory(callHistory);
				} while (c.moveToNext());
			}
		} catch (SQLException e) {
			// The SQLException is rethrown as an unchecked UnsupportedOperationException with its
			// cause kept; rows added before the failure stay in the list.
			SdkLog.e(TAG, "SQLException.");
			throw new UnsupportedOperationException(e);
		} finally {
			// The cursor is closed on success, on the rethrown exception and on any other
			// exception; c is set only once query returns.
			if (c != null) {
				c.close();
			}
		}
	}

}
