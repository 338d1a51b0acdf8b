/*
 * Unmounts one storage path on a timer thread and reports the outcome through UnmountEvent. run
 * checks that the path is mounted, then starts an UnmountListener and a 60-second timeout before
 * asking the mount operator to unmount. The result then arrives in one of two ways: the listener
 * callback reports DONE, or TimeoutTask reads the state again and decides. mTimer, mTimeoutTask
 * and mListener are shared by run, the callback and TimeoutTask. Because the Timer is cancelled on
 * every exit path, each instance can be run only once.
 */
package jp.co.telvezo.android.sdk.base.service.device.wipe.admin;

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
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class UnmountTask extends TimerTask {
    private final static String TAG = UnmountTask.class.getSimpleName();

    // マウントタイムアウト時間
    private final static int WAIT_TIME = 60000;     // 60 sec.

    private UnmountListener mListener;
    private UnmountEvent mEvent;
    private StoragePath mPath;

    /**
     * A Timer whose thread is started in the constructor and carries only the timeout. Each exit
     * path cancels it so that thread ends.
     */
    private Timer mTimer;
    private TimeoutTask mTimeoutTask;

    private StorageMountOperator mMountOperator;
    private StorageStateFetcher mStateFetcher;

    /**
     * Constructor
     *
     * @param context
     * @param path
     * @param event
     * @throws UnsupportedOperationException
     */
    public UnmountTask(final Context context, final StoragePath path, final UnmountEvent event)
    throws UnsupportedOperationException {
        mPath = path;
        mEvent = event;

        mStateFetcher = new StorageStateFetcherFactory().create();
        mMountOperator = new StorageMountOperatorFactory().create(mPath);

        // UNMOUNT 状態変化イベントのリスナーを設定
        mListener = new UnmountListener(context, new UnmountListener.UnmountCallback() {

            // TimerTask.cancel returns true only while the timeout is still pending. If it returns
            // false, TimeoutTask has already run and reported, so the callback returns to avoid a
            // second onFinished.
            @Override
            public void onUnmounted(final String mountPoint, final String state) {
                // タイムアウトタイマーの停止
                final boolean pending = mTimeoutTask.cancel();
                mTimer.cancel();
                if (!pending) {
                    return;
                }

                // 完了通知
                mEvent.onFinished(UnmountResult.DONE);

                // リスナーの停止
                mListener.stop();
            }
        });

        // タイムアウトタイマーの準備
        mTimer = new Timer();
        // The inner TimeoutTask gets the listener passed in, and reads mTimer, mStateFetcher,
        // mPath and mEvent from this instance.
        mTimeoutTask = new TimeoutTask(mListener);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        SdkLog.d(TAG, "UnmountTask run");

        mEvent.onStarted();

        // Only MOUNT lets the unmount go ahead. Every early exit cancels the idle Timer, because
        // nothing has been scheduled on it yet.
        try {
            // マウント状態の確認
            final StorageStatus status = mStateFetcher.fetch(mPath);
            if (status != StorageStatus.MOUNT) {
                SdkLog.w(TAG, "StorageStatus is not MOUNT");
                mTimer.cancel();
                mEvent.onFinished(UnmountResult.FAILURE);
                return;
            }
        } catch (OperationException exception) {
            SdkLog.e(TAG, "got OperationException");
            mTimer.cancel();
            mEvent.onFinished(UnmountResult.FAILURE);
            return;
        } catch (UnsupportedOperationException exception) {
            SdkLog.e(TAG, "got UnavailableException");
            mTimer.cancel();
            mEvent.onFinished(UnmountResult.FAILURE);
            return;
        }

        // アンマウント待受リスナーとタイムアウトタイマーの開始
        mListener.start();
        // WAIT_TIME is in milliseconds, so 60000 means the timeout fires 60 s after scheduling.
        // The listener is started before unmount is called, so the unmount event it waits for
        // cannot slip by unseen.
        mTimer.schedule(mTimeoutTask, WAIT_TIME);

        try {
            // アンマウント
            mMountOperator.unmount();
        } catch (OperationException exception) {
            // unmount gives no success value. Success shows up only through the listener or the
            // timeout, so a failure here has to stop both before reporting FAILURE.
            SdkLog.e(TAG, "got OperationException");
            // リスナーとタイマーの停止
            mListener.stop();
            mTimeoutTask.cancel();
            mTimer.cancel();
            mEvent.onFinished(UnmountResult.FAILURE);
            return;
        }
    }

    /**
     * 完了通知リスナー
     */
    public static interface UnmountEvent {
        /**
         * Called once, before the mount state is checked.
         */
        public void onStarted();
        public void onFinished(final UnmountResult result);
    }

    /**
     * タイムアウト用クラス
     */
    private class TimeoutTask extends TimerTask {
        private UnmountListener mListener;

        public TimeoutTask(final UnmountListener listener) {
            mListener = listener;
        }

        @Override
        public void run() {
            Log.d(TAG, "TimeoutTask run.");
            mTimer.cancel();
            // リスナーの停止
            mListener.stop();

            // マウント状態を確認する
            try {
                final StorageStatus status = mStateFetcher.fetch(mPath);
                // At timeout, only UNMOUNT counts as DONE. Any other status, including NOFS or
                // UNMOUNTABLE, is reported as FAILURE.
                if (status == StorageStatus.UNMOUNT) {
                    // アンマウントされている場合は完了通知
                    mEvent.onFinished(UnmountResult.DONE);
                } else {
                    // マウント状態の場合は失敗扱い
                    mEvent.onFinished(UnmountResult.FAILURE);
                }
            } catch (OperationException exception) {
                SdkLog.e(TAG, "got UnavailableException");
                mEvent.onFinished(UnmountResult.FAILURE);
            } catch (UnsupportedOperationException exception) {
                SdkLog.e(TAG, "got UnavailableException");
                mEvent.onFinished(UnmountResult.FAILURE);
            }
        }
    }

    /**
     * The only two outcomes passed to UnmountEvent.onFinished.
     */
    public static enum UnmountResult {
        DONE,       // 完了
        FAILURE,    // 失敗
    }
}
