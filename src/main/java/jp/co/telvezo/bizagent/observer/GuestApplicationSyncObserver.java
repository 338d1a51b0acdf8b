package jp.co.telvezo.bizagent.observer;

import jp.co.telvezo.optimallib.common.observer.Observer;

/**
 * ゲストアプリケーション同期状態変更を通知する。
 */
public interface GuestApplicationSyncObserver extends Observer {
    /**
     * ゲストアプリケーション同期完了時に呼び出される。
     */
    void onGuestApplicationSyncCompleted();
}
