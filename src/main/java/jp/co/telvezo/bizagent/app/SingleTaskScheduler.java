/*
 * Runs one repeating Runnable on a single background thread and guards start and stop with the
 * instance lock. mRunning tracks whether a schedule is active, so a second start without a stop
 * returns false. stop discards the executor's work, and the next start recreates the executor
 * because a shut-down one cannot accept tasks.
 */
package jp.co.telvezo.bizagent.app;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * シングルスレッドで繰り返し処理を行うタスクをスケジューリング実行する。
 * 
 * 
 */
public class SingleTaskScheduler {

    private boolean mRunning = false;
    private ScheduledExecutorService mExecuterService;

    /**
     * タスクの開始。指定したIntervalで、指定したタスクを繰り返し実行する。
     * 
     * 
     * @return trueの場合は開始成功。すでに開始されている場合はfalse;
     */
    public synchronized boolean start(Runnable runnable, long initalDelay, long interval,
            TimeUnit timeUnit) {
        boolean result = false;
        if (!mRunning) {
            // 停止済みのExecutorは再利用できないので作り直す
            if (mExecuterService == null || mExecuterService.isShutdown()) {
                mExecuterService = Executors.newSingleThreadScheduledExecutor();
            }
            // Fixed-rate scheduling: start(r, 0, 5, SECONDS) runs at 0, 5, 10 seconds, and so on.
            // A run that takes longer delays the next run without overlapping it, and an exception
            // thrown by the runnable cancels all later runs while mRunning stays true.
            mExecuterService.scheduleAtFixedRate(runnable, initalDelay, interval, timeUnit);
            mRunning = true;
            result = true;
        }
        return result;
    }

    /**
     * タスクの終了
     * 
     * @return 常にtrue
     */
    public synchronized boolean stop() {
        
        if (mRunning) {
            // 終了していない場合のみ停止する
            if (!mExecuterService.isTerminated()) {
                // shutdownNow interrupts a run in progress and drops pending ones; the running
                // task only stops if it responds to the interrupt.
                mExecuterService.shutdownNow();
            }
            mRunning = false;
        }
        return true;
    }

}
