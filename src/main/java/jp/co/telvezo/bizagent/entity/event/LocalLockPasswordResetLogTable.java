package jp.co.telvezo.bizagent.entity.event;

import android.content.ContentValues;
import android.content.Context;

import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.database.AgentLogCursorFetcher;
import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.event.locallock.LocalLockPasswordResetEventProperty;
import jp.co.telvezo.bizagent.webapi.event.locallock.LocalLockPasswordResetEventSequence;

/**
 * アプリ端末ロックのパスワードリセットログテーブルのDB操作
 */
public class LocalLockPasswordResetLogTable {

	/**
	 * アップロードをしていない成否ログのプロパティ一覧を取得する
	 * @param context コンテキスト
	 * @return 成否ログのプロパティ一覧
	 */
	public static List<LocalLockPasswordResetEventProperty> getUploadStateProperties(Context context) {
		// Returns null, not an empty list, when context is null.
		return LocalLockPasswordResetLogTableQuery.getUploadStateProperties(context);
	}

	/**
	 * Reason codes stored for this table are 2 success, 1 failure, 4 not device owner, 5 token not
	 * active, 6 token not set and 7 token not valid. They must stay in step with the branches in
	 * convertEventProperty.
	 */
	public static boolean createPasswordResetLogSucceeded(Context context, String identifier) {
		return LocalLockPasswordResetLogTableQuery.createPasswordResetLog(context,
				2, identifier);
	}

	public static boolean createPasswordResetLogFailed(Context context, String identifier) {
		return LocalLockPasswordResetLogTableQuery.createPasswordResetLog(context,
				1, identifier);
	}

	public static boolean createPasswordResetLogNotDeviceOwner(Context context, String identifier) {
		return LocalLockPasswordResetLogTableQuery.createPasswordResetLog(context,
				4, identifier);
	}

	public static boolean createPasswordResetLogTokenNotActive(Context context, String identifier) {
		return LocalLockPasswordResetLogTableQuery.createPasswordResetLog(context,
				5, identifier);
	}

	public static boolean createPasswordResetLogTokenNotSet(Context context, String identifier) {
		return LocalLockPasswordResetLogTableQuery.createPasswordResetLog(context,
				6, identifier);
	}

	public static boolean createPasswordResetLogTokenNotValid(Context context, String identifier) {
		return LocalLockPasswordResetLogTableQuery.createPasswordResetLog(context,
				7, identifier);
	}

	/**
	 * 実行成否のログを生成
	 * @param dateTimeMillis 時間
	 * @param reason 理由
	 * @param identifier 識別子
	 * @return イベントプロパティ
	 */
	public static LocalLockPasswordResetEventProperty convertEventProperty(
			long dateTimeMillis, int reason, String identifier) {
		LocalLockPasswordResetEventProperty eventProperty = new LocalLockPasswordResetEventProperty();
		eventProperty.setDate(new Date(dateTimeMillis));
		// Each known reason sets exactly one flag. An unlisted reason, for example 3 or 0, leaves
		// every flag false, but the date and identifier are still set.
		if (reason == 2) {
			eventProperty.setResetPassword(true);
		} else if (reason == 1) {
			eventProperty.setCannotResetPassword(true);
		} else if (reason == 4) {
			eventProperty.setNotDeviceOwner(true);
		} else if (reason == 5) {
			eventProperty.setResetPasswordTokenNotActive(true);
		} else if (reason == 6) {
			eventProperty.setResetPasswordTokenNotSet(true);
		} else if (reason == 7) {
			eventProperty.setResetPasswordTokenNotValid(true);
		}
		eventProperty.setIdentifier(identifier);
		return eventProperty;
	}

	/**
	 * パスワードリセットテーブルのクエリリクエスト管理コマンド
	 */
	private static final class LocalLockPasswordResetLogTableQuery {

		public static final List<LocalLockPasswordResetEventProperty> getUploadStateProperties(
				Context context) {
			List<LocalLockPasswordResetEventProperty> result = null;
			if (context != null) {
				CursorFetcher<LocalLockPasswordResetEventProperty> fetcher =
						new LocalLockPasswordResetLogCursorFetcher(context);
				// Reads only rows whose state column is 1. Projection and sort order are left
				// null.
				fetcher.executeQuery(null, SELECTION_STATE, SELECTION_ARGS_STATE_UPLOAD, null);
				result = fetcher.fetchAll();
				// The fetcher is closed only after fetchAll has copied the rows into the list.
				fetcher.close();
			}
			return result;
		}

		public static final boolean createPasswordResetLog(
				Context context, int reason, String identifier) {
			ContentValues values = new ContentValues();
			values.put("date", System.currentTimeMillis());
			values.put("reason", reason);
			values.put("identifier", identifier);
			// The date is stamped here at insert time rather than passed in. Returns true only
			// when the provider insert returns a non-null result.
			return AgentLogProvider.insertAgentLog(context,
					AgentLogProvider.LOCAL_LOCK_PASSWORD_RESET_LOG_URI(context),
					values) != null ? true : false;
		}

		/**
		 * SELECT引数 - アップロードする状態のデータのみ取得
		 */
		private static final String[] SELECTION_ARGS_STATE_UPLOAD = {
				String.valueOf(1)
		};

		/**
		 * SELECTION - ログ状態
		 */
		private static final String SELECTION_STATE = "state = ?";
	}

	private static class LocalLockPasswordResetLogCursorFetcher extends AgentLogCursorFetcher<LocalLockPasswordResetEventProperty,
			LocalLockPasswordResetEventSequence> {

		public LocalLockPasswordResetLogCursorFetcher(Context context) {
			super(context, AgentLogProvider.LOCAL_LOCK_PASSWORD_RESET_LOG_URI(context));
		}

		@Override
		protected LocalLockPasswordResetEventProperty getResult() {
			// The column names must match the keys written in createPasswordResetLog. An unlisted
			// reason stored there yields a property with no result flag.
			return LocalLockPasswordResetLogTable.convertEventProperty(
					getLong("date"),
					getInt("reason"),
					getString("identifier"));
		}
	}
}
