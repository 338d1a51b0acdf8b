package jp.co.telvezo.bizagent.observer;

import jp.co.telvezo.optimallib.common.observer.Observer;

/**
 * コンテンツ配信状態変更を通知する。
 */
public interface ContentDistributionObserver extends Observer {
    /**
     * コンテンツのインストールが終了した時に呼び出される。
     * 
     * @param pkgName パッケージ名
     * @param appName アプリ名
     */
    void onInstallationFinished(String pkgName,String appName);
	/**
     * コンテンツのインストールの状態を表す画面を表示したときに呼び出される
     * 
     */
	void onFinishConfirmInstall();
	
	/**
     * スケジューラでの配信が実行される場合に呼び出される
     * 
     */
	void onStartScheduledTime();
	
}
