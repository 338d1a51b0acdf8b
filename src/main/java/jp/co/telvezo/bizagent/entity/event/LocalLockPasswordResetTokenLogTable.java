package jp.co.telvezo.bizagent.entity.event;

import android.content.ContentValues;
import android.content.Context;

import java.util.Date;

import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.event.locallock.LocalLockPasswordResetTokenEventProperty;

/**
 * アプリ端末ロックのパスワードリセットトークン設定ログテーブルのDB操作
 */
public class LocalLockPasswordResetTokenLogTable {

	/**
	 * Reason codes stored for this table are those of AgentLogColumns.LocalLockPasswordResetToken
	 * (2 completed, 1 denied, 4 failed). They must stay in step with the branches in
	 * convertEventProperty.
	 */
	public static boolean createPasswordResetTokenLogTokenCompleted(Context context) {
		return createPasswordResetTokenLog(context,
				AgentLogColumns.LocalLockPasswordResetToken.Reason.SUCCEEDED);
	}

	public static boolean createPasswordResetTokenLogTokenDenied(Context context) {
		return createPasswordResetTokenLog(context,
				AgentLogColumns.LocalLockPasswordResetToken.Reason.DENIED);
	}

	public static boolean createPasswordResetTokenLogTokenFailed(Context context) {
		return createPasswordResetTokenLog(context,
				AgentLogColumns.LocalLockPasswordResetToken.Reason.FAILED);
	}

	/**
	 * トークン設定結果のログを生成
	 * @param dateTimeMillis 時間
	 * @param reason 理由
	 * @return イベントプロパティ
	 */
	public static LocalLockPasswordResetTokenEventProperty convertEventProperty(
			long dateTimeMillis, int reason) {
		LocalLockPasswordResetTokenEventProperty eventProperty = new LocalLockPasswordResetTokenEventProperty();
		eventProperty.setDate(new Date(dateTimeMillis));
		if (reason == AgentLogColumns.LocalLockPasswordResetToken.Reason.SUCCEEDED) {
			eventProperty.setResetPasswordTokenCompleted(true);
		} else if (reason == AgentLogColumns.LocalLockPasswordResetToken.Reason.DENIED) {
			eventProperty.setResetPasswordTokenDenied(true);
		} else if (reason == AgentLogColumns.LocalLockPasswordResetToken.Reason.FAILED) {
			eventProperty.setResetPasswordTokenFailed(true);
		}
		return eventProperty;
	}

	private static boolean createPasswordResetTokenLog(Context context, int reason) {
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		values.put("reason", reason);
		// Returns true only when the provider insert returns a non-null result.
		return AgentLogProvider.insertAgentLog(context,
				AgentLogProvider.SET_PASSWORD_RESET_TOKEN_LOG_URI(context),
				values) != null;
	}
}
