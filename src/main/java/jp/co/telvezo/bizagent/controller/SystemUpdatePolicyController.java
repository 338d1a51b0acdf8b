/*
 * Applies a system update policy through DeviceOwnerController and reports the logged policy
 * events. applySecuritySetting returns a result object whose flags tell a failed apply apart from
 * a device that is not device owner. getSystemUpdatePolicyLog reads logged rows and looks up each
 * row's reason in a second table. It turns each row into an event, then marks the rows it read
 * with the upload state.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.SystemUpdatePolicyEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.SystemUpdatePolicyEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.SystemUpdatePolicySetting;

public class SystemUpdatePolicyController {
	private final Context context;
	private final DeviceOwnerController deviceOwnerController;


	/**
	 * Only the controller creates instances and sets the not-device-owner flag, because both the
	 * constructor and that setter are private.
	 */
	public static class SystemUpdatePolicySettingApplyResult {
		private boolean result = false;
		private boolean isNotDeviceOwner = false;

		private SystemUpdatePolicySettingApplyResult() {
		}

		public boolean isResult() {
			return result;
		}
		public void setResult(boolean result) {
			this.result = result;
		}
		public boolean isNotDeviceOwner() {
			return isNotDeviceOwner;
		}
		private void setNotDeviceOwner(boolean notDeviceOwner) {
			isNotDeviceOwner = notDeviceOwner;
		}
	}

	public SystemUpdatePolicyController(Context context) {
		this.context = context;
		this.deviceOwnerController = new DeviceOwnerController(context);
	}

	/**
	 * A null setting returns both flags false, the same as a failed apply; the not-device-owner
	 * flag is set only when the device-owner check fails.
	 */
	public SystemUpdatePolicySettingApplyResult applySecuritySetting(SystemUpdatePolicySetting setting) {
		SystemUpdatePolicySettingApplyResult result = new SystemUpdatePolicySettingApplyResult();
		if (setting == null) {
			return result;
		}
		if (this.deviceOwnerController.isDeviceOwner()) {
			// deviceオーナーの場合のみ有効
			result.setResult(this.deviceOwnerController.setSystemUpdatePolicy(setting));
		} else {
			result.setResult(false);
			result.setNotDeviceOwner(true);
		}
		return result;
	}

	/**
	 *  システムアップデートポリシ設定のログを返す
	 */
	public EventSequence getSystemUpdatePolicyLog() {
		// Reads at most eventSequence.getMaxSize() rows for the sequence key. Each row becomes one
		// event with a single flag: not-device-owner when its reason says so, whatever apply
		// holds; otherwise saved or not saved.
		SystemUpdatePolicyEventSequence eventSequence = new SystemUpdatePolicyEventSequence();
		Uri uri = AgentLogProvider.SETTING_LOG_URI(context);
		Cursor cursor = AgentLogProvider.getSettingLog(context, uri, null, eventSequence.getMaxSize(), eventSequence.getKey());
		if (cursor != null) {
			if (cursor.moveToFirst()){

				String deliverId;
				Date date;
				int apply;
				int reason;

				List<String> ids = new ArrayList<String>(cursor.getCount());
				int colId = cursor.getColumnIndex("_id");
				int colDate = cursor.getColumnIndex("date");
				int colApply = cursor.getColumnIndex("apply");

				do {
					deliverId = cursor.getString(colId);
					date = new Date(cursor.getLong(colDate));
					apply = cursor.getInt(colApply);
					// Runs one extra query per row to fetch its reason.
					reason = getSettingLogReason(deliverId);

					SystemUpdatePolicyEventProperty event = new SystemUpdatePolicyEventProperty();
					event.setDate(date);

					// apply 2: 設定保存済み
					if (reason == AgentLogColumns.SystemUpdatePolicySetting.Reason.NOT_DEVICE_OWNER) {
						event.setNotDeviceOwner(true);
					} else if(apply == 2) {
						event.setSaveSetting(true);
					} else {
						event.setCannotSaveSetting(true);
					}

					ids.add(deliverId);
					eventSequence.addEventProperty(event);
				}while(cursor.moveToNext());

				// All rows read are moved to STATE_UPLOAD in one update, after every row has been
				// turned into an event.
				if (!ids.isEmpty()) {
					AgentLogProvider.updateAgentLogState(context, uri, ids, AgentLogColumns.State.STATE_UPLOAD);
				}
			}
			cursor.close();
		}
		return eventSequence;
	}

	/**
	 * Returns NOT_SET when no reason row exists; only the first matching row is read.
	 */
	private int getSettingLogReason(String deliverId) {
		int reason = AgentLogColumns.SystemUpdatePolicySetting.Reason.NOT_SET;

		Uri uri = AgentLogProvider.SETTING_LOG_REASON_URI(context);
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, null, "parent_id = ?", new String[] { deliverId}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int clolReason = cursor.getColumnIndex("reason");
				reason =cursor.getInt(clolReason);
			}
			cursor.close();
		}
		return reason;
	}
}
