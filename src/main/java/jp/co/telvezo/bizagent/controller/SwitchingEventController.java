/*
 * Records migration failures as log rows that hold the time and a migration version, and reads
 * them back as a SwitchingEventSequence for upload. createMigrationFailureLog inserts a row.
 * getSwitchingEventLog reads up to the sequence's maximum size, turns each row with a non-negative
 * version into a failure event, and marks only those rows with the upload state.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.event.migration.SwitchingEvent;
import jp.co.telvezo.bizagent.webapi.event.migration.SwitchingEventProperty;
import jp.co.telvezo.bizagent.webapi.event.migration.SwitchingEventSequence;

public class SwitchingEventController {

	/**
	 * Log URI resolved for this context, shared by the read and write methods.
	 */
	private final Uri SWITCHING_EVENT_LOG_URI;
	private Context context;

	public SwitchingEventController(Context context) {
		this.context = context;
		this.SWITCHING_EVENT_LOG_URI = AgentLogProvider.SWITCHING_EVENT_LOG_URI(context);
	}

	/**
	 * 移行イベントログを取得する
	 * @return
	 */
	public SwitchingEventSequence getSwitchingEventLog() {
		SwitchingEventSequence eventSequence = new SwitchingEventSequence();
		Cursor cursor = null;
		try {
			// The cursor is opened inside the try block so that the finally clause closes it even
			// if iterating or marking fails.
			cursor = AgentLogProvider.getAgentLog(context, SWITCHING_EVENT_LOG_URI, null, eventSequence.getMaxSize());

			if (cursor != null && cursor.moveToFirst()) {
				List<String> idList = new ArrayList<String>(cursor.getCount());
				int idIndex = cursor.getColumnIndex("_id");
				int dateIndex = cursor.getColumnIndex("date");
				int migrationVersionIndex = cursor.getColumnIndex("migration_version");
				do {
					String id = cursor.getString(idIndex);
					long dateInMills = cursor.getLong(dateIndex);
					int migrationVersion = cursor.getInt(migrationVersionIndex);

					// Rows with a negative version produce no event and are left unmarked, but
					// they still take up part of the maximum row count of this read.
					if (migrationVersion >= 0) {
						SwitchingEvent switchingEvent = new SwitchingEvent();
						// 移行 失敗
						switchingEvent.setSwitchingFail(migrationVersion);

						SwitchingEventProperty switchingEventProperty = new SwitchingEventProperty();
						switchingEventProperty.setDate(new Date(dateInMills));
						switchingEventProperty.setValue(switchingEvent);

						eventSequence.addEventProperty(switchingEventProperty);

						idList.add(id);
					}
				} while (cursor.moveToNext());

				// Only rows added to the sequence are marked as sent.
				if (!idList.isEmpty()) {
					AgentLogProvider.updateAgentLogState(context, SWITCHING_EVENT_LOG_URI, idList, AgentLogColumns.State.STATE_UPLOAD);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return eventSequence;
	}

	/**
	 * 移行失敗ログを作成する
	 * @param migrationedVersion
	 */
	public void createMigrationFailureLog(int migrationedVersion) {
		// The time is stored in milliseconds, and getSwitchingEventLog converts it back to a Date.
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		values.put("migration_version", migrationedVersion);

		AgentLogProvider.insertAgentLog(context, SWITCHING_EVENT_LOG_URI, values);
	}

}
