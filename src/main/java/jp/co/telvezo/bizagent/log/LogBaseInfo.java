/*
 * Base for agent log entries, each holding a timestamp, a result type mapped to an integer apply
 * code, and optional extra records. Each subclass supplies its GUID. The extras list is created
 * lazily on the first non-null addExtra.
 */
package jp.co.telvezo.bizagent.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.telvezo.bizagent.log.extra.ILogExtraInfo;

public abstract class LogBaseInfo {

	private long date;	//日時
	private Type resultType;	//状態
	private List<ILogExtraInfo> extras;

	public LogBaseInfo(Type type) {
		this(type, System.currentTimeMillis());
	}

	public LogBaseInfo(Type type, long date) {
		resultType = type;
		this.date = date;
	}

	public abstract String getGuid();	//ログのGUID

	//日時
	public final long getDate() {
		return date;
	}
	//状態
	public final int getApply() {
		return resultType.getApply();
	}

	//追加情報存在判定
	public final boolean hasExtra() {
		return extras != null && !extras.isEmpty();
	}

	public final boolean addExtra(ILogExtraInfo extra) {
		if (extra != null) {
			if (extras == null) {
				extras = new ArrayList<>();
			}
			return extras.add(extra);
		}
		return false;
	}

	public final List<ILogExtraInfo> getExtras() {
		// With no extras, callers get an immutable empty list, so they can iterate without a null
		// check but must not add to it.
		return hasExtra() ? extras : Collections.<ILogExtraInfo>emptyList();
	}

	/**
	 * getApply gives 1 for FAILED, 2 for SUCCEEDED and 3 for SKIPPED; that number is what gets
	 * stored in the log's apply column.
	 */
	public static enum Type {
		FAILED(1)
		, SUCCEEDED(2)
		, SKIPPED(3);

		private int apply;

		private Type(int apply) {
			this.apply = apply;
		}

		public int getApply() {
			return apply;
		}
	}
}
