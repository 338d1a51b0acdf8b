/*
 * Host service for the McAfee variant. Instead of binding to an Android service itself, it
 * delegates to MmsServiceConnectionManager, which obtains a security manager once the service has
 * started and a vendor key is set. Start and stop are forwarded as connect and disconnect, and the
 * vendor key is passed straight through. The listener caches each new connection and gives the
 * handler a fresh MmsFeatureFacade wrapping it. A pending notice only clears the cache and does
 * not tell the handler.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.mcafee;

import android.content.Context;
import android.os.Message;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusHostService;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusHostServiceEventHandler;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusHostType;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnection;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnectionManager;

/**
 * sdk-extension-antivirus モジュールにおける mcafee EMM との連携用の Service
 */
public class MmsHostService extends AntivirusHostService {
    private static final String TAG = MmsHostService.class.getSimpleName();
    /**
     * Fixed tag string handed to the base constructor in place of the class name.
     */
    private static final String SERVICE_TAG = "jp.co.telvezo.android.sdk.extension.antivirus.mcafee.McAfeeHostService";
    // イベントハンドラ
    private AntivirusHostServiceEventHandler mHandler;

    // 接続情報
    private MmsServiceConnectionManager mConnectionManager;
    private MmsServiceConnection mConnection;

    private final AntivirusServiceConnectionManager.ConnectionStateListener mStateListener = new AntivirusServiceConnectionManager.ConnectionStateListener() {

        @Override
        public void onConnected(AntivirusServiceConnection conn) {
            SdkLog.i(TAG, "*** onConnected");
            // The cast holds because the connection manager only ever passes MmsServiceConnection
            // instances.
            mConnection = (MmsServiceConnection)conn;
            // Each successful connect, including one caused by a changed vendor key, gives the
            // handler a new facade.
            mHandler.onServiceConnected(new MmsFeatureFacade(mConnection));
        }

        @Override
        public void onConnectionPending() {
            SdkLog.i(TAG, "*** onConnectionPending");
            // Only the cache is cleared here; facades already handed out keep their own
            // connection.
            mConnection = null;
        }
    };

    /**
     * sdk-extension-antivirus モジュールにおける mcafee EMM との連携用の Service インスタンスを生成する。
     * @param context アプリケーションコンテキスト
     * @param handler サービスの状態通知ハンドラ
     */
    public MmsHostService(Context context, AntivirusHostServiceEventHandler handler) {
        // Java requires the super call first, so the base class receives the handler before the
        // null checks below.
        super(SERVICE_TAG, AntivirusHostType.MCAFEE, handler);
        if (context == null || handler == null) {
            throw new IllegalArgumentException("invalid argument");
        }
        // Field initializers run before this line, so mStateListener is already set when the
        // manager receives it.
        mConnectionManager = new MmsServiceConnectionManager(context, mStateListener);
        mHandler = handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onServiceMessage(Message msg) {
        // NOP
    }

    @Override
    protected boolean onServiceStart() {
        SdkLog.i(TAG, "ENTER onServiceStart");
        // Connects at once only if a non-empty vendor key was already set; otherwise setVendorKey
        // completes the connection later.
        mConnectionManager.connect();
        return true;
    }

    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "ENTER onServiceStop");
        mConnectionManager.disconnect();
        return true;
    }

    /**
     * mcafee vendorKey をセットする
     * @param vendorKey 設定するベンダーキー
     */
    public void setVendorKey(String vendorKey) {
        SdkLog.i(TAG, "*** setVendorKey");
        // May call the listener synchronously, and from there the handler, before this method
        // returns.
        mConnectionManager.setVendorKey(vendorKey);
    }
}
