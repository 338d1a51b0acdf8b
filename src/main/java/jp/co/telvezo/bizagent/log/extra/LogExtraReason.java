/*
 * Extra log records holding a reason code. Each constant fills a one-entry map with column reason
 * set to its code as a string, and targets the reason-log URI.
 */
package jp.co.telvezo.bizagent.log.extra;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.provider.AgentLogProvider;

public enum LogExtraReason implements ILogExtraInfo {

	/**
	 * AIRPLANE produces the column value "2".
	 */
	AIRPLANE(2);	//エアプレーンモード

	private Map<String, String> columns = new HashMap<>();

	private LogExtraReason(int reason) {
		columns.put("reason", String.valueOf(reason));
	}

	@Override
	public Uri getUri(Context context) {
		return AgentLogProvider.SETTING_LOG_REASON_URI(context);
	}

	@Override
	public Map<String, String> getColumns() {
		return columns;
	}

}
