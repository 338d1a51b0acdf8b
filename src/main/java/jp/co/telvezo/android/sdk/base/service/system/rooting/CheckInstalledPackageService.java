/*
 * Runs installed-package rooting checks on a fixed-size thread pool and passes each finished
 * check's result back through the service's message handler. startTask submits a
 * CheckInstalledPackageTask and records its Future in mTasks. When the task posts its completion
 * event, onServiceMessage removes the entry and forwards the status through notifyDetection.
 * cancelTask and a service stop both flag tasks as cancelled and drop their entries, so a
 * completion message that arrives later finds no entry and is ignored. The pool exists only
 * between onServiceStart and onServiceStop, and startTask and cancelTask require the STARTED
 * state.
 */
package jp.co.telvezo.android.sdk.base.service.system.rooting;

import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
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

public class CheckInstalledPackageService extends RootingDetectionService {

    private static final String TAG = CheckInstalledPackageService.class.getName();

    /**
     * Created in onServiceStart and set to null in onServiceStop, so it is only usable while the
     * service is started.
     */
    private ExecutorService mExecutorService;

    /** スレッド数 */
    private int mThreadNum;

    /**
     * Tasks that were submitted and have not yet reported or been cancelled, each with its Future.
     * Whether a task still has an entry here decides if its completion message is forwarded.
     */
    private HashMap<CheckInstalledPackageTask, Future<RootingDetectionStatus>> mTasks;

    public CheckInstalledPackageService(int nThreads) {
        super("jp.co.telvezo.android.sdk.base.service.system.rooting.check.installed.package");

        // Zero or a negative count is rejected because the fixed pool needs at least one thread.
        if (nThreads<=0) {
            throw new IllegalArgumentException("nThreads must be >0:" + " nThreads=" + nThreads);
        }
        mTasks = new HashMap<CheckInstalledPackageTask, Future<RootingDetectionStatus>>();
        mThreadNum = nThreads;
    }

    @Override
    protected boolean onServiceStart() {
        SdkLog.i(TAG, "ENTER onServiceStart");

        // Each start builds a new pool. With mThreadNum of 2 and three tasks started, the third
        // waits in the pool's queue until one of the first two returns.
        mExecutorService = Executors.newFixedThreadPool(mThreadNum);
        return true;
    }

    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "ENTER onServiceStop");

        // Tasks are cancelled before the executor reference is dropped, because cancelAllTasks
        // still uses mExecutorService.
        cancelAllTasks();
        mExecutorService = null;
        return true;
    }

    @Override
    protected void onServiceMessage(Message msg) {

        // The cast runs before the event type check, so any message reaching this handler must
        // carry a CheckInstalledPackageTask or null in obj.
        CheckInstalledPackageTask task = (CheckInstalledPackageTask)msg.obj;

        // detection finished event sent by CheckInstalledPackageTask
        if (msg.what == RootingDetectionTask.EVENT_CHECK_INSTALLED_PACKAGE) {

            // Removing the entry, rather than only reading it, lets each task report at most once.
            // A missing entry means the task was cancelled or cleared by a stop.
            Future<RootingDetectionStatus> f = mTasks.remove(task);
            if (null == f) {
                SdkLog.i(TAG, "task not found. ignored.");
            } else {
                SdkLog.i(TAG, "task removed: remain=" + mTasks.size());
                task.notifyDetection(task, msg.arg1);
            }
        } else {
            SdkLog.w(TAG, "invalid event type:" + msg.what);
        }
    }

    private void cancelAllTasks() {
        SdkLog.i(TAG, "Cancel all tasks: remain=" + mTasks.size());

        // Shut down first so no new task is accepted while the current ones are cancelled. Pending
        // completion events are then removed so none is handled after the stop.
        mExecutorService.shutdown();
        removeMessages(RootingDetectionTask.EVENT_CHECK_INSTALLED_PACKAGE);

        // Each flagged task ends at its next cancellation check. A task still queued after
        // shutdown runs but returns null at its first check, before any lookup.
        Iterator<CheckInstalledPackageTask> ite = mTasks.keySet().iterator();
        for (;ite.hasNext();) {
            CheckInstalledPackageTask task = ite.next();
            task.cancel();
        }

        // The Long.MAX_VALUE seconds limit leaves no practical timeout on this call. The map is
        // cleared only after it returns.
        ExecutorServiceUtils.shutdown(mExecutorService, Long.MAX_VALUE, TimeUnit.SECONDS);
        mTasks.clear();
    }

    public synchronized boolean startTask(CheckInstalledPackageTask task) {
        SdkLog.i(TAG, "ENTER startTask");

        if (getServiceState() != Service.ServiceState.STARTED) {
            throw new InvalidServiceStateException("Service state is invalid:" + getServiceState());
        }

        if (null == task) {
            throw new IllegalArgumentException("task is null");
        }

        // A task with an empty name list is answered with false and is never submitted.
        if (!task.isPackageRegistered()) {
            SdkLog.w(TAG, "no packages added.");
            return false;
        }

        if (mTasks.containsKey(task)) {
            throw new IllegalArgumentException("task is already added");
        }

        boolean rc;
        try {
            Future<RootingDetectionStatus> f;
            // A submit on a pool that is shutting down throws RejectedExecutionException. That
            // case is reported as false and no map entry is added.
            f = mExecutorService.submit(task);
            mTasks.put(task, f);
            SdkLog.i(TAG, "task started: remain=" + mTasks.size());
            rc = true;
        } catch (RejectedExecutionException rejectedE) {
            SdkLog.w(TAG, rejectedE.getMessage());
            rc = false;
        }
        return rc;
    }

    public synchronized void cancelTask(CheckInstalledPackageTask task) {

        SdkLog.i(TAG, "ENTER cancelTask");

        if (getServiceState() != Service.ServiceState.STARTED) {
            throw new InvalidServiceStateException("Service state is invalid:" + getServiceState());
        }

        if (null == task) {
            throw new IllegalArgumentException("task is null");
        }

        // The flag is set before the map lookup. The task is therefore marked cancelled even when
        // it turns out not to be registered and the exception below is thrown.
        task.cancel();
        Future<RootingDetectionStatus> f = mTasks.get(task);
        if (null != f) {
            try {
                // Blocks until the task's call returns, while holding this service's lock. A null
                // result is logged as a successful cancel, and anything else as already finished.
                RootingDetectionStatus ret = f.get();
                if (null == ret) {
                    SdkLog.i(TAG, "task cancelled successfully.");
                } else {
                    SdkLog.i(TAG, "task is already done.");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt status that Future.get cleared when it threw.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } finally {
                // The entry is removed in every outcome, so any completion message the task
                // already posted is ignored by onServiceMessage.
                mTasks.remove(task);
                SdkLog.i(TAG, "task cancelled: remain=" + mTasks.size());
            }
        } else {
            throw new IllegalArgumentException("task is not started.");
        }
    }
}
