/*
 * Formats one storage path on a timer thread, and only when that path is not mounted. The
 * constructor builds a state fetcher and a formatter for the path from their factories, and run
 * reuses them. run always calls FormatEvent.onStarted first. It then checks the storage state,
 * calls format, and reports through onFinished. Each outcome that run handles, including the two
 * caught exception types, ends with exactly one onFinished call carrying DONE or FAILURE.
 */
package jp.co.telvezo.android.sdk.base.service.device.wipe.admin;

import java.util.TimerTask;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcher;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStatus;
import jp.co.telvezo.android.sdk.base.function.device.storage.format.StorageFormatter;
import jp.co.telvezo.android.sdk.base.function.device.storage.format.StorageFormatterFactory;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class FormatTask extends TimerTask {
    private final static String TAG = FormatTask.class.getCanonicalName();

    private StoragePath mPath;
    private FormatEvent mEvent;

    private StorageFormatter mFormatter;
    private StorageStateFetcher mStateFetcher;


    /**
     * Both helpers are created here, so run only uses them. The declared
     * UnsupportedOperationException reaches the caller before any event is sent.
     */
    public FormatTask(final StoragePath path, final FormatEvent event)
    throws UnsupportedOperationException  {
        mPath = path;
        mStateFetcher = new StorageStateFetcherFactory().create();
        mFormatter = new StorageFormatterFactory().create(mPath);
        mEvent = event;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        SdkLog.d(TAG, "FormatTask run");

        mEvent.onStarted();
        // マウント状態の確認
        try {
            final StorageStatus status = mStateFetcher.fetch(mPath);
            // Formatting goes ahead only for UNMOUNT, NOFS or UNMOUNTABLE. Any other status, such
            // as MOUNT, reports FAILURE without calling format.
            if ((status != StorageStatus.UNMOUNT) &&
                (status != StorageStatus.NOFS) &&
                (status != StorageStatus.UNMOUNTABLE)) {
                SdkLog.w(TAG, "StorageStatus is not UNMOUNT");
                mEvent.onFinished(FormatResult.FAILURE);
                return;
            }

            // The formatter's boolean alone decides the result: true gives DONE and false gives
            // FAILURE.
            final boolean formatted = mFormatter.format();
            SdkLog.i(TAG, "mFormatter.format() is completed.");
            if ( formatted ) {
                // format が発行された場合は完了処理へ
                SdkLog.i(TAG, "Formatter#format returned true");
                mEvent.onFinished(FormatResult.DONE);
            } else {
                SdkLog.w(TAG, "Formatter#format returned false");
                mEvent.onFinished(FormatResult.FAILURE);
            }
        } catch (OperationException exception) {
            // An OperationException from either fetch or format counts as FAILURE, so the listener
            // still hears exactly one onFinished.
            SdkLog.e(TAG, "got OperationException");
            mEvent.onFinished(FormatResult.FAILURE);
        } catch (UnsupportedOperationException exception) {
            SdkLog.e(TAG, "got UnavailableException");
            mEvent.onFinished(FormatResult.FAILURE);
        }
    }

    /**
     * 完了通知リスナー
     */
    public static interface FormatEvent {
        /**
         * Called once at the start of run, before the storage state is read.
         */
        public void onStarted();
        public void onFinished(final FormatResult result);

    }

    /**
     * The only two outcomes passed to FormatEvent.onFinished.
     */
    public static enum FormatResult {
        DONE,       // 完了
        FAILURE,    // 失敗
    }
}
