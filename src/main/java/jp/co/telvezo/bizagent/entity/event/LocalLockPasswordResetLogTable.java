/*
 * Records the outcome of local-lock password reset attempts as log rows and reads them back as
 * event properties for upload. Each create method inserts a row holding the current time, a reason
 * code and an identifier. getUploadStateProperties queries only rows in STATE_UPLOAD through a
 * cursor fetcher, and its getResult turns each row into a property through convertEventProperty.
 * The keys "date", "reason" and "identifier" are used both by the insert and by the read, so both
 * sides must change together.
 */
package jp.co.telvezo.bizagent.entity.event;

import android.content.ContentValues;
import android.content.Context;

import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.database.AgentLogCursorFetcher;
import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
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
	 * Reason codes stored for this table are those of AgentLogColumns.LocalLockPasswordReset.Reason
	 * (all but UNSUPPORTED are written here). They must stay in step with the branches in
	 * convertEventProperty.
	 */
	public static boolean createPasswordResetLogSucceeded(Context context, String identifier) {
		// The create methods differ only in the reason code they pass. Each returns true when the
		// provider insert gave back a non-null value, and false otherwise.
		return LocalLockPasswordResetLogTableQuery.createPasswordResetLog(context,
				AgentLogColumns.LocalLockPasswordReset.Reason.SUCCEEDED, identifier);
	}

	public static boolean createPasswordResetLogFailed(Context context, String identifier) {
		return LocalLockPasswordResetLogTableQuery.createPasswordResetLog(context,
				AgentLogColumns.LocalLockPasswordReset.Reason.FAILED, identifier);
	}

	public static boolean createPasswordResetLogNotDeviceOwner(Context context, String identifier) {
		return LocalLockPasswordResetLogTableQuery.createPasswordResetLog(context,
				AgentLogColumns.LocalLockPasswordReset.Reason.NOT_DEVICE_OWNER, identifier);
	}

	public static boolean createPasswordResetLogTokenNotActive(Context context, String identifier) {
		return LocalLockPasswordResetLogTableQuery.createPasswordResetLog(context,
				AgentLogColumns.LocalLockPasswordReset.Reason.TOKEN_NOT_ACTIVE, identifier);
	}

	public static boolean createPasswordResetLogTokenNotSet(Context context, String identifier) {
		return LocalLockPasswordResetLogTableQuery.createPasswordResetLog(context,
				AgentLogColumns.LocalLockPasswordReset.Reason.TOKEN_NOT_SET, identifier);
	}

	public static boolean createPasswordResetLogTokenNotValid(Context context, String identifier) {
		return LocalLockPasswordResetLogTableQuery.createPasswordResetLog(context,
				AgentLogColumns.LocalLockPasswordReset.Reason.TOKEN_NOT_VALID, identifier);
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
		// The date is set for every reason before any branch runs.
		LocalLockPasswordResetEventProperty eventProperty = new LocalLockPasswordResetEventProperty();
		eventProperty.setDate(new Date(dateTimeMillis));
		// For a known reason exactly one flag is set; for example, SUCCEEDED sets only
		// resetPassword. A code that matches no branch, such as one not written by this class,
		// sets none of the flags.
		if (reason == AgentLogColumns.LocalLockPasswordReset.Reason.SUCCEEDED) {
			eventProperty.setResetPassword(true);
		} else if (reason == AgentLogColumns.LocalLockPasswordReset.Reason.FAILED) {
			eventProperty.setCannotResetPassword(true);
		} else if (reason == AgentLogColumns.LocalLockPasswordReset.Reason.NOT_DEVICE_OWNER) {
			eventProperty.setNotDeviceOwner(true);
		} else if (reason == AgentLogColumns.LocalLockPasswordReset.Reason.TOKEN_NOT_ACTIVE) {
			eventProperty.setResetPasswordTokenNotActive(true);
		} else if (reason == AgentLogColumns.LocalLockPasswordReset.Reason.TOKEN_NOT_SET) {
			eventProperty.setResetPasswordTokenNotSet(true);
		} else if (reason == AgentLogColumns.LocalLockPasswordReset.Reason.TOKEN_NOT_VALID) {
			eventProperty.setResetPasswordTokenNotValid(true);
		}
		// The identifier is copied for every reason, matched or not.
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
			// A null context skips the query and returns null.
			if (context != null) {
				CursorFetcher<LocalLockPasswordResetEventProperty> fetcher =
						new LocalLockPasswordResetLogCursorFetcher(context);
				// Reads only rows in State.STATE_UPLOAD. Projection and sort order are left null.
				fetcher.executeQuery(null, SELECTION_STATE, SELECTION_ARGS_STATE_UPLOAD, null);
				// The rows are collected by fetchAll, each one built by the getResult override
				// below, and the fetcher is closed only after the list is built.
				result = fetcher.fetchAll();
				fetcher.close();
			}
			return result;
		}

		public static final boolean createPasswordResetLog(
				Context context, int reason, String identifier) {
			ContentValues values = new ContentValues();
			// The stored time is the moment this insert is made, in epoch milliseconds.
			values.put("date", System.currentTimeMillis());
			values.put("reason", reason);
			values.put("identifier", identifier);
			// The insert goes to LOCAL_LOCK_PASSWORD_RESET_LOG_URI, the same URI the cursor
			// fetcher reads from. A null return counts as failure.
			return AgentLogProvider.insertAgentLog(context,
					AgentLogProvider.LOCAL_LOCK_PASSWORD_RESET_LOG_URI(context),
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

	private static class LocalLockPasswordResetLogCursorFetcher extends AgentLogCursorFetcher<LocalLockPasswordResetEventProperty,
			LocalLockPasswordResetEventSequence> {

		public LocalLockPasswordResetLogCursorFetcher(Context context) {
			// The fetcher reads the table that createPasswordResetLog writes to.
			super(context, AgentLogProvider.LOCAL_LOCK_PASSWORD_RESET_LOG_URI(context));
		}

		@Override
		protected LocalLockPasswordResetEventProperty getResult() {
			// The column names must match the keys written in createPasswordResetLog.
			return LocalLockPasswordResetLogTable.convertEventProperty(
					getLong("date"),
					getInt("reason"),
					getString("identifier"));
		}
	}
}
