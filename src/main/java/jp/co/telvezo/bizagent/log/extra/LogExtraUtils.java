/*
 * Inserts a log entry's extra records one by one, each into its own content URI. Each row is
 * linked to its parent log by parent_id plus the extra's own columns.
 */
package jp.co.telvezo.bizagent.log.extra;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.provider.AgentLogProvider;

public class LogExtraUtils {

	/**
	 * 追加情報ログの書き込み
	 *
	 * @param context
	 * @param parentId 基本情報のID
	 * @param extras 追加情報
	 * @return 成否
	 */
	public static boolean writeExtraInfoList(Context context, String parentId, List<ILogExtraInfo> extras) {
		// The result is true only if the list is non-empty and every insert returned a URI; an
		// empty or null list gives false.
		boolean ret = false;
		if(extras != null && !extras.isEmpty()) {
			for (ILogExtraInfo extra : extras) {
				if (extra == null ) {
					ret = false;
					// Stopping at the first null extra or failed insert leaves rows already
					// inserted in place for the caller to deal with.
					break;
				}
				//追加情報を追加
				Uri insUri = AgentLogProvider.insertAgentLog(context, extra.getUri(context), createExtraInfoContent(parentId, extra));
				ret = insUri != null;
				if (! ret) {
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Contentvalueのmap作成
	 * @param parentId
	 * @param extra
	 * @return {@link ContentValues}
	 */
	private static ContentValues createExtraInfoContent(String parentId, ILogExtraInfo extra) {
		ContentValues values = new ContentValues();
		values.put("parent_id", parentId);
		for (Map.Entry<String, String> col : extra.getColumns().entrySet()) {
			// Extra columns are put after parent_id, so an extra defining its own parent_id column
			// would replace it.
			values.put(col.getKey(), col.getValue());
		}
		return values;
	}

}
