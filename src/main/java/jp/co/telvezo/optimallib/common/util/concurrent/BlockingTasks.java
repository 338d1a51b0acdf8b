/*
 * Runs one Callable on a new single-thread executor and blocks the caller until it returns or the
 * time limit passes. Each call creates its own executor and hands it to
 * ExecutorServiceUtils.shutdown in a finally block, after a result, a failure or a timeout alike.
 */
package jp.co.telvezo.optimallib.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * タスクを停止可能なワーカースレッドで実行できるようにしたクラス。
 */
public class BlockingTasks {

    private BlockingTasks() {
    }

    /**
     * 指定のタスクを停止可能なワーカースレッドで実行し、結果を返す。
     */
    public static <T> T get(final Callable<T> callable, long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<T> future = executor.submit(callable);
        try {
            return future.get(timeout, unit);
        } finally {
            ExecutorServiceUtils.shutdown(executor);
        }
    }
}
