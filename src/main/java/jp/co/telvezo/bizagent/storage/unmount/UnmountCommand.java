/*
 * Unmounts a storage path and blocks until the unmount is done or has failed. unmount acts only
 * when the status is MOUNT or MOUNTED_READ_ONLY and the path allows unmounting. In that case it
 * submits an UnmountCallable through ExecutorServiceUtils and waits on the Future for up to sixty
 * seconds. The callable schedules an UnmountTask on its own Timer and polls a flag that the task's
 * onFinished clears. unmountAll calls unmount for each path in turn and merges the results. Both
 * public methods are synchronized, so one instance runs one unmount sequence at a time.
 */
package jp.co.telvezo.bizagent.storage.unmount;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcher;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStatus;
import jp.co.telvezo.bizagent.util.ExecutorServiceUtils;

public class UnmountCommand {

    private static final String TAG = UnmountCommand.class.getName();

    /**
     * アンマウント待機時間
     */
    private static final int WAIT_TIME = 60 * 1000;

    /**
     * 待ちなし. 指定ストレージのアンマウント完了まで待機しない.
     */
    private static final int WAIT_ZERO = 0;

    /**
     * Built once and reused by every unmount call for the status check before anything is
     * submitted.
     */
    private StorageStateFetcher mStateFetcher;

    public UnmountCommand() {
        mStateFetcher = new StorageStateFetcherFactory().create();
    }

    /**
     * 指定ストレージをアンマウントする.
     *
     * @param path アンマウント対象ストレージのパス.
     * @return {@link UnmountResult} 実行結果.
     */
    synchronized public UnmountResult unmount(Context context, StoragePath path) {

        StorageStatus status;

        status = mStateFetcher.fetch(path);
        // Both read-write and read-only mounts pass here. UnmountTask itself goes ahead only on
        // MOUNT, so for a read-only mount the callable brings back NOT_EXECUTE.
        if (status == StorageStatus.MOUNT || status == StorageStatus.MOUNTED_READ_ONLY) {

            // A mounted path whose isAvailableUnmount is false skips the executor and falls
            // through to FAILURE, not NOT_EXECUTE.
            if (path.isAvailableUnmount()) {
                Future<UnmountResult> future;

                try {
                    future = ExecutorServiceUtils.submit(new UnmountCallable(context, path));

                    try {
                        // Waits at most 60000 ms. UnmountTask arms its own 60000 ms timeout only
                        // after its run starts, so this wait can expire first and give FAILURE.
                        UnmountResult unmountResult = future.get(WAIT_TIME, TimeUnit.MILLISECONDS);
                        // 待機処理中にキャンセルオペレーションやスケジュールされていたタスク
                        // のcallメソッドの実行が完了していなかった場合, futureはキャンセルされない
                        return unmountResult;

                    } catch (CancellationException e) {
                        // [発生条件]
                        // callメソッドの実行中に他スレからFuture.cancel()が呼び出された場合
                        Log.w(TAG, "unmount failed: " + path.getStoragePath());
                    } catch (InterruptedException e) {
                        // [発生条件]
                        // Future.get() の実行中にスレッドに対し終了(Thread.interrupt()等)を要求された場合
                        Log.w(TAG, "unmount failed: " + path.getStoragePath());
                    } catch (ExecutionException e) {
                        // [発生条件]
                        // callメソッド内で例外(Exception/Error)が発生した場合
                        Log.w(TAG, "unmount failed: " + path.getStoragePath());
                    } catch (TimeoutException e) {
                        // [発生条件]
                        // callメソッドが指定した時間内に完了しない場合
                        Log.w(TAG, "unmount failed: " + path.getStoragePath());
                    }

                } catch (RejectedExecutionException e) {
                    // Raised when submit refuses the task.
                    Log.w(TAG, "unmount failed: " + path.getStoragePath());
                } catch (NullPointerException e) {
                    Log.w(TAG, "unmount failed: " + path.getStoragePath());
                }
            }

            // Reached after any logged exception, and also when the path does not allow
            // unmounting.
            return UnmountResult.FAILURE;
        }

        // ストレージの状態がMOUNTおよび読取専用でのマウント以外(アンマウント済み等)
        // の場合, アンマウントしない.
        return UnmountResult.NOT_EXECUTE;
    }

    /**
     * 指定ストレージのリストをアンマウントする.
     *
     * @param path アンマウント対象ストレージのパスリスト.
     * @return {@link UnmountResult} 実行結果.
     */
    synchronized public UnmountResult unmountAll(Context context, List<StoragePath> path) {

        // Stays NOT_EXECUTE for a null or empty list.
        UnmountResult result = UnmountResult.NOT_EXECUTE;

        if (path != null) {

            List<UnmountResult> rutern = new ArrayList<>(path.size());

            // Each path is handled in turn, and each can block for up to 60000 ms. Two mounted
            // paths can therefore take up to two minutes.
            for (StoragePath storagePath : path) {
                rutern.add(unmount(context, storagePath));
            }

            if (!rutern.contains(UnmountResult.FAILURE)) {
                if (rutern.contains(UnmountResult.DONE)) {
                    // Any FAILURE wins, otherwise any DONE. For example, [DONE, NOT_EXECUTE] gives
                    // DONE, [DONE, FAILURE] gives FAILURE, and a list with only NOT_EXECUTE keeps
                    // NOT_EXECUTE.
                    result = UnmountResult.DONE;
                }
            } else {
                result = UnmountResult.FAILURE;
            }
        }

        return result;
    }

    /**
     * Runs on an executor thread and turns the callback-driven UnmountTask into a blocking call.
     */
    private static class UnmountCallable implements Callable<UnmountResult> {

        private Context mContext;

        private StoragePath mPath;

        /**
         * Written by the Timer thread's callback and read by the polling loop. It is volatile so
         * that the loop sees the change.
         */
        private volatile boolean mRunning;

        /**
         * Not volatile. It is written before the volatile mRunning is cleared, and it is read only
         * after the loop has seen false, so the loop sees the reported value.
         */
        private UnmountResult mResult;

        /**
         * Gives UnmountTask its own thread, and is cancelled once a result is in.
         */
        private Timer mTimer;

        public UnmountCallable(Context context, StoragePath path) {
            mContext = context;
            mPath = path;
            mTimer = new Timer();
        }

        @Override
        public UnmountResult call() throws Exception {
            return unmount();
        }

        private synchronized UnmountResult unmount() {

            // Must be true before scheduling. Otherwise a fast task could clear it first, and the
            // loop would never end. If the UnmountTask constructor throws, the exception surfaces
            // to unmount as ExecutionException.
            mRunning = true;

            // アンマウント処理結果の初期値
            mResult = UnmountResult.FAILURE;

            // アンマウント処理タスクインスタンス生成
            UnmountTask task = new UnmountTask(mContext, mPath, new UnmountTask.UnmountEvent() {

                @Override
                public void onStarted() {
                    // nothing
                }

                @Override
                public void onFinished(UnmountResult result) {
                    mResult = result;
                    // Cleared only after mResult is written, so the loop returns the reported
                    // value and not the FAILURE default.
                    mRunning = false;
                }
            });

            // アンマウント処理タスク実行
            mTimer.schedule(task, WAIT_ZERO);

            // アンマウント処理タスクの終了待機.
            while (mRunning) {
                // One-millisecond polling with no limit of its own. The Future timeout bounds the
                // caller's wait.
                SystemClock.sleep(1);
            }
            // Ends the Timer thread once the result is known.
            mTimer.cancel();

            return mResult;
        }
    }
}
