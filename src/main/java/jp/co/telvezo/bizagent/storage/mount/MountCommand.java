/*
 * Mounts a storage path and blocks until the mount is done or has failed. mount reads the current
 * status and acts only when it is UNMOUNT. In that case it submits a MountCallable through
 * ExecutorServiceUtils and waits on the Future for up to sixty seconds. The callable schedules a
 * MountTask on its own Timer, then polls a flag until the task's onFinished callback clears it.
 * mountAll calls mount for each path in turn and merges the results into one. Both public methods
 * are synchronized on the command, so one instance runs one mount sequence at a time.
 */
package jp.co.telvezo.bizagent.storage.mount;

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

public class MountCommand {

    private static final String TAG = MountCommand.class.getName();

    /**
     * マウント待機時間
     */
    private static final int WAIT_TIME = 60 * 1000;

    /**
     * 待ちなし. 指定ストレージのマウント完了まで待機しない.
     */
    private static final int WAIT_ZERO = 0;

    /**
     * Built once in the constructor and reused by every mount call to check the status before
     * anything is submitted.
     */
    private StorageStateFetcher mStateFetcher;

    public MountCommand() {
        mStateFetcher = new StorageStateFetcherFactory().create();
    }

    /**
     * 指定ストレージをマウントする.
     *
     * @param path マウント対象ストレージのパス.
     * @return {@link MountResult} 実行結果.
     */
    synchronized public MountResult mount(Context context, StoragePath path) {

        // Any status other than UNMOUNT skips the executor entirely and returns NOT_EXECUTE below.
        if (mStateFetcher.fetch(path) == StorageStatus.UNMOUNT) {
            Future<MountResult> future;

            try {
                future = ExecutorServiceUtils.submit(new MountCallable(context, path));

                try {
                    // Waits at most WAIT_TIME, 60 * 1000 = 60000 ms. MountTask arms its own 60000
                    // ms timeout only once it has started running, so this wait can run out first
                    // and give FAILURE.
                    MountResult mountResult = future.get(WAIT_TIME, TimeUnit.MILLISECONDS);
                    // 待機処理中にキャンセルオペレーションやスケジュールされていたタスク
                    // のcallメソッドの実行が完了していなかった場合, futureはキャンセルされない
                    return mountResult;

                } catch (CancellationException e) {
                    //［発生条件］
                    // callメソッを実行中に他スレッドよりFuture#cancel()が呼び出された場合
                    Log.w(TAG, "mount failed: " + path.getStoragePath());
                } catch (InterruptedException e) {
                    // ［発生条件］
                    // Future#get()の実行中に現在のスレッドに対して
                    // 終了(Thread#interrupt())が呼び出された場合
                    Log.w(TAG, "mount failed: " + path.getStoragePath());
                } catch (ExecutionException e) {
                    // ［発生条件］
                    // callメソッド内で例外( Exception / Error ) が発生した場合
                    Log.w(TAG, "mount failed: " + path.getStoragePath());
                } catch (TimeoutException e) {
                    // ［発生条件］
                    // callメソッドが指定した時間内に完了しない場合
                    Log.w(TAG, "mount failed: " + path.getStoragePath());
                }
            } catch (RejectedExecutionException e) {
                // Raised when submit refuses the task.
                Log.w(TAG, "mount failed: " + path.getStoragePath());
            } catch (NullPointerException e) {
                Log.w(TAG, "mount failed: " + path.getStoragePath());
            }

            // Reached after any of the caught exceptions. Each one is only logged and never
            // rethrown, so the caller sees FAILURE.
            return MountResult.FAILURE;
        }

        // ストレージの状態がUNMOUNT以外(マウント済み, アンマウント済み等)は同期処理をせず終了する.
        return MountResult.NOT_EXECUTE;
    }

    /**
     * 指定ストレージのリストをマウントする.
     *
     * @param path マウント対象ストレージのパスリスト.
     * @return {@link MountResult} 実行結果.
     */
    synchronized public MountResult mountAll(Context context, List<StoragePath> path) {

        // Stays NOT_EXECUTE for a null or empty list.
        MountResult result = MountResult.NOT_EXECUTE;

        if (path != null) {

            List<MountResult> rutern = new ArrayList<>(path.size());

            // Paths are mounted one after another, and each mount can block for up to 60000 ms.
            // Three paths that are all unmounted can therefore take up to three minutes.
            for (StoragePath storagePath : path) {
                rutern.add(mount(context, storagePath));
            }

            // 処理の失敗が含まれていたら失敗
            if (!rutern.contains(MountResult.FAILURE)) {
                // 処理の成功が含まれていたら成功
                if (rutern.contains(MountResult.DONE)) {
                    // Any FAILURE wins, otherwise any DONE. For example, [NOT_EXECUTE, DONE] gives
                    // DONE, [DONE, FAILURE] gives FAILURE, and [NOT_EXECUTE, NOT_EXECUTE] keeps
                    // NOT_EXECUTE.
                    result = MountResult.DONE;
                }
            } else {
                result = MountResult.FAILURE;
            }
        }

        return result;
    }

    /**
     * Runs on an executor thread. It turns the callback-driven MountTask into a blocking call by
     * polling a flag that the callback clears.
     */
    private static class MountCallable implements Callable<MountResult> {

        private Context mContext;

        private StoragePath mPath;

        /**
         * Written by the polling thread and by the Timer thread that runs the callback. It is
         * volatile so that the loop sees the change.
         */
        private volatile boolean mRunning;

        /**
         * Set before mRunning is cleared, so the loop sees the reported value once it exits.
         */
        private volatile MountResult mResult;

        /**
         * Gives MountTask its own thread, and is cancelled once a result is in.
         */
        private Timer mTimer;

        public MountCallable(Context context, StoragePath path) {
            mContext = context;
            mPath = path;
            mTimer = new Timer();
        }

        @Override
        public MountResult call() throws Exception {
            return mount();
        }

        private synchronized MountResult mount() {

            // Must be true before the task is scheduled. If it were set afterwards, a fast task
            // could clear it first, and the loop below would then spin forever. If the MountTask
            // constructor throws, the exception leaves call, and mount catches it as
            // ExecutionException.
            mRunning = true;

            // マウント処理結果の初期値
            mResult = MountResult.FAILURE;

            // マウント処理タスクインスタンス生成
            MountTask task = new MountTask(mContext, mPath, new MountTask.MountEvent() {

                @Override
                public void onStarted() {
                    // nothing
                }

                @Override
                public void onFinished(MountResult result) {
                    mResult = result;
                    // Cleared only after mResult is written, so the loop never returns the FAILURE
                    // default in place of the reported value.
                    mRunning = false;
                }
            });

            // マウント処理タスク実行
            mTimer.schedule(task, WAIT_ZERO);

            // マウント処理タスクの終了待機.
            while (mRunning) {
                // One-millisecond polling. The loop has no limit of its own, so the caller's
                // Future timeout is what bounds the wait.
                SystemClock.sleep(1);
            }

            // Ends the Timer thread once the result is known.
            mTimer.cancel();

            return mResult;
        }
    }
}
