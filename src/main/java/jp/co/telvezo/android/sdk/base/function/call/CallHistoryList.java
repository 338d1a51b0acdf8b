/*
 * Holds call history entries in insertion order, together with two read-only query options: a date
 * sort order and a lower date bound. The list itself never applies these options. A loading medium
 * reads them to shape its query and appends what it finds, and a saving medium iterates the
 * entries. The public constructor leaves both options null, while the Builder sets them through
 * the private constructor.
 */
package jp.co.telvezo.android.sdk.base.function.call;

import java.util.Iterator;
import java.util.LinkedList;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 通話履歴情報リストを表すクラスです。
 */
public class CallHistoryList implements Iterable<CallHistory> {

	private static final String TAG = CallHistoryList.class.getName();

	/**
	 * Grows only through addCallHistory; duplicates are kept, and nothing is sorted or filtered
	 * here.
	 */
	private LinkedList<CallHistory> mCallHistories = new LinkedList<CallHistory>();

	private final SortOrder mDateSortOrder;

	/**
	 * Exclusive lower bound in milliseconds; the loader turns a value of 5000 into the selection
	 * date > 5000.
	 */
	private final Long mDateAfter;

	/**
	 * インスタンスを構築します。
	 */
	public CallHistoryList() {

		// 指定されなかった場合、各種オプションはnullとして構築する
		mDateSortOrder = null;
		mDateAfter = null;
	}

	/**
	 * インスタンスを構築します。
	 * 
	 * @param dateSortOrder 日付によるソート順。nullは指定なしを表します。
	 * @param dateAfter 該当日時より後を取得。nullは指定なしを表します。
	 */
	private CallHistoryList(SortOrder dateSortOrder, Long dateAfter) {
		mDateSortOrder = dateSortOrder;
		mDateAfter = dateAfter;
	}

	/**
	 * 日付によるソート順を取得します。
	 * 
	 * @return 日付によるソート順。nullは指定なしを表します。
	 */
	public SortOrder getDateSortOrder() {
		return mDateSortOrder;
	}

	/**
	 * 該当日時より後を取得します。
	 * 
	 * @return 該当日時より後を取得。nullは指定なしを表します。
	 */
	public Long getDateAfter() {
		return mDateAfter;
	}

	/**
	 * CallHistoryをリストに追加します。
	 * 
	 * @param callHistory 通話履歴情報
	 */
	public void addCallHistory(CallHistory callHistory) {
		SdkLog.i(TAG, "ENTER addCallHistory");

		mCallHistories.add(callHistory);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Iterator<CallHistory> iterator() {
		// Returns the live LinkedList iterator, so removing through it changes this list.
		SdkLog.i(TAG, "ENTER iterator");

		// リストのイテレータを取得する
		return mCallHistories.iterator();
	}

	/**
	 * リストの大きさを返します。
	 * 
	 * @return リストの大きさ
	 */
	public int size() {
		SdkLog.i(TAG, "ENTER size");
		
		return mCallHistories.size();
	}

	/**
	 * 通話履歴情報リストのビルダークラスです。
	 */
	public static final class Builder {

		private SortOrder mDateSortOrder;

		private Long mDateAfter;

		/**
		 * 日付によるソート順を指定します。
		 * 
		 * @param dateSortOrder 日付によるソート順
		 * @return このビルダー自身
		 */
		public Builder withDateSortOrder(SortOrder dateSortOrder) {
			mDateSortOrder = dateSortOrder;
			return this;
		}

		/**
		 * 該当日時より後を取得することを指定します。
		 * 
		 * @param dateAfter 該当日時より後を取得
		 * @return このビルダー自身
		 */
		public Builder withDateAfter(Long dateAfter) {
			mDateAfter = dateAfter;
			return this;
		}

		/**
		 * 通話履歴情報リストを構築します。
		 * 
		 * @return 通話履歴情報リスト
		 */
		public CallHistoryList build() {
			// The options are copied into final fields, so with* calls made after build do not
			// affect a list that has already been built.
			return new CallHistoryList(mDateSortOrder, mDateAfter);
		}

	}

	/**
	 * ソート順を表します。
	 */
	public enum SortOrder {

		/**
		 * 昇順
		 */
		ASC,

		/**
		 * 降順
		 */
		DESC,

	}

}
