package jp.co.telvezo.android.sdk.base.function.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Shuts an ExecutorService down: no new task is accepted, running tasks get the given time to
 * finish, and whatever still runs after that is interrupted.
 */
public class ExecutorServiceUtils {

    private static final String TAG = ExecutorServiceUtils.class.getName();

    /** Time in seconds that shutdown(ExecutorService) gives running tasks. */
    private static final long DEFAULT_TIMEOUT_SECONDS = 5;

    private ExecutorServiceUtils() {
    }

    public static void shutdown(ExecutorService executorService) {
        shutdown(executorService, DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public static void shutdown(ExecutorService executorService, long timeout, TimeUnit unit) {
        executorService.shutdown();
        try {
            if (!executorService.awaitTermination(timeout, unit)) {
                SdkLog.w(TAG, "tasks did not finish in time, interrupting them.");
                executorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            executorService.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
