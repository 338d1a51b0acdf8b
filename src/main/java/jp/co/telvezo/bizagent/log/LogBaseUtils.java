package jp.co.telvezo.bizagent.log;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.Collections;

import jp.co.telvezo.bizagent.log.extra.LogExtraUtils;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;

public class LogBaseUtils {

	/**
	 * 基本情報ログの書き込み処理
	 * @param context
	 * @param log
	 * @return 成否
	 */
	public static boolean writeLog(Context context, LogBaseInfo log) {

		boolean ret = false;
		// A null context or log returns false without writing anything.
		if(context != null && log != null) {
			//基本情報を追加
			Uri insUri = AgentLogProvider.insertAgentLog(context, AgentLogProvider.SETTING_LOG_URI(context), createEntityContent(log));
			if(insUri != null) {
				//追加情報を追加
				String logId = insUri.getLastPathSegment();
				ret = overwriteWithExtra(context, logId, log);
			}
		}
		return ret;
	}

	/**
	 * Contentvalueのmap作成
	 * @param log
	 * @return {@link ContentValues}
	 */
	private static ContentValues createEntityContent(LogBaseInfo log) {
		ContentValues values = new ContentValues();
		values.put("date", log.getDate());
		values.put("guid", log.getGuid());
		values.put("apply", log.getApply());
		//追加情報がなければ送信可能にして終了
		if (! log.hasExtra()) {
			// STATE_CREATED marks the row as sendable; logs with extras leave it unset until every
			// extra row is written.
			values.put("state", AgentLogColumns.State.STATE_CREATED);
		}
		return values;
	}

	/**
	 * 情報の追加と送信可否の更新
	 *
	 * @param context
	 * @param parentId 基本情報のID
	 * @param baseInfo 基本情報
	 * @return 成否
	 */
	private static boolean overwriteWithExtra(Context context, String parentId, LogBaseInfo baseInfo) {

		boolean done = false;
		if (baseInfo.hasExtra()) {
			if(LogExtraUtils.writeExtraInfoList(context, parentId, baseInfo.getExtras())) {
				// The row counts as done only if the state update touches at least one row.
				done = 0 < AgentLogProvider.updateAgentLogState(context, AgentLogProvider.SETTING_LOG_URI(context)
						, Collections.singletonList(parentId), AgentLogColumns.State.STATE_CREATED);
			} else {
				//途中で挿入に失敗した場合は全部消す
				AgentLogProvider.deleteAgentLog(context, AgentLogProvider.SETTING_LOG_URI(context), parentId);
			}
		} else {
			done = true;
		}
		return done;
	}

}
