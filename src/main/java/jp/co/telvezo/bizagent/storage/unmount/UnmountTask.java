/*
 * Makes one unmount attempt on a Timer thread and reports through UnmountEvent.onFinished. run
 * checks that the status is still MOUNT. It then starts an UnmountListener, arms a TimeoutTask on
 * a second Timer for sixty seconds, and asks the mount operator to unmount. The result comes
 * either from onUnmounted, which reports DONE only while the timeout is still pending, or from
 * TimeoutTask, which reads the status afresh. Every path shown that ends the attempt also cancels
 * the second Timer.
 */
package jp.co.telvezo.bizagent.storage.unmount;

import android.content.Context;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.telvezo.android.sdk.base.function.app.receiver.UnmountListener;
import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcher;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStatus;
import jp.co.telvezo.android.sdk.base.function.device.storage.mount.StorageMountOperator;
import jp.co.telvezo.android.sdk.base.function.device.storage.mount.StorageMountOperatorFactory;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;

/**
 * アンマウントタスク
 * <p/>
 * 外部ストレージのアンマウントを行う
 */
class UnmountTask extends TimerTask {

    private static final String TAG = UnmountTask.class.getSimpleName();

    /**
     * アンマウント待機時間
     */
    private static final int WAIT_TIME = 60 * 1000;

    /**
     * Holds only the TimeoutTask. Each early exit, the failure branch, onUnmounted and TimeoutTask
     * all cancel it, so its thread does not linger.
     */
    private Timer mTimer;
    private UnmountListener mListener;
    private TimeoutTask mTimeoutTask;

    private StoragePath mPath;

    private UnmountEvent mEvent;

    private StorageStateFetcher mStateFetcher;
    private StorageMountOperator mMountOperator;

    /**
     * コンストラクタ
     *
     * @param path ユーザ指定情報.
     * @param event タスク完了時の{@link UnmountEvent}
     * @throws UnsupportedOperationException アンマウントに非対応のストレージパスを指定した場合.
     */
    public UnmountTask(Context context, StoragePath path, UnmountEvent event) throws UnsupportedOperationException {
        mPath = path;
        mEvent = event;

        mStateFetcher = new StorageStateFetcherFactory().create();

        // Chosen according to the path. The same operator type does both mounting and unmounting.
        mMountOperator = new StorageMountOperatorFactory().create(path);

        mListener = new UnmountListener(context.getApplicationContext(), new UnmountListener.UnmountCallback() {
            @Override
            public void onUnmounted(String path, String state) {
                // Cancel the timer first so TimeoutTask cannot report a second result. A TimeoutTask
                // that is already running reports the result itself.
                final boolean pending = mTimeoutTask.cancel();
                mTimer.cancel();
                // TimerTask.cancel returns true only when it stopped a scheduled run, so false
                // means TimeoutTask owns the result.
                if (!pending) {
                    return;
                }
                mEvent.onFinished(UnmountResult.DONE);
                mListener.stop();
            }
        });

        mTimer = new Timer();

        mTimeoutTask = new TimeoutTask(mListener);
    }

    @Override
    public void run() {
        Log.d(TAG, "UnmountTask run");

        mEvent.onStarted();

        StorageStatus status;
        try {
            status = mStateFetcher.fetch(mPath);
            // Only a read-write MOUNT goes ahead. MOUNTED_READ_ONLY, which UnmountCommand accepts,
            // ends here as NOT_EXECUTE.
            if (status != StorageStatus.MOUNT) {
                Log.w(TAG, "StorageStatus is not MOUNT");
                // mTimer was created in the constructor, so each early exit cancels it before
                // reporting.
                mTimer.cancel();
                mEvent.onFinished(UnmountResult.NOT_EXECUTE);
                return;
            }
        } catch (OperationException e) {
            Log.w(TAG, "got OperationException");
            mTimer.cancel();
            mEvent.onFinished(UnmountResult.FAILURE);
            return;
        } catch (UnsupportedOperationException e) {
            Log.w(TAG, "got UnavailableException");
            mTimer.cancel();
            mEvent.onFinished(UnmountResult.FAILURE);
            return;
        }

        // The listener starts and the timeout is armed before unmount is called, so a completion
        // that comes during the call is still caught.
        mListener.start();
        // Runs after 60000 ms unless onUnmounted cancels it first.
        mTimer.schedule(mTimeoutTask, WAIT_TIME);

        try {
            mMountOperator.unmount();
        } catch (OperationException e) {
            Log.w(TAG, "got OperationException");
            mListener.stop();
            // Withdraws the timeout and ends its Timer, so TimeoutTask cannot report after this
            // FAILURE.
            mTimeoutTask.cancel();
            mTimer.cancel();
            mEvent.onFinished(UnmountResult.FAILURE);
        }
    }

    /**
     * Runs on mTimer once WAIT_TIME has passed with no unmount notice. The status is read again,
     * so an unmount the listener missed still counts as DONE.
     */
    private class TimeoutTask extends TimerTask {

        private UnmountListener mListener;

        public TimeoutTask(UnmountListener listener) {
            mListener = listener;
        }

        @Override
        public void run() {

            Log.d(TAG, "TimeoutTask run.");
            // A Timer may be cancelled from inside its own task. The current run still completes,
            // and the thread ends after it.
            mTimer.cancel();

            mListener.stop();

            StorageStatus status;
            try {
                status = mStateFetcher.fetch(mPath);

                // Only UNMOUNT counts as success. Any other status, or an exception while reading
                // it, reports FAILURE.
                if (status == StorageStatus.UNMOUNT) {
                    mEvent.onFinished(UnmountResult.DONE);
                } else {
                    mEvent.onFinished(UnmountResult.FAILURE);
                }

            } catch (OperationException e) {
                Log.w(TAG, "got UnavailableException");
                mEvent.onFinished(UnmountResult.FAILURE);
            } catch (UnsupportedOperationException e) {
                Log.w(TAG, "got UnavailableException");
                mEvent.onFinished(UnmountResult.FAILURE);
            }
        }
    }

    public interface UnmountEvent {

        /**
         * その処理の開始時に呼び出される
         */
        public void onStarted();

        /**
         * 処理の完了時に呼び出される
         *
         * @param result 処理結果
         */
        public void onFinished(UnmountResult result);

    }
}
