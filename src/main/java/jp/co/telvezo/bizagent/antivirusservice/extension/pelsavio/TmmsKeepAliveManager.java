/*
 * Keeps a heartbeat timer in step with the keep-alive TTL stored in TmmsPrefManager, leaving the
 * timer mechanism to subclasses through three hooks. start() stores the feature facade, registers
 * a preference listener, sends the current TTL to the facade as a KeepAliveTtlSettingFeature, and
 * then returns the result of onStart. stop() undoes these steps in reverse and ends with onStop.
 * When the TTL preference changes, the listener sends the TTL again and calls
 * onKeepAliveIntervalChanged. Subclasses call doHeartbeat on each tick and use
 * getHeartbeatInterval to size their timer. Failures reach the registered listener through
 * doNotifyFatalException, which posts to the Handler.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import android.os.Handler;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * トレンドマイクロ機能のKeep-Alive間隔を管理します。<br>
 * <br>
 */
abstract class TmmsKeepAliveManager {
    private static final String TAG = TmmsKeepAliveManager.class.getSimpleName();

    /**
     * フェーチャーマネージャーへの参照
     */
    private TmmsFeatureFacade mFeatureFacade;

    /**
     * 設定値マネージャーへの参照
     */
    private TmmsPrefManager mPrefManager;

    /**
     * ハンドラ
     */
    private final Handler mHandler = new Handler();

    /**
     * Keep-Aliveの実行に失敗した場合のリスナ
     */
    public interface OnFatalExceptionListener {
        /**
         * 予期せぬエラーを検知した場合に呼び出されます。<br>
         * <br>
         */
        void onFatalException();
    }

    /**
     * 予期せぬエラーを検知した場合の通知先
     */
    private OnFatalExceptionListener mOnFatalExceptionListener;

    /**
     * Keep-Alive間隔が変更された場合に呼び出されるフックメソッド
     */
    protected abstract void onKeepAliveIntervalChanged();

    /**
     * Keep-Alive開始時に呼び出されるフックメソッド
     *
     * @return 開始処理の成否。
     */
    protected abstract boolean onStart();

    /**
     * Keep-Alive停止時に呼び出されるフックメソッド
     */
    protected abstract void onStop();

    /**
     * 予期せぬエラーをリスナへ通知する処理
     */
    private final Runnable mFatalExceptionHandler = new Runnable() {
        @Override
        public void run() {
            // The field is read when the runnable runs, not when it is posted, so a listener set
            // after posting still receives the event; with no listener the event is only logged.
            if (mOnFatalExceptionListener != null) {
                mOnFatalExceptionListener.onFatalException();
            } else {
                SdkLog.w(TAG, "OnFatalExceptionListener is not set.");
            }
        }
    };

    /**
     * 予期せぬエラーの発生を通知します。<br>
     * <br>
     */
    protected void doNotifyFatalException() {
        // Posting defers the listener until the Handler's looper runs it, after any lock held by
        // the caller (the preference listener or a subclass) has been released; stop() can also
        // withdraw a posted event before it runs.
        mHandler.post(mFatalExceptionHandler);
    }

    /**
     * 設定値変更リスナ
     */
    private final TmmsPrefManager.TmmsPrefListener mPrefListener = new TmmsPrefManager.TmmsPrefListener() {
        @Override
        public void onPrefChanged(String key) {
            SdkLog.i(TAG, "ENTER onPrefChanged: key=" + key);
            // Takes the same monitor as the synchronized start() and stop(), so a TTL change
            // cannot interleave with starting or stopping.
            synchronized (TmmsKeepAliveManager.this) {
                // Only the TTL key is acted on; notifications for other keys, such as the auth
                // cookie, pass through without effect.
                if (TmmsPrefManager.TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL.equals(key)) {
                    // If the new TTL cannot be delivered to the facade, the interval hook is
                    // skipped and a fatal event is posted instead.
                    if (!syncKeepAliveTtl()) {
                        SdkLog.e(TAG, "failed sync keep-alive TTL.");
                        doNotifyFatalException();
                        return;
                    }
                    onKeepAliveIntervalChanged();
                }
            }
        }
    };

    /**
     * TTL(分)からHeartbeat間隔(ミリ秒)を計算します。TTLの半分の間隔とします。<br>
     * <br>
     */
    private long calcHeartbeatInterval(int ttl) {
        // Multiplying by 60L makes the arithmetic long, so large TTLs cannot overflow int; for
        // example, a TTL of 2880 min gives 172,800,000 ms, halved to 86,400,000 ms (24 h).
        return (ttl * 60L * 1000) / 2;
    }

