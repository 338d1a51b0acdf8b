/*
 * Turns a PackageDifferenceEntity into ContentValues and stores it keyed on package name,
 * replacing any row for the same package. Both insert variants, through the inherited path or an
 * explicit ContentProviderClient, need a non-null package name. They try an update first and fall
 * back to delete-then-insert.
 */
package jp.co.telvezo.bizagent.entity.status.packagediff;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.packagediff.PackageDifferenceProvider;

public class PackageDifferenceEntityPutter extends ContentValuesPutter<PackageDifferenceEntity> {

	/**
	 * コンストラクタ
	 */
	public PackageDifferenceEntityPutter(Context context) {
		super(context, PackageDifferenceProvider.PACKAGE_DIFFERENCE_URI(context));
	}

	@Override
	protected ContentValues createValues(PackageDifferenceEntity entity, Object... params) {
		ContentValues values = new ContentValues();
		// A null entity yields empty values.
		if (entity != null) {
			values.put("package_name", entity.getPackageName());
			values.put("application_hash", entity.getApplicationHash());
			values.put("notifying_status", entity.getNotifyingStatus().name());
			// The time is stored as a decimal string, matching the string that
			// PackageDifferenceEntityFetcher hands back to createInstance.
			values.put("updated_at", Long.toString(entity.getUpdatedAt()));
		}
		return values;
	}

	@Override
	public boolean relativeInsert(PackageDifferenceEntity entity, Object... params) {
		String packageName = entity.getPackageName();
		if (packageName != null) {
			// Package name is the key, so a row with a null name is refused with false.
			return setValue("package_name = ?", new String[] { packageName }, entity, params);
		}
		return false;
	}

	public boolean relativeInsert(ContentProviderClient client, PackageDifferenceEntity entity) throws RemoteException {
		String packageName = entity.getPackageName();
		if (packageName != null) {
			return setValue(client, "package_name = ?", new String[] { packageName }, entity);
		}
		return false;
	}

	private boolean setValue(ContentProviderClient client, String whereClause, String[] whereArgs, PackageDifferenceEntity entity) throws RemoteException {
		// 更新にチャレンジ
		int resultId = client.update(mUri, createValues(entity), whereClause, whereArgs);

		// 失敗なら削除して登録し直す
		if (resultId != 1) {
			// Any update count other than one, whether none or several duplicates, clears every
			// matching row before inserting a single fresh one. For example, two rows for a
			// package give a count of 2, both are deleted, and one is inserted. The result then
			// depends only on the insert returning a URI.
			client.delete(mUri, whereClause, whereArgs);
			Uri uri = client.insert(mUri, createValues(entity));
			if (uri != null) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

}
