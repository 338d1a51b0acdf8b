package jp.co.telvezo.android.sdk.base.service.device.wipe;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;

/**
 * ストレージワイプ処理を行うService共通のクラスです。
 * 指定したストレージをフォーマットします。
 * 処理完了時に自動的にコールバックを呼び出します。
 * コールバックメソッドを外部から設定するための {@link #setHandler} メソッドがあります。
 * ストレージワイプ処理の実行状態を監視するAPIも提供しています。
 */
public abstract class StorageWipeExecutorService extends Service {
    private static final String TAG = StorageWipeExecutorService.class.getName();

    /** サービス(ストレージワイプ実行)の状態 */
    public enum State {
        /** 停止 */
        STOPPED,
        /** 起動 */
        STARTED,
        /** ストレージワイプ実行中 */
        EXECUTING,
    };

    /** ハンドラ */
    private StorageWipeExecutorEventHandler mHandler;

    /** サービスの状態 */
    private State mState = State.STOPPED;

    /**
     * コンストラクタ
     * 
     * @param serviceName サービス名
     */
    protected StorageWipeExecutorService(String serviceName) {
        super(serviceName);
    }

    /**
     * ストレージのワイプを開始します。done/failureの返却はコールバックメソッドにより行われます。
     * @param path ストレージのパス
     * @return 処理の成否 true:成功
     */
    public abstract boolean startWipe(StoragePath path);

    /**
     * ハンドラを取得します。
     * 
     * @return ハンドラ
     */
    protected final StorageWipeExecutorEventHandler getHandler() {
        // Null until setHandler is called.
        return mHandler;
    }
    /**
     * ハンドラを設定します。
     * @param handler ハンドラ
     *        - {@link StorageWipeExecutorEventHandler} インターフェースを実装したオブジェクト
     */
    public void setHandler(StorageWipeExecutorEventHandler handler) {
        mHandler = handler;
    }

    /**
     * 状態を取得します
     * @return 状態 {@link State}
     */
    public final State getState() {
        // This state is separate from the base Service state. It goes from STOPPED to STARTED on
        // start, from STARTED to EXECUTING while a wipe runs, and back to STARTED when the wipe
        // ends.
        return mState;
    }

    /**
     * 状態を設定します
     * @param state 状態 {@link State}
     */
    protected void setState(State state) {
        // Setting the current state again is allowed and changes nothing except the log line.
        if (mState != state) {
            SdkLog.i(TAG, "Wipe state is changed: [" + mState + "]->[" + state + "]");
            mState = state;
        } else {
            SdkLog.i(TAG, "Wipe state is not changed: [" + mState + "]");
        }
    }

}
