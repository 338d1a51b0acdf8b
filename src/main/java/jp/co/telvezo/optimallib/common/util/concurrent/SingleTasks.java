/*
 * Keeps one shared instance whose single-thread executor runs submitted Runnables one after
 * another, in submission order. create builds the instance lazily under the class lock. After
 * shutdownAll clears it, the next create builds a fresh instance with a new executor.
 */
package jp.co.telvezo.optimallib.common.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 複数のタスクを単一スレッドで順に実行できるようにしたクラス。
 */
public class SingleTasks {

    private static SingleTasks sTasks;

    private final ExecutorService mService;

    private SingleTasks() {
        mService = Executors.newSingleThreadExecutor();
    }

    public static synchronized SingleTasks create() {
        if (sTasks == null) {
            sTasks = new SingleTasks();
        }
        return sTasks;
    }

    public synchronized void execute(Runnable task) {
        // Once the executor reports shutdown, further tasks are dropped without an exception.
        if (!mService.isShutdown()) {
            mService.execute(task);
        }
    }

    public synchronized void shutdownAll() {
        if (sTasks != null) {
            ExecutorServiceUtils.shutdown(mService);
            sTasks = null;
        }
    }
}
