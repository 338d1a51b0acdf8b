package jp.co.telvezo.bizagent.observer;

import jp.co.telvezo.optimallib.common.observer.Observer;

/**
 * ウイルスバスター状態変更を通知する。
 */
public interface VirusBusterObserver extends Observer {
    /**
     * ウイルスバスター有効性チェック再実行を要求する。
     */
    void onRetryVirusBusterStatus();
}
