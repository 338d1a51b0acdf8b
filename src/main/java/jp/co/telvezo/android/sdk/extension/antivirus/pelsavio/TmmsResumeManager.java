/*
 * Polls the antivirus service connection on a Handler until it connects or a retry limit is used
 * up. start() queues a poll message with retry count 0 one second ahead. Each poll calls
 * startConnect on the connection manager: success calls onResumed, while failure either re-queues
 * a copy with the count plus one or calls onExpired. stop() removes queued polls. The Handler
 * binds to the Looper of the thread that builds this object, so that thread must have one.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import android.os.Handler;
import android.os.Message;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnectionManager;

/**
 * SDK内部で生成され、SDKが復旧（TMMS が復旧）した際に復旧検知を行う。<br>
 * <br>
 * このクラスのインスタンスはサービス接続クラスとしてwrapする。
 */
class TmmsResumeManager {
    /** TAG. */
    private static final String TAG = TmmsResumeManager.class.getSimpleName();

    /** default poll interval [milliseconds] */
    private static final int DEFAULT_POLL_INTERVAL = 1000;
    /** default max retry */
    private static final int DEFAULT_MAX_RETRY = 5;

    /** poll event */
    private static final int EVENT_POLL = 1;

    /**
     * <pre>
     * SDKが復旧時に通知するイベントリスナー。<br>
     * ポーリングが終了した際に必ず呼ばれる。<br>
     * イベント通知時にポーリング停止する。<br>
     * </pre>
     */
    public interface ResumeEventListener {

        /**
         * SDKが復旧した際に呼ばれる。
         */
        void onResumed();

        /**
         * 復旧PollingのTIMEOUT時に呼ばれる。
         */
        void onExpired();
    }

    private AntivirusServiceConnectionManager mServiceConnectionManager;
    private ResumeEventListener mResumeEventListener;

    /**
     * コンストラクタ
     *
     * @param connectionManager
     *            サービス接続クラスから渡される
     * @param resumeEventListener
     *            復旧検知イベントをSDKに渡すリスナー
     */
    public TmmsResumeManager(AntivirusServiceConnectionManager connectionManager,
            ResumeEventListener resumeEventListener) {
        if (connectionManager == null) {
            throw new IllegalArgumentException("connManager is null");
        }
        if (resumeEventListener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        mResumeEventListener = resumeEventListener;
        mServiceConnectionManager = connectionManager;
    }

    /**
     * 復旧検知処理を開始する。
     */
    public synchronized void start() {
        SdkLog.i(TAG, "ENTER start");
        Message msg = Message.obtain();
        msg.what = EVENT_POLL;
        msg.arg1 = 0;
        // The retry count travels in arg1 rather than in a field, so each queued message carries
        // its own attempt number.
        mHandler.sendMessageDelayed(msg, DEFAULT_POLL_INTERVAL);
    }

    /**
     * 復旧検知処理を中止する。
     */
    public synchronized void stop() {
        SdkLog.i(TAG, "ENTER stop");
        // Only messages still in the queue are removed, so listeners are not called for polls
        // cancelled here.
        mHandler.removeMessages(EVENT_POLL);
    }

    private final Handler.Callback mResumeHandler = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            SdkLog.i(TAG, "ENTER handlerMessage");
            // TMMS側（AV固有領域）のService起動を試みる
            boolean ret = mServiceConnectionManager.startConnect();
            if (ret) {
                mResumeEventListener.onResumed();
            } else {
                // Counts 0 to 4 re-queue, so startConnect runs six times, about one second apart,
                // before onExpired is called after the failure at count 5.
                if (msg.arg1 >= DEFAULT_MAX_RETRY) {
                    mResumeEventListener.onExpired();
                } else {
                    Message newMsg = Message.obtain();
                    // The incoming message is recycled once dispatch returns, so a fresh copy is
                    // sent instead of reposting msg itself.
                    newMsg.copyFrom(msg);
                    newMsg.arg1++;
                    mHandler.sendMessageDelayed(newMsg, DEFAULT_POLL_INTERVAL);

                    SdkLog.i(TAG, "retry resume handler:" + newMsg.arg1);
                }
            }
            return true;
        }
    };

    /**
     * Field initializers run in source order, so mResumeHandler is already set when this Handler
     * is built; moving this line above it would pass null.
     */
    private final Handler mHandler = new Handler(mResumeHandler);

}
