/*
 * Builds the CA certificate event sequence from the setting log.
 * AgentLogCursorCommand.getSettingLog fills a new CaCertificateEventSequence using the anonymous
 * SimpleFetcher as the per-row mapper. For each row the mapper looks up a reason by the row's _id,
 * then picks one of three outcome flags from that reason and the row's apply column.
 */
package jp.co.telvezo.bizagent.entity.event.cert;

import android.content.Context;
import android.database.Cursor;

import java.util.Date;

import jp.co.telvezo.bizagent.database.AgentLogCursorCommand;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.webapi.event.cert.CaCertificateEventProperty;
import jp.co.telvezo.bizagent.webapi.event.cert.CaCertificateEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventProperty;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;

/**
 * CA証明書ログテーブルのDB操作
 */
public class CaCertificateLogTable {

	/**
	 * CA証明書コンフィグログを取得する
	 * @param context
	 * @return CA証明書コンフィグログ
	 */
	public static EventSequence getCaCertificateLog(Context context) {
		return TableQuery.getCaCertificateLog(context);
	}





	/**
	 * CA証明書ログテーブルのクエリリクエスト管理コマンド
	 */
	private static final class TableQuery {

		/**
		 * プロパティ一覧を取得
		 * @return プロパティ一覧
		 */
		public static EventSequence getCaCertificateLog(final Context context) {
			// The empty sequence and the row mapper go to getSettingLog, and whatever it returns
			// is passed back unchanged.
			EventSequence eventSequence = AgentLogCursorCommand.getSettingLog(
					new CaCertificateEventSequence(),
					context,
					new SimpleFetcher<EventProperty>() {
						@Override
						public EventProperty getResult(Cursor cursor) {
							String identifier = CursorHelper.getString(cursor, "_id");
							// The reason is looked up separately by the row's _id, with NONE
							// passed as the fallback reason.
							int reason = AgentLogCursorCommand.getSettingLogReason(context, identifier,
									AgentLogColumns.ApplyEvent.Reason.NONE);
							CaCertificateEventProperty eventProperty = new CaCertificateEventProperty();
							// The date column holds epoch milliseconds.
							eventProperty.setDate(new Date(CursorHelper.getLong(cursor, "date")));
							// A reason of UNSUPPORTED marks the certificate unsupported and
							// overrides the apply column. Otherwise apply 2 means the setting was
							// saved, and any other apply value counts as not saved.
							if (reason == AgentLogColumns.ApplyEvent.Reason.UNSUPPORTED) {
								eventProperty.setUnsupported(true);
							} else if (CursorHelper.getInt(cursor, "apply")
									== 2) {
								eventProperty.setSaveSetting(true);
							} else {
								eventProperty.setCannotSaveSetting(true);
							}
							// Worked example: reason NONE with apply 2 sets saveSetting, while
							// reason NONE with apply 0 sets cannotSaveSetting.
							return eventProperty;
						};
					});
			return eventSequence;
		}

	}

}