    /**
     * Heartbeat間隔を取得します。<br>
     * <br>
     *
     * @return Heartbeat間隔(ミリ秒)。<br>
     *         0=TTLが0(Heartbeat無効)。<br>
     *         -1=TTLが不正。
     */
    protected long getHeartbeatInterval() {
        // 設定値を取得(TTL=Time to live / 分単位)
        int ttl = mPrefManager.getPrefInt(TmmsPrefManager.TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL);
        SdkLog.i(TAG, "TMMS_PREFKEY_I_KEEPALIVE_TTL=" + ttl + "(min)");

        // Starts at -1 so that a negative TTL falls through as invalid; e.g. TTL 10 gives 300,000
        // ms, TTL 0 gives 0 (disabled), TTL -5 gives -1.
        long interval = -1;
        if (ttl > 0) {
            interval = calcHeartbeatInterval(ttl);
            SdkLog.i(TAG, "Heartbeat interval=" + interval);
        } else if (ttl == 0) {
            interval = 0;
        } else {
            SdkLog.w(TAG, "TMMS_PREFKEY_I_KEEPALIVE_TTL is invalid");
        }
        return interval;
    }

    /**
     * コンストラクタ。<br>
     * <br>
     *
     * @param prefManager TMMS設定値マネージャ
     */
    public TmmsKeepAliveManager(TmmsPrefManager prefManager) {
        // Rejected before any field is set, so a constructed manager always has a preference
        // manager.
        if (prefManager == null) {
            throw new IllegalArgumentException("prefManager is null");
        }

        mPrefManager = prefManager;
    }

    /**
     * エラー発生のリスナを設定します。
     *
     * @param listener リスナ
     */
    public void setOnFatalExceptionListener(OnFatalExceptionListener listener) {
        // May be null; the fatal runnable then only logs a warning.
        mOnFatalExceptionListener = listener;
    }

    /**
     * Keep-Aliveタイマーを開始します。<br>
     *
     * @param featureFacade {@link TmmsFeatureFacade}
     */
    public synchronized boolean start(TmmsFeatureFacade featureFacade) {
        // The facade must be stored before syncKeepAliveTtl, which calls it without a null check;
        // if the sync fails, the listener stays registered and onStart is not called, so stop() is
        // still needed to undo the registration.
        SdkLog.i(TAG, "enter TmmsKeepAliveManager#start");

        // Keep-Alive要求実行のコンテキストとなるフェーチャーマネージャを設定
        mFeatureFacade = featureFacade;

        // 設定値リスナの登録
        mPrefManager.addPrefListener(mPrefListener);

        // Keep-Aliveの間隔を設定
        if (!syncKeepAliveTtl()) {
            SdkLog.e(TAG, "failed sync keep-alive TTL.");
            return false;
        }

        // Only reached after the TTL was delivered, so the subclass starts its timer with the
        // facade already configured.
        return onStart();
    }

    /**
     * Keep-Aliveタイマーを停止します。<br>
     *
     */
    public synchronized void stop() {
        SdkLog.i(TAG, "enter TmmsKeepAliveManager#stop");

        // Fatalエラー時のキャンセル
        mHandler.removeCallbacks(mFatalExceptionHandler);

        // 設定値リスナの解除
        mPrefManager.deletePrefListener(mPrefListener);

        // Keep-Alive要求実行のコンテキストをクリア
        mFeatureFacade = null;

        // Subclass teardown runs after the facade is cleared, so a tick that arrives during or
        // after teardown sends nothing.
        onStop();
    }

    /**
     * Keep-Aliveタイマー要求を実行します。<br>
     *
     * @return 実行の結果。
     */
    protected boolean doHeartbeat() {
        try {
            SdkLog.i(TAG, "doHeartbeat");

            // A missing facade counts as success, so a tick that arrives after stop() does not
            // raise a fatal event.
            if (mFeatureFacade != null) {
                // Heartbeat要求を送信
                KeepAliveHeartbeatFeature heartbeat = new KeepAliveHeartbeatFeature();
                mFeatureFacade.executeFeature(heartbeat);
            } else {
                SdkLog.i(TAG, "mFeatureFacade is null. ignored.");
            }
            return true;
        } catch (FatalException fe) {
            SdkLog.e(TAG, fe.getMessage());
        } catch (AuthException ae) {
            SdkLog.e(TAG, ae.getMessage());
        }
        return false;
    }

    /**
     * Keep-Alive間隔を設定します。<br>
     *
     * @return Keep-Alive設定の結果。
     */
    private boolean syncKeepAliveTtl() {
        SdkLog.i(TAG, "sync keep-alive TTL.");

        // Keep-Alive TTLの設定
        int ttl = mPrefManager.getPrefInt(TmmsPrefManager.TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL);

        try {
            KeepAliveTtlSettingFeature keepAliveFeature = new KeepAliveTtlSettingFeature(ttl);
            // Requires mFeatureFacade to be set; this holds for calls from start() and from the
            // preference listener, which is registered only between start() and stop().
            mFeatureFacade.executeFeature(keepAliveFeature);
            return true;
        } catch (FatalException fe) {
            // Failures are logged at info level only; the false return is what callers act on.
            SdkLog.i(TAG, fe.getMessage());
        } catch (AuthException ae) {
            SdkLog.i(TAG, ae.getMessage());
        }

        return false;
    }
}
