package jp.co.telvezo.bizagent.entity.event;

import android.content.ContentValues;
import android.content.Context;

import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.database.AgentLogCursorFetcher;
import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.commandsetting.CommandEvent;
import jp.co.telvezo.bizagent.webapi.commandsetting.CommandEventProperty;
import jp.co.telvezo.bizagent.webapi.commandsetting.CommandEventSequence;

/**
 * コマンド設定ログテーブルのDB操作
 */
public class CommandSettingLogTable {

	/**
	 * アップロードをしていない成否ログのプロパティ一覧を取得する
	 * @param context コンテキスト
	 * @return 成否ログのプロパティ一覧
	 */
	public static List<CommandEventProperty> getUploadStateProperties(Context context) {
		// Returns null, not an empty list, when context is null.
		return ComandLogTableQuery.getUploadStateProperties(context);
	}

	/**
	 * 成功ログを作成する
	 * @param context コンテキスト
	 * @param identifier コマンドリクエスト識別子
	 * @return true:成功 false:失敗
	 */
	public static boolean createCommandLogSucceeded(Context context,String identifier) {
		return ComandLogTableQuery.createCommandLog(context,
				AgentLogColumns.CommandResult.Reason.SUCCEEDED,identifier);
	}

	/**
	 * 失敗ログを作成する
	 * @param context コンテキスト
	 * @param identifier コマンドリクエスト識別子
	 * @return true:成功 false:失敗
	 */
	public static boolean createCommandLogFailed(Context context,String identifier) {
		return ComandLogTableQuery.createCommandLog(context,
				AgentLogColumns.CommandResult.Reason.FAILED,identifier);
	}


	/**
	 * 実行成否のログを生成
	 * @param dateTimeMillis 時間
	 * @param reason 理由
	 * @param identifier コマンドリクエスト識別子
	 * @return イベントプロパティ
	 */
	public static CommandEventProperty convertEventProperty(
			long dateTimeMillis, int reason,String identifier) {
		CommandEventProperty eventProperty = new CommandEventProperty();
		eventProperty.setDate(new Date(dateTimeMillis));
		CommandEvent.CommandResult data = new CommandEvent.CommandResult();
		// Only SUCCEEDED is a success. Every other stored reason, including FAILED, is reported as
		// a failed result.
		data.setResult(reason == AgentLogColumns.CommandResult.Reason.SUCCEEDED);
		data.setIdentifier(identifier);
		eventProperty.setCommandResult(data);
		return eventProperty;
	}

	/**
	 * コマンド成否テーブルのクエリリクエスト管理コマンド
	 */
	private static final class ComandLogTableQuery {

		public static final List<CommandEventProperty> getUploadStateProperties(
				Context context) {
			List<CommandEventProperty> result = null;
			if (context != null) {
				CursorFetcher<CommandEventProperty> fetcher = new ComandLogCursorFetcher(context);
				// Reads only rows in State.STATE_UPLOAD. Projection and sort order are left null.
				fetcher.executeQuery(null, SELECTION_STATE, SELECTION_ARGS_STATE_UPLOAD, null);
				result = fetcher.fetchAll();
				// The fetcher is closed only after fetchAll has copied the rows into the list.
				fetcher.close();
			}
			return result;
		}

		public static final boolean createCommandLog(Context context,int reason,String identifier) {
			ContentValues values = new ContentValues();
			// The timestamp is taken at insert time in epoch milliseconds. convertEventProperty
			// turns it back into a Date when the row is read.
			values.put("date", System.currentTimeMillis());
			values.put("reason", reason);
			values.put("identifier", identifier);
			// True only when the provider insert returns a non-null result.
			return AgentLogProvider.insertAgentLog(context,AgentLogProvider.COMMAND_LOG_URI(context),
					values) != null ? true : false;
		}

		/**
		 * SELECT引数 - アップロードする状態のデータのみ取得
		 */
		private static final String[] SELECTION_ARGS_STATE_UPLOAD = {
				String.valueOf(AgentLogColumns.State.STATE_UPLOAD)
		};

		/**
		 * SELECTION - ログ状態
		 */
		private static final String SELECTION_STATE = "state = ?";
	}

	private static class ComandLogCursorFetcher extends AgentLogCursorFetcher<CommandEventProperty,
			CommandEventSequence> {

		public ComandLogCursorFetcher(Context context) {
			super(context, AgentLogProvider.COMMAND_LOG_URI(context));
		}

		@Override
		protected CommandEventProperty getResult() {
			// These column names must match the keys written in createCommandLog, and reason must
			// use the same AgentLogColumns.CommandResult.Reason codes.
			return CommandSettingLogTable.convertEventProperty(getLong("date"),
					getInt("reason"),
					getString("identifier"));
		}
	}
}
