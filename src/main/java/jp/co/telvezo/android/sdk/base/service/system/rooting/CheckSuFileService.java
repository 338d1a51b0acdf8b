package jp.co.telvezo.android.sdk.base.service.system.rooting;

import android.os.Message;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import jp.co.telvezo.android.sdk.base.function.util.ExecutorServiceUtils;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;
import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;

/**
 * Rooting detection service by checking su file.<br>
 * The tasks can be performed simultaneously by setting the number of thread.
 */
public class CheckSuFileService extends RootingDetectionService {
    private static final String TAG =
            "jp.co.telvezo.android.sdk.base.service.system.rooting.CheckSuFileService";

    private ExecutorService mExecutorService;

    private int mThreadNum;

    /**
     * Maps each submitted task to its Future. An entry exists from a successful submit until the
     * result message is handled, cancelTask runs, or the service stops. The map is keyed by task
     * identity because no equals/hashCode override appears on the task classes.
     */
    private HashMap<CheckSuFileTask, Future<RootingDetectionStatus>> mTasks;

    /**
     * Create root detection service by checking su file.
     *
     * @param nThreads Maximum number of threads. Must be >0.
     *
     * @exception IllegalArgumentException <i>nThreads</i> is 0 or less.
     */
    public CheckSuFileService(final int nThreads) {
        super("jp.co.telvezo.android.sdk.base.service.system.rooting.check.su.file");
        // The check runs before any pool exists. The pool itself is only built in onServiceStart
        // from mThreadNum.
        if (nThreads > 0) {
            mTasks = new HashMap<CheckSuFileTask, Future<RootingDetectionStatus>>();
            mThreadNum = nThreads;
        } else {
            throw new IllegalArgumentException("nThreads must be >0: nThreads=" + nThreads);
        }
    }

    /**
     * Required when extending jp.co.telvezo.android.sdk.base.service.Service.
     */
    @Override
    protected boolean onServiceStart() {
        SdkLog.i(TAG, "ENTER onServiceStart");
        // A fresh pool is made on every start, because stopping shuts the previous one down and
        // drops the reference.
        mExecutorService = Executors.newFixedThreadPool(mThreadNum);

        return true;
    }

    private void cancelAllTasks() {
        SdkLog.i(TAG, "Cancel all tasks: remain=" + mTasks.size());

        // The pool is shut down first so that no new submit is accepted while running tasks are
        // being cancelled.
        mExecutorService.shutdown();
        // Drops result messages already queued but not yet handled, so no onDetection fires after
        // stop.
        removeMessages(RootingDetectionTask.EVENT_CHECK_SU_FILE);

        // Sets each task's cancel flag. A running task sees it at its next check, returns null and
        // sends no message.
        for (final CheckSuFileTask task : mTasks.keySet()) {
            task.cancel();
        }

        ExecutorServiceUtils.shutdown(mExecutorService, Long.MAX_VALUE, TimeUnit.SECONDS);
        mTasks.clear();
    }

    /**
     * Required when extending jp.co.telvezo.android.sdk.base.service.Service.
     */
    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "ENTER onServiceStop");
        cancelAllTasks();
        mExecutorService = null;

        return true;
    }

    /**
     * Required when extending jp.co.telvezo.android.sdk.base.service.Service.
     */
    @Override
    protected void onServiceMessage(final Message message) {
        // The task sent itself as obj in doNotifyEvent. The internal status arrives in arg1.
        CheckSuFileTask task = (CheckSuFileTask)message.obj;
        if (message.what == RootingDetectionTask.EVENT_CHECK_SU_FILE) {
            // A null from remove means the task was already cancelled or cleared, so its late
            // result is dropped and onDetection is not called.
            if (mTasks.remove(task) != null) {
                SdkLog.i(TAG, "task removed: remain=" + mTasks.size());
                task.notifyDetection(task, message.arg1);
            }
            else {
                SdkLog.i(TAG, "task not found. ignored.");
            }
        }
        else {
            SdkLog.w(TAG, "invalid event type:" + message.what);
        }
    }

    /**
     * Start rooting detection by checking su file.<br>
     * The task is run on the thread pool of this service.
     *
     * @param task Task of rooting detection. Created using CheckSuFileTaskFactory.
     *
     * @return If task has started successfully, return <i>true</i>. Otherwise, including when
     * no search directory is registered, return <i>false</i>.
     *
     * @exception InvalidServiceStateException The service is not started.
     * @exception IllegalArgumentException <i>task</i> is null.<br>
     * @exception IllegalArgumentException <i>task</i> is already added.
     */
    public synchronized boolean startTask(final CheckSuFileTask task) {
        SdkLog.i(TAG, "ENTER startTask");

        if (getServiceState() != Service.ServiceState.STARTED) {
            throw new InvalidServiceStateException("Service state is invalid:" + getServiceState());
        }

        if (task == null) {
            throw new IllegalArgumentException("task is null");
        }
        // An empty task returns false rather than throwing. This test comes before the duplicate
        // check.
        if (!task.isSearchDirectoryRegistered()) {
            SdkLog.w(TAG, "no search directories registered.");
            return false;
        }

        if (mTasks.containsKey(task)) {
            throw new IllegalArgumentException("task is already added");
        }

        try {
            // Submit happens before put, so a rejected submit (for example after shutdown) leaves
            // nothing in the map.
            Future<RootingDetectionStatus> future = mExecutorService.submit(task);
            mTasks.put(task, future);

            SdkLog.i(TAG, "task started: remain=" + mTasks.size());
        }
        catch (RejectedExecutionException e) {
            SdkLog.w(TAG, e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Stop rooting detection task.
     *
     * @param task Task of rooting detection.
     *
     * @exception InvalidServiceStateException The service is not started.
     * @exception IllegalArgumentException <i>task</i> is null.<br>
     * @exception IllegalArgumentException <i>task</i> is not started.
     */
    public synchronized void cancelTask(final CheckSuFileTask task) {
        SdkLog.i(TAG, "ENTER cancelTask");

        if (getServiceState() != Service.ServiceState.STARTED) {
            throw new InvalidServiceStateException("Service state is invalid:" + getServiceState());
        }

        if (task == null) {
            throw new IllegalArgumentException("task is null");
        }

        // The flag is set before the lookup, so it stays set even when the exception below
        // follows.
        task.cancel();

        Future<RootingDetectionStatus> future = mTasks.get(task);
        if (future == null) {
            throw new IllegalArgumentException("task is not started.");
        }
        try {
            // Blocks the calling thread until the task returns. A null result means call() saw the
            // cancel flag. A non-null result means it finished first, and its result message may
            // still be queued.
            RootingDetectionStatus status = future.get();
            if (status == null) {
                SdkLog.i(TAG, "task cancelled successfully.");
            } else {
                SdkLog.i(TAG, "task is already done.");
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e) {
            e.printStackTrace();
        }
        finally {
            // Removed in every case, so a queued result for this task is ignored by
            // onServiceMessage.
            mTasks.remove(task);
            SdkLog.i(TAG, "task cancelled: remain=" + mTasks.size());
        }
    }
}
