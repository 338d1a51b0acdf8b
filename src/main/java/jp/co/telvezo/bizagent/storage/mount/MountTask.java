/*
 * Makes one mount attempt on a Timer thread and reports the outcome through MountEvent.onFinished.
 * run first checks the status again. It then starts a MountListener, arms a TimeoutTask on a
 * second Timer for sixty seconds, and asks the mount operator to mount. The result comes either
 * from the listener's onMounted, which reports DONE, or from TimeoutTask, which reads the status
 * afresh. The listener, the timer and the timeout task are all created in the constructor, so run
 * depends on construction having finished.
 */
package jp.co.telvezo.bizagent.storage.mount;

import android.content.Context;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcher;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStatus;
import jp.co.telvezo.android.sdk.base.function.device.storage.mount.StorageMountOperator;
import jp.co.telvezo.android.sdk.base.function.device.storage.mount.StorageMountOperatorFactory;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.bizagent.listener.MountListener;

/**
 * マウントタスク
 * <p>
 * 外部ストレージのマウントを行う
 */
class MountTask extends TimerTask {

    private static final String TAG = MountTask.class.getSimpleName();

    /**
     * マウント待機時間
     */
    private static final int WAIT_TIME = 60 * 1000;

    /**
     * Holds only the TimeoutTask. It is separate from the Timer that runs this task.
     */
    private Timer mTimer;
    private MountListener mListener;
    private TimeoutTask mTimeoutTask;

    private StoragePath mPath;

    private MountEvent mEvent;

    private StorageStateFetcher mStateFetcher;
    private StorageMountOperator mMountOperator;

    /**
     * コンストラクタ
     *
     * @param path ユーザ指定情報.
     * @param event タスク完了時の{@link MountEvent} .
     * @throws UnsupportedOperationException マウントに非対応のストレージパスを指定した場合.
     */
    public MountTask(Context context, StoragePath path, MountEvent event) throws UnsupportedOperationException {
        mPath = path;
        mEvent = event;

        mStateFetcher = new StorageStateFetcherFactory().create();

        // Chosen according to the path.
        mMountOperator = new StorageMountOperatorFactory().create(path);

        mListener = new MountListener(context.getApplicationContext(), new MountListener.MountCallback() {

            @Override
            public void onMounted(String path, String state) {
                // Discards the TimeoutTask while it is still scheduled, so it does not run after
                // DONE has been reported.
                mTimer.cancel();
                mEvent.onFinished(MountResult.DONE);
                mListener.stop();
            }
        });

        mTimer = new Timer();

        mTimeoutTask = new TimeoutTask(mListener);
    }

    @Override
    public void run() {
        Log.d(TAG, "MountTask run");

        mEvent.onStarted();

        StorageStatus status;
        try {
            status = mStateFetcher.fetch(mPath);
            // Checked again because the status may have changed since MountCommand checked it.
            // Anything other than UNMOUNT ends with NOT_EXECUTE before the listener is started.
            if (status != StorageStatus.UNMOUNT) {
                Log.w(TAG, "StorageStatus is not MOUNT");
                mEvent.onFinished(MountResult.NOT_EXECUTE);
                return;
            }
        } catch (OperationException e) {
            // Reading the status failed, so no mount is attempted.
            Log.w(TAG, "got OperationException");
            mEvent.onFinished(MountResult.FAILURE);
            return;
        } catch (UnsupportedOperationException e) {
            Log.w(TAG, "got UnavailableException");
            mEvent.onFinished(MountResult.FAILURE);
            return;
        }

        // The listener starts and the timeout is armed before mount is called, so a completion
        // that comes during the call is still caught.
        mListener.start();
        // Runs after 60000 ms unless onMounted has cancelled mTimer first.
        mTimer.schedule(mTimeoutTask, WAIT_TIME);

        try {
            mMountOperator.mount();
        } catch (OperationException e) {
            Log.w(TAG, "got OperationException");
            // When the mount call fails, the listener stops and the pending timeout is withdrawn,
            // so TimeoutTask does not report after this FAILURE.
            mListener.stop();
            mTimeoutTask.cancel();
            mEvent.onFinished(MountResult.FAILURE);
        }
    }

    /**
     * Runs on mTimer once WAIT_TIME has passed with no mount notice. Because the status is read
     * again, a mount the listener missed still counts as DONE.
     */
    private class TimeoutTask extends TimerTask {

        private MountListener mListener;

        public TimeoutTask(MountListener listener) {
            mListener = listener;
        }

        @Override
        public void run() {

            Log.d(TAG, "TimeoutTask run.");

            // Stops listening before the status read that decides the result.
            mListener.stop();

            StorageStatus status;
            try {
                status = mStateFetcher.fetch(mPath);

                // Only MOUNT counts as success. Any other status, or an exception while reading
                // it, reports FAILURE.
                if (status == StorageStatus.MOUNT) {
                    mEvent.onFinished(MountResult.DONE);
                } else {
                    mEvent.onFinished(MountResult.FAILURE);
                }

            } catch (OperationException e) {
                Log.w(TAG, "got UnavailableException");
                mEvent.onFinished(MountResult.FAILURE);
            } catch (UnsupportedOperationException e) {
                Log.w(TAG, "got UnavailableException");
                mEvent.onFinished(MountResult.FAILURE);
            }
        }
    }

    public interface MountEvent {

        /**
         * その処理の開始時に呼び出される
         */
        public void onStarted();

        /**
         * 処理の完了時に呼び出される
         *
         * @param result 処理結果
         */
        public void onFinished(MountResult result);
    }
}
