/*
 * Backs up device state to a SmartBackupApi server and restores it from there, and records the
 * outcomes in a log provider. A snapshot gathers system settings, secure settings, Wi-Fi, contacts
 * when permitted, and bookmarks, including bookmarks that GuestApplications supplies. autoBackup
 * sends a snapshot only when the server's sequence number is greater than the value kept in the
 * "auto_backup_sequence" preference, and it stores the new number only after a restore code comes
 * back. manualRestore fetches a snapshot by restore code and applies each non-empty part through
 * its controller. writeBackupLog stores results, and getSmartBackupLog turns the stored rows into
 * an event sequence and marks those rows as uploaded.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.backup.SmartBackupResult;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.GuestApplications;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.BookmarksContent;
import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.SecureSettingContent;
import jp.co.telvezo.bizagent.webapi.SystemSettingContent;
import jp.co.telvezo.bizagent.webapi.WifiSettingContent;
import jp.co.telvezo.bizagent.webapi.contact.ContactsContent;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.SmartBackupEvent;
import jp.co.telvezo.bizagent.webapi.setting.SmartBackupEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.SmartBackupEventSequence;
import jp.co.telvezo.bizagent.webapi.smartbackup.AndroidSnapshot;
import jp.co.telvezo.bizagent.webapi.smartbackup.GetAndroidSnapshotParam;
import jp.co.telvezo.bizagent.webapi.smartbackup.GetAndroidSnapshotResult;
import jp.co.telvezo.bizagent.webapi.smartbackup.PutAndroidSnapshotParam;
import jp.co.telvezo.bizagent.webapi.smartbackup.PutAndroidSnapshotParam.BackupType;
import jp.co.telvezo.bizagent.webapi.smartbackup.PutAndroidSnapshotResult;
import jp.co.telvezo.bizagent.webapi.smartbackup.SmartBackupApi;
import jp.co.telvezo.bizagent.webapi.smartbackup.SmartBackupSetting;

public class SmartBackupController {

	/**
	 * Log URI resolved for this context; both writeBackupLog and getSmartBackupLog use it.
	 */
	private final Uri SMART_BACKUP_LOG_URI;
	private Context context;

	/**
	 * Used by getSnapshot to decide whether contacts go into the snapshot. applyFromSnapshot
	 * builds its own instance for the same check.
	 */
	private final AgentPermissionController mAgentPermissionController;

	public SmartBackupController(Context context) {
		this.context = context;
		this.SMART_BACKUP_LOG_URI = AgentLogProvider.SMART_BACKUP_LOG_URI(context);

		mAgentPermissionController = new AgentPermissionController(context);
	}

	/**
	 * 自動バックアップ.
	 * @param smartBackupApi
	 * @param smartBackupSetting
	 * @return
	 */
	public SmartBackupResult autoBackup(SmartBackupApi smartBackupApi, SmartBackupSetting smartBackupSetting) {
		// Stays null when no new auto backup is needed. This is distinct from a FAILED result, and
		// writeBackupLog logs nothing for null.
		SmartBackupResult backupResultObject = null;
		try {
			if (isNeedNewAutoBackup(smartBackupSetting)) {
				backupResultObject = new SmartBackupResult();
				BackupType backupType = new BackupType();
				backupType.setAuto(Boolean.TRUE);
				Integer autoBackupSequence = smartBackupSetting.getAutoBackupSequence();
				if (autoBackupSequence != null) {
					PutAndroidSnapshotResult result = sendSnapshot(smartBackupApi, makePutSnapshotParam(backupType, autoBackupSequence));
					// With no response or no restore code, the result keeps its default, FAILED.
					// The sequence is not stored either, so the next call tries again.
					if (result != null) {
						String restoreCode = result.getRestoreCode();
						if (restoreCode != null) {
							AgentUtil.sendWriteSharedPreferencesIntent(context,
									Collections.singletonMap("auto_backup_sequence", autoBackupSequence));
							backupResultObject.setResult(AgentLogColumns.SmartBackup.Result.SUCCEEDED);
							backupResultObject.setRestorecCode(restoreCode);
						}
					}
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return backupResultObject;
	}

	/**
	 * 手動バックアップ.
	 * @param smartBackupApi
	 * @return
	 */
	public SmartBackupResult manualBackup(SmartBackupApi smartBackupApi) {
		SmartBackupResult backupResultObject = new SmartBackupResult();
		BackupType backupType = new BackupType();
		backupType.setManual(Boolean.TRUE);
		PutAndroidSnapshotResult result = sendSnapshot(smartBackupApi, makePutSnapshotParam(backupType, null));
		// Unlike autoBackup, any non-null response counts as success, even if its restore code is
		// null.
		if (result != null) {
			backupResultObject.setRestorecCode(result.getRestoreCode());
			backupResultObject.setResult(AgentLogColumns.SmartBackup.Result.SUCCEEDED);
		} else {
			backupResultObject.setResult(AgentLogColumns.SmartBackup.Result.FAILED);
		}
		return backupResultObject;
	}

	/**
	 * 手動で復元.
	 * @param smartBackupApi
	 * @param restorecCode
	 * @return
	 */
	public SmartBackupResult manualRestore(SmartBackupApi smartBackupApi, String restorecCode) {
		SmartBackupResult restoreResultObject = new SmartBackupResult();
		// The code is set before any network call, so the restore log entry records it even when
		// the fetch fails.
		restoreResultObject.setRestorecCode(restorecCode);
		// A null code or a null response leaves the result at the default of SmartBackupResult.
		// Only a response that has no snapshot is marked NO_CONTENTS.
		if (restorecCode != null) {
			GetAndroidSnapshotResult result = receiveSnapshot(smartBackupApi, makeGetSnapshotParam(restorecCode));
			if (result != null) {
				AndroidSnapshot snapshot = result.getSnapshot();
				if (snapshot != null) {
					if (applyFromSnapshot(snapshot)) {
						restoreResultObject.setResult(AgentLogColumns.SmartBackup.Result.SUCCEEDED);
					} else {
						restoreResultObject.setResult(AgentLogColumns.SmartBackup.Result.FAILED);
					}
				} else {
					restoreResultObject.setResult(AgentLogColumns.SmartBackup.Result.NO_CONTENTS);
				}
			}
		}
		return restoreResultObject;
	}

	/**
	 * 新しい自動バックアップが必要か否か.
	 * @param smartBackupSetting
	 * @return
	 */
	public boolean isNeedNewAutoBackup(SmartBackupSetting smartBackupSetting) {
		boolean isAutoBackupSequenceValid = false;
		if (smartBackupSetting != null) {
			if (Boolean.TRUE.equals(smartBackupSetting.getEnabled())) {
				Integer autoBackupSequence = smartBackupSetting.getAutoBackupSequence();
				if (autoBackupSequence != null) {
					// If no sequence is stored, the comparison uses 0. Example: server sequence 5
					// against stored 4 gives true; against stored 5 it gives false. With nothing
					// stored, any positive sequence triggers a backup and 0 or below never does.
					if (autoBackupSequence > AgentUtil.readPreferencesInt(context, "auto_backup_sequence", 0)) {
						isAutoBackupSequenceValid = true;
					}
				}
			}
		}
		return isAutoBackupSequenceValid;
	}

	/**
	 * スナップショットの取得コマンドを作成する.
	 * @param restoreCode
	 * @return
	 */
	private GetAndroidSnapshotParam makeGetSnapshotParam(String restoreCode) {
		GetAndroidSnapshotParam getAndroidSnapshot = new GetAndroidSnapshotParam();
		getAndroidSnapshot.setRestoreCode(restoreCode);
		return getAndroidSnapshot;
	}

	/**
	 * スナップショットの保存コマンドを作成する.
	 * @param backupType
	 * @param autoBackupSequence
	 * @return
	 */
	private PutAndroidSnapshotParam makePutSnapshotParam(BackupType backupType, Integer autoBackupSequence) {
		PutAndroidSnapshotParam putAndroidSnapshot = new PutAndroidSnapshotParam();
		putAndroidSnapshot.setBackupType(backupType);
		putAndroidSnapshot.setAutoBackupSequence(autoBackupSequence);
		// The device is read here, while the parameter is built and before any network call, so
		// the snapshot reflects the state at this moment.
		putAndroidSnapshot.setSnapshot(getSnapshot());
		return putAndroidSnapshot;
	}

	/**
	 * スナップショットを取得する.<br>
	 * 取得するものは以下の通り<br>
	 * システム設定 セキュア設定 Wi-Fi設定 連絡先 ブックマーク
	 * @return スナップショット
	 */
	private AndroidSnapshot getSnapshot() {
		AndroidSnapshot snapshot = new AndroidSnapshot();
		GuestApplications guestApplications = GuestApplications.getInstance();

		SystemSettingController systemSettingController = new SystemSettingController(context);
		snapshot.setSystemSettingContent(systemSettingController.backup());

		SecureSettingController secureSettingController = new SecureSettingController(context);
		snapshot.setSecureSettingContent(secureSettingController.backup());

		WifiSettingController wifiSettingController = new WifiSettingController(context);
		snapshot.setWifiSettingContent(wifiSettingController.backup());

		// Without contact permission the contact content is simply left unset in the snapshot.
		if (mAgentPermissionController.checkContactPermission()) {
			ContactsController contactsController = new ContactsController(context);
			snapshot.setContactcContent(contactsController.backup());
		}

		BookmarksController bookmarksContoller = new BookmarksController(context);
		BookmarksContent bookmarksContent = bookmarksContoller.backup();
		// 他のアプリケーションから登録したブックマークをバックアップにのせる
		for (Map<String, Object> map : guestApplications.backup(context, "bookmarks_content")) {
			BookmarksContent otherApplicationBookmarcksContent = new BookmarksContent(map);
			bookmarksContent.addAllBookmarks(otherApplicationBookmarcksContent.getBookmarks());
		}
		snapshot.setBookmarksContent(bookmarksContent);

		return snapshot;
	}

	/**
	 * スナップショットを復元する.
	 * @param snapshot
	 * @return
	 */
	private boolean applyFromSnapshot(AndroidSnapshot snapshot) {
		// Only the Wi-Fi, contacts and bookmarks restores affect this flag. The system and secure
		// setting restores return no result and cannot make it false.
		boolean isSuccessful = true;
		GuestApplications guestApplications = GuestApplications.getInstance();
		SystemSettingContent systemSettingContent = snapshot.getSystemSettingContent();
		if (isExistContent(systemSettingContent)) {
			SystemSettingController systemSettingController = new SystemSettingController(context);
			systemSettingController.restore(systemSettingContent);
		}
		SecureSettingContent secureSettingContent = snapshot.getSecureSettingContent();
		if (isExistContent(secureSettingContent)) {
			SecureSettingController secureSettingController = new SecureSettingController(context);
			secureSettingController.restore(secureSettingContent);
		}
		WifiSettingContent wifiSettingContent = snapshot.getWifiSettingContent();
		if (isExistContent(wifiSettingContent)) {
			WifiSettingController wifiSettingController = new WifiSettingController(context);
			// A plain assignment is enough because the flag is still true at this point, and later
			// steps combine with &=.
			isSuccessful = wifiSettingController.restore(wifiSettingContent).isResult();
		}

		ContactsContent contactsContent = snapshot.getContactcContent();
		if (isExistContent(contactsContent)) {
			ContactsController contactsController = new ContactsController(context);
			// If contacts are unavailable or not permitted they are skipped, and the skip does not
			// count as a failure.
			if (contactsController.isAvailable()) {
				AgentPermissionController agentPermissionController = new AgentPermissionController(context);
				if (agentPermissionController.checkContactPermission()) {
					isSuccessful &= contactsController.restore(contactsContent).isResult();
				}
			}
		}
		BookmarksContent bookmarksContent = snapshot.getBookmarksContent();
		if (isExistContent(bookmarksContent)) {
			BookmarksController bookmarksController = new BookmarksController(context);
			isSuccessful &= bookmarksController.restore(bookmarksContent).isResult();
			// 他のアプリケーションへのブックマーク復元
			isSuccessful &= guestApplications.restore(context, "bookmarks_content", bookmarksContent.toDataMap());
		}

		return isSuccessful;
	}

	/**
	 * コンテンツが存在するか否か.
	 * @param content コンテンツ
	 * @return true：存在する false：存在しない
	 */
	private boolean isExistContent(IDataMapper content) {
		// A content whose data map is empty is treated the same as a null one, so that part is not
		// restored.
		return content != null && !content.toDataMap().isEmpty();
	}

	/**
	 * スナップショットを受信する.
	 * @param smartBackupApi
	 * @param getAndroidSnapshot
	 * @return
	 */
	private GetAndroidSnapshotResult receiveSnapshot(SmartBackupApi smartBackupApi, GetAndroidSnapshotParam getAndroidSnapshot) {
		return smartBackupApi.getAndroidSnapshot(getAgentCredential(), getAndroidSnapshot);
	}

	/**
	 * スナップショットを送信する.
	 * @param smartBackupApi
	 * @param putAndroidSnapshotParam
	 * @return
	 */
	private PutAndroidSnapshotResult sendSnapshot(SmartBackupApi smartBackupApi, PutAndroidSnapshotParam putAndroidSnapshotParam) {
		return smartBackupApi.putAndroidSnapshot(getAgentCredential(), putAndroidSnapshotParam);
	}

	/**
	 * Both IDs are read from preferences on every call, so a change to either takes effect with
	 * the next request.
	 */
	private final AgentCredential getAgentCredential() {
		String companyGuid = AgentUtil.readPreferencesString(context, "company_guid");
		String agentGuid = AgentUtil.readPreferencesString(context, "agent_guid");
		return new AgentCredential(companyGuid, agentGuid);
	}

	/**
	 * スマートバックアップのログを書き込む.
	 * kind: AgentLogColumns.SmartBackup.Kind
	 * @param backupResult
	 * @param kind
	 */
	public void writeBackupLog(SmartBackupResult backupResult, int kind) {
		// A null result comes from an autoBackup that found no new backup to make, so there is
		// nothing to log.
		if (backupResult == null) {
			return;
		}
		switch (kind) {
		// Backup rows are written only on failure and carry no restore code. Restore rows are
		// always written, with their code.
		case AgentLogColumns.SmartBackup.Kind.AUTO_BACKUP:
		case AgentLogColumns.SmartBackup.Kind.MANUAL_BACKUP:
			// バックアップは失敗時のみ記録する
			if (backupResult.getResult() == AgentLogColumns.SmartBackup.Result.FAILED) {
				ContentValues values = new ContentValues();
				values.put("date", System.currentTimeMillis());
				values.put("kind", kind);
				values.put("result", backupResult.getResult());

				AgentLogProvider.insertAgentLog(context, SMART_BACKUP_LOG_URI, values);
			}
			break;
		case AgentLogColumns.SmartBackup.Kind.MANUAL_RESTORE:
			ContentValues values = new ContentValues();
			values.put("date", System.currentTimeMillis());
			values.put("kind", kind);
			values.put("result", backupResult.getResult());
			values.put("restore_code", backupResult.getRestoreCode());

			AgentLogProvider.insertAgentLog(context, SMART_BACKUP_LOG_URI, values);
			break;
		}
	}

	/**
	 * スマートバックアップのログを取得する.
	 * @return
	 */
	public EventSequence getSmartBackupLog() {
		SmartBackupEventSequence eventSequence = new SmartBackupEventSequence();
		// Reads at most getMaxSize() rows, so a larger backlog is returned over several calls.
		Cursor cursor = AgentLogProvider.getAgentLog(context, SMART_BACKUP_LOG_URI, null, eventSequence.getMaxSize());

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					List<String> idList = new ArrayList<String>(cursor.getCount());
					int idIndex = cursor.getColumnIndex("_id");
					int dateIndex = cursor.getColumnIndex("date");
					int kindIndex = cursor.getColumnIndex("kind");
					int resultIndex = cursor.getColumnIndex("result");
					int restoreCodeIndex = cursor.getColumnIndex("restore_code");
					do {
						String id = cursor.getString(idIndex);
						// The value is the millisecond time that writeBackupLog stored.
						Date date = new Date(cursor.getLong(dateIndex));
						int kind = cursor.getInt(kindIndex);
						int result = cursor.getInt(resultIndex);
						String restoreCode = cursor.getString(restoreCodeIndex);

						SmartBackupEventProperty smartBackupEventProperty = new SmartBackupEventProperty();
						smartBackupEventProperty.setDate(date);
						// Any other kind still yields a property that carries only the date.
						switch (kind) {
						case AgentLogColumns.SmartBackup.Kind.AUTO_BACKUP:
							// Backups are logged only on failure, so rows of this kind normally
							// set the flag to true.
							smartBackupEventProperty.setAutoBackupFailure(result == AgentLogColumns.SmartBackup.Result.FAILED);
							break;
						case AgentLogColumns.SmartBackup.Kind.MANUAL_BACKUP:
							smartBackupEventProperty.setManualBackupFailure(result == AgentLogColumns.SmartBackup.Result.FAILED);
							break;
						case AgentLogColumns.SmartBackup.Kind.MANUAL_RESTORE:
							// Any restore result other than SUCCEEDED, including NO_CONTENTS for
							// no snapshot, is reported as a failure.
							switch (result) {
							case AgentLogColumns.SmartBackup.Result.SUCCEEDED:
								SmartBackupEvent.ManualRestorationSuccess manualRestorationSuccess = new SmartBackupEvent.ManualRestorationSuccess();
								manualRestorationSuccess.setRestoreCode(restoreCode);
								smartBackupEventProperty.setManualRestorationSuccess(manualRestorationSuccess);
								break;
							default:
								SmartBackupEvent.ManualRestorationFailure manualRestorationFailure = new SmartBackupEvent.ManualRestorationFailure();
								manualRestorationFailure.setRestoreCode(restoreCode);
								smartBackupEventProperty.setManualRestorationFailure(manualRestorationFailure);
								break;
							}
							break;
						}

						eventSequence.addEventProperty(smartBackupEventProperty);
						idList.add(id);
					} while (cursor.moveToNext());

					// Rows are marked as sent within this call, whatever the caller later does
					// with the returned sequence.
					if (!idList.isEmpty()) {
						AgentLogProvider.updateAgentLogState(context, SMART_BACKUP_LOG_URI, idList, AgentLogColumns.State.STATE_UPLOAD);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return eventSequence;
	}

}
