/*
 * Wraps one Callable or Runnable in a FutureTask, runs it on its own single-thread executor when
 * get is called, and reports the outcome as a Result instead of throwing. Both get variants submit
 * the task, wait for it, and then shut the executor down. A Result starts as FAILED. It moves to
 * DONE only when a value arrives, to TIMEOUT when the time limit passes, and to CANCELLED whenever
 * the task reports cancellation.
 */
package jp.co.telvezo.optimallib.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 1種類のタスクを単一のスレッドで順に実行できるようにしたクラス.
 */
public class SingleFutureTask<V> {
    private FutureTask<V> task;
    private ExecutorService exec;

    public SingleFutureTask(Callable<V> callable) {
        this.task = new FutureTask<V>(callable);
        exec = Executors.newSingleThreadScheduledExecutor();
    }

    public SingleFutureTask(Runnable runnable, V result) {
        this.task = new FutureTask<V>(runnable, result);
        exec = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * 指定のタスクを実行し、結果を待つ.
     */
    public Result<V> get() {
        Result<V> result = new Result<>();

        exec.execute(task);

        // 実行を待つ
        try {
            result.value = task.get();
            result.state = Result.State.DONE;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (CancellationException e) {
            e.printStackTrace();
        } finally {
            // shutdownNow runs on every path and tries to stop a still-running task by
            // interrupting the worker, for example after the waiting thread was interrupted.
            exec.shutdownNow();
        }

        if (task.isCancelled()) {
            result.state = Result.State.CANCELLED;
        }
        return result;
    }

    /**
     * 指定のタスクを実行し、結果を待つ.制限時間内に完了しない場合はTIMEOUTとなる.
     */
    public Result<V> get(long time, TimeUnit unit) {
        Result<V> result = new Result<>();

        exec.execute(task);

        // 実行を待つ
        try {
            result.value = task.get(time, unit);
            result.state = Result.State.DONE;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            // This TIMEOUT is kept even if the task finishes after the time limit.
            result.state = Result.State.TIMEOUT;
        } finally {
            exec.shutdownNow();
        }

        if (task.isCancelled()) {
            result.state = Result.State.CANCELLED;
        }
        return result;
    }

    public static class Result<V> {

        public enum State {
            DONE, CANCELLED, TIMEOUT, FAILED
        }

        V value;
        /**
         * Stays FAILED when the wait ends in InterruptedException or ExecutionException, and value
         * then remains null.
         */
        State state = State.FAILED;

        Result() {
        }

        public State getState() {
            return state;
        }

        public V getValue() {
            return value;
        }
    }

}
