package jp.co.telvezo.bizagent.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * エージェント共通のスレッドプールでタスクを実行するユーティリティクラス
 */
public class ExecutorServiceUtils {

    /** 共通スレッドプール(アイドルスレッドは60秒で終了) */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private ExecutorServiceUtils() {
    }

    /**
     * タスクを非同期に実行します。
     *
     * @param task タスク
     */
    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }

    /**
     * タスクを非同期に実行します。
     *
     * @param task タスク
     * @return 結果を待つためのFuture
     */
    public static <T> Future<T> submit(Callable<T> task) {
        return sExecutor.submit(task);
    }

    /**
     * タスクを実行し、結果を待ちます。
     *
     * @param task タスク
     * @param timeout 待機時間
     * @param unit 待機時間の単位
     * @return タスクの結果。時間切れ、失敗、割り込みの場合はnull
     */
    public static <T> T waitFor(Callable<T> task, long timeout, TimeUnit unit) {
        Future<T> future = sExecutor.submit(task);
        try {
            return future.get(timeout, unit);
        } catch (Exception e) {
            // The result is no longer awaited, so the task is interrupted.
            future.cancel(true);
            e.printStackTrace();
            return null;
        }
    }
}
