/*
 * Single callback for a change in file distribution status.
 */
package jp.co.telvezo.bizagent.observer;

import jp.co.telvezo.optimallib.common.observer.Observer;

public interface ForceLogUploadObserver extends Observer {
	/**
	 * ログファイルの一覧取得完了時または一覧取得失敗時に呼び出される。
	 */
	void onFileDistributionStatusChanged();
}
