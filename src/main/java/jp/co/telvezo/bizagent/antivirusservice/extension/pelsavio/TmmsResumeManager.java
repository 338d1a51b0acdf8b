/*
 * Retries a service connection on a Handler timer until it succeeds or the retry limit is reached.
 * start() posts an EVENT_POLL message with a retry count of 0 in arg1 after 1 s. Each time the
 * message is handled, it calls startConnect: success reports onResumed, and failure posts a copy
 * with the count increased by one, until a count of 5 ends the chain with onExpired. That gives up
 * to six attempts, roughly 1 s to 6 s after start(). stop() removes any pending poll.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import android.os.Handler;
import android.os.Message;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusServiceConnectionManager;

/**
 * トレンドマイクロ機能の復帰タイマーを管理します。<br>
 * <br>
 */
class TmmsResumeManager {
    private static final String TAG = TmmsResumeManager.class.getSimpleName();

    /**
     * ハンドラからの外部に通知するイベントのリスナ
     */
    public interface ResumeEventListener {
        /**
         * リトライ上限を超えて復旧不可能になった場合のイベント
         */
        void onExpired();

        /**
         * 復旧に成功した場合のイベント
         */
        void onResumed();
    }

    private AntivirusServiceConnectionManager mServiceConnectionManager;
    private ResumeEventListener mResumeEventListener;

    /**
     * 最大リトライ回数、ポーリング間隔(ミリ秒)、ポーリングイベント
     */
    private static final int DEFAULT_MAX_RETRY = 5;
    /**
     * Used both for the first delay and between retries.
     */
    private static final int DEFAULT_POLL_INTERVAL = 1000;
    /**
     * The message type that stop() removes.
     */
    private static final int EVENT_POLL = 1;

    /**
     * 定期的に実行されるハンドラ
     */
    private final Handler.Callback mResumeHandler = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            SdkLog.i(TAG, "ENTER handlerMessage");

            // 復旧に成功した場合
            if (mServiceConnectionManager.startConnect()) {
                // リスナにも通知する
                mResumeEventListener.onResumed();
                // After a successful connection nothing is re-posted, so polling ends.
                return true;
            }

            // 再接続回数の上限を超えたら失敗とする
            if (msg.arg1 >= DEFAULT_MAX_RETRY) {
                // リスナにも通知する
                mResumeEventListener.onExpired();
            } else {
                // 現在のMessageを複製し、再試行回数を更新して次のインターバル後に再送する
                Message expire = Message.obtain();
                // A fresh Message is needed because the one being handled is still in use by the
                // looper; the copy keeps what and arg1.
                expire.copyFrom(msg);
                // arg1 counts the attempts already made, so the next handler call checks the
                // increased count against the limit.
                expire.arg1 = expire.arg1 + 1;
                mHandler.sendMessageDelayed(expire, DEFAULT_POLL_INTERVAL);
                SdkLog.i(TAG, "retry resume handler:" + expire.arg1);
            }
            // Returning true marks the message as handled in every branch.
            return true;
        }
    };

    /**
     * ハンドラの登録及び実行
     */
    private final Handler mHandler = new Handler(mResumeHandler);

    /**
     * コンストラクタ。<br>
     * <br>
     */
    public TmmsResumeManager(AntivirusServiceConnectionManager connManager, ResumeEventListener listener) {
        // Both arguments are checked before any field is set.
        if (connManager == null) {
            throw new IllegalArgumentException("connManager is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        mResumeEventListener = listener;
        mServiceConnectionManager = connManager;
    }

    /**
     * サービス復旧タイマーを開始します。<br>
     * <br>
     */
    public synchronized void start() {
        SdkLog.i(TAG, "ENTER start");

        // Calling start() again while a poll is pending starts a second, independent retry chain.
        Message msg = Message.obtain();
        msg.what = EVENT_POLL;
        msg.arg1 = 0;   // msgには再試行回数を設定
        // The first attempt waits one interval rather than running at once.
        mHandler.sendMessageDelayed(msg, DEFAULT_POLL_INTERVAL);
    }

    /**
     * サービス復旧タイマーを停止します。<br>
     * <br>
     */
    public synchronized void stop() {
        SdkLog.i(TAG, "ENTER stop");
        // Removes the pending poll regardless of its retry count, ending the chain.
        mHandler.removeMessages(EVENT_POLL);
    }
}
