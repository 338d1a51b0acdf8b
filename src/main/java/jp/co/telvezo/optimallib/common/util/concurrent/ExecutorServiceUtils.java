package jp.co.telvezo.optimallib.common.util.concurrent;

import java.util.concurrent.ExecutorService;

/**
 * {@link ExecutorService}に関するユーティリティクラス。
 */
public class ExecutorServiceUtils {

    private ExecutorServiceUtils() {
    }

    /**
     * 指定の{@link ExecutorService}を停止する。待機中のタスクは破棄され、実行中のタスクには割り込みがかかる。
     */
    public static void shutdown(ExecutorService service) {
        // BlockingTasks calls this after a timeout too, so the worker must be interrupted
        // rather than waited for.
        service.shutdownNow();
    }
}
