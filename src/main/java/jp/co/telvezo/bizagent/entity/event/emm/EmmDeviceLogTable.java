/*
 * Reads every row of the EMM device event log, either as a list of _id values or as device event
 * properties. Both paths query EMM_DEVICE_EVENT_LOG_URI with NO_LIMIT and walk the cursor by
 * position. Only getEmmEventDeviceLog changes stored data: it marks the rows it converted as
 * STATE_UPLOAD. getEmmEventDeviceLogIdList leaves the state as it is.
 */
package jp.co.telvezo.bizagent.entity.event.emm;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.event.emm.EmmDeviceEventProperty;
import jp.co.telvezo.bizagent.webapi.event.emm.EmmDeviceEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.optimallib.android.database.CursorHelper;

/**
 * EMMのデバイスイベントログテーブルのDB操作
 */
public class EmmDeviceLogTable {

	/**
	 * EMMデバイスログのIDリストを取得する
	 * @param context
	 * @return EMMデバイスログリスト
	 */
	public static List<String> getEmmEventDeviceLogIdList(Context context) {
		return TableQuery.getEmmEventDeviceIdList(context);
	}
	
	/**
	 * EMMデバイスログリストを取得する
	 * @param context
	 * @return EMMデバイスログ配列
	 */
	public static AgentProperty[] getEmmEventDeviceLog(Context context) {
		return TableQuery.getEmmEventDeviceLog(context);
	}


	/**
	 * クエリリクエスト管理コマンド
	 */
	private static class TableQuery {

		/**
		 * データベース上の行数無制限（全ログ取得用）を示す定数
		 */
		private static final int NO_LIMIT = -1;

		/**
		 * ログのIDを全て取得する
		 */
		private static List<String> getEmmEventDeviceIdList(Context context) {
			Uri uri = AgentLogProvider.EMM_DEVICE_EVENT_LOG_URI(context);
			List<String> identifierList = null;
			// NO_LIMIT asks for every row.
			Cursor cursor = AgentLogProvider.getAgentLog(context, uri, null, NO_LIMIT);
			// A null cursor leaves identifierList null, so the caller gets null rather than an
			// empty list.
			if (cursor != null) {
				try {
					int maxRow = cursor.getCount();
					int index = cursor.getColumnIndex("_id");
					// The list is presized to the row count. With zero rows the loop does not run
					// and an empty list is returned.
					identifierList = new ArrayList<String>(maxRow);
					for (int i = 0; i < maxRow; i++) {
						cursor.moveToPosition(i);
						identifierList.add(cursor.getString(index));
					}
				} finally {
					// The cursor is closed in finally, so it is released even if reading a row
					// throws.
					cursor.close();
				}
			}
			return identifierList;
		}
		
		/**
		 * ログ情報を全て取得する
		 */
		private static AgentProperty[] getEmmEventDeviceLog(Context context) {
			// イベントログクエリ
			ArrayList<AgentProperty> eventPropertyList = new ArrayList<AgentProperty>();
			
			// イベントログリストのセット
			EventSequence eventSequence = new EmmDeviceEventSequence();
			Uri uri = AgentLogProvider.EMM_DEVICE_EVENT_LOG_URI(context);
			// With a null cursor, nothing is read or updated, and an empty array is returned.
			Cursor cursor = AgentLogProvider.getAgentLog(context, uri, null, NO_LIMIT);
			if (cursor != null) {
				try {
					int maxRow = cursor.getCount();
					int index = cursor.getColumnIndex("_id");
					List<String> identifierList = new ArrayList<String>(cursor.getCount());
					for (int i = 0; i < maxRow; i++) {
						cursor.moveToPosition(i);
						String identifier = cursor.getString(index);
						long dateTimeMillis = CursorHelper.getLong(cursor, "date");
						// デバイスIDの取得
						String androidId = CursorHelper.getString(cursor, "android_id");
						// Only rows whose property is non-null have their _id queued, so the state
						// update covers exactly the rows added to the sequence.
						EventProperty property = convertEventProperty(dateTimeMillis, androidId);
						if (property != null) {
							eventSequence.addEventProperty(property);
							identifierList.add(identifier);
						}
					}
					// Rows are marked with STATE_UPLOAD, as in the other log tables, while the
					// cursor is still open. The update is skipped when no
					// row was read.
					if (!identifierList.isEmpty()) {
						// 取得したログをアップロード状態にする
						AgentLogProvider.updateAgentLogState(context,
								AgentLogProvider.EMM_DEVICE_EVENT_LOG_URI(context),
								identifierList, AgentLogColumns.State.STATE_UPLOAD);
					}
				} finally {
					cursor.close();
				}
				// The properties are taken from the sequence after the cursor is closed.
				eventPropertyList.addAll(eventSequence.getAgentProperty());
			}
			// The array is sized to the list, so zero rows give an empty array.
			return eventPropertyList
					.toArray(new AgentProperty[eventPropertyList.size()]);
		}

		/**
		 * デバイスイベントのログを生成
		 * @param dateTimeMillis 時間
		 * @param androidId Android ID
		 * @return イベントプロパティ
		 */
		private static EventProperty convertEventProperty(
				long dateTimeMillis, String androidId) {
			// Each call builds a new property holding the row's date and its android_id value as
			// read from the cursor.
			EmmDeviceEventProperty eventProperty = new EmmDeviceEventProperty();
			eventProperty.setDate(new Date(dateTimeMillis));
			eventProperty.setAndroidId(androidId);
			return eventProperty;
		}
	}
}
