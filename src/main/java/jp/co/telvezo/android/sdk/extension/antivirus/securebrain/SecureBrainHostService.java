/*
 * Connects the SDK host to the SecureBrain antivirus app and publishes a guest facade once that
 * app is both bound and initialized. onServiceStart registers a receiver for the app's notify
 * broadcast and starts the package and service connection managers; the package listener starts
 * binding when the package is available, and the connection listener checks isGuestInitialized. An
 * initialized guest gets its facade at once, otherwise establishment waits for a
 * NOTIFY_INITIALIZED broadcast. The listeners and receiver share mPackageConnection and
 * mServiceConnection, which onServiceStop clears.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.securebrain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.os.RemoteException;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusGuestFacade;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusHostService;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusHostServiceEventHandler;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusHostType;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusPackageConnection;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusPackageConnectionManager;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnection;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnectionManager;

/**
 * セキュアブレインライブラリ用のホストサービス.
 */
public class SecureBrainHostService extends AntivirusHostService {
    /** ログ用タグ. */
    private static final String TAG = SecureBrainHostService.class.getSimpleName();

    /** ホストサービスのタグ. */
    private static final String SERVICE_TAG =
            "jp.co.telvezo.android.sdk.extension.antivirus.securebrain.SecureBrainHostService";

    /** コンテキスト. */
    private Context mContext;

    /** ガードパッケージの状態を管理するマネージャ. */
    private AntivirusPackageConnectionManager mPackageConnectionManager;

    /** セキュアブレイン用ガードパッケージの接続情報. */
    private AntivirusPackageConnection mPackageConnection;

    /** ガードサービスへ接続するヘルパクラス. */
    private AntivirusServiceConnectionManager mServiceConnectionManager;

    /** セキュアブレイン用ガードサービスとの接続をハンドルするクラス. */
    private SecureBrainServiceConnection mServiceConnection;

    /** セキュアブレイン用スキャン結果イベントのイベントハンドラ. */
    private SecureBrainScanEventHandler mScanEventHandler;

    /**
     * ガードとのやり取りに使用する情報を受信するレシーバ.
     */
    private final GuestServiceEventReceiver mGuestServiceEventReceiver = new GuestServiceEventReceiver();

    /**
     * ガードサービスとの接続状態のリスナ.
     */
    private final AntivirusServiceConnectionManager.ConnectionStateListener
        mGuestConnectionStateListener = new AntivirusServiceConnectionManager.ConnectionStateListener() {

            @Override
            public void onConnected(
                    final AntivirusServiceConnection conn) {

                SdkLog.i(TAG, "Guest connection is established");

                // The cast relies on the manager built in the constructor being a
                // SecureBrainServiceConnectionManager, whose doBoundGuestService returns
                // SecureBrainServiceConnection.
                SecureBrainServiceConnection guestConn = (SecureBrainServiceConnection) conn;
                try {
                    // An already initialized guest gets its facade now; otherwise the receiver's
                    // NOTIFY_INITIALIZED case builds it later from mServiceConnection.
                    if (guestConn.isGuestInitialized()) {
                        SdkLog.i(TAG, "Guest is initialized.");
                        doEstablishGuestConnection(mPackageConnection, guestConn);
                    } else {
                        SdkLog.i(TAG, "Guest is not initialized. Pend to establish the guest connection.");
                    }
                    // Recorded whether or not the guest is initialized, so a later
                    // NOTIFY_INITIALIZED finds it; a RemoteException from isGuestInitialized skips
                    // this line and leaves the field unchanged.
                    mServiceConnection = guestConn;
                } catch (RemoteException e) {
                    SdkLog.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onConnectionPending() {

                SdkLog.i(TAG, "Guest connection is pending state.");
                // Drops the facade and the connection together; with mServiceConnection null, the
                // next onAvailable or NOTIFY_INITIALIZED starts a new bind.
                doUnestablishGuestConnection();
                mServiceConnection = null;
            }
        };

    /**
     * ガードサービスの状態（インストール状態）のリスナ.
     */
    private final AntivirusPackageConnectionManager.PackageStateListener
        mGuestPackageStateListener = new AntivirusPackageConnectionManager.PackageStateListener() {

            @Override
            public void onAvailable(
                    final AntivirusPackageConnection packageConn) {

                SdkLog.i(TAG, "Guest package is available.");
                // Stored before binding so the facade can be built from it once the service
                // connects.
                mPackageConnection = packageConn;

                // A non-null service connection means a guest is already bound, so no second bind
                // starts and only a warning is logged.
                if (mServiceConnection == null) {
                    doStartConnectService();
                } else {
                    SdkLog.w(TAG, "State confliction.");
                }
            }

            @Override
            public void onUnavailable() {

                SdkLog.i(TAG, "Guest package is unavailable.");
                // Only the package connection is cleared; the service connection and any
                // established facade stay until the connection listener drops them.
                mPackageConnection = null;
            }
        };

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param hostService ホストサービスイベントハンドラ
     */
    public SecureBrainHostService(
            final Context context,
            final AntivirusHostServiceEventHandler hostService) {
        super(SERVICE_TAG, AntivirusHostType.SECUREBRAIN, hostService);

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        // Watches the SecureBrain app package; the same name is bound in
        // SecureBrainServiceConnectionManager and prefixes the broadcast action registered in
        // onServiceStart.
        mPackageConnectionManager = new AntivirusPackageConnectionManager(
                context, "jp.co.securebrain.Antivirus", mGuestPackageStateListener);

        mServiceConnectionManager = new SecureBrainServiceConnectionManager(
                context, mGuestConnectionStateListener);
        mContext = context;
    }

    /**
     * ガード機能の実行情報を持つガードファサードを生成し、ホストクラスへ設定.
     *
     * @param packageConn 接続済みのアンチウイルスパッケージ接続コンテキスト
     * @param serviceConn 接続済みのアンチウイルスガードサービス接続コンテキスト
     */
    private void doEstablishGuestConnection(
            final AntivirusPackageConnection packageConn,
            final SecureBrainServiceConnection serviceConn) {

        // The facade constructor throws AssertException if either connection is null, so both must
        // be set when this runs.
        AntivirusGuestFacade guestFacade = new SecureBrainGuestFacade(packageConn, serviceConn);

        establishGuestConnection(guestFacade);
    }

    /**
     * 保持しているガードの実行情報を廃棄します.
     */
    private void doUnestablishGuestConnection() {
        unestablishGuestConnection();
    }

    /**
     * ガードサービスとの接続を開始します.
     */
    private void doStartConnectService() {
        SdkLog.i(TAG, "Start connecting to the guest service.");

        // A false result is only logged; nothing in this class retries, so binding is tried again
        // only on the next onAvailable or NOTIFY_INITIALIZED.
        if (!mServiceConnectionManager.startConnect()) {
            SdkLog.e(TAG, "ServiceConnectionManager.startConnect failed.");
        } else {
            SdkLog.i(TAG, "ServiceConnectionManager.startConnect succeeded.");
        }
    }

    /**
     * ガードのサービス接続マネージャを起動します.
     */
    private void doStartConnectionManager() {
        mServiceConnectionManager.start();
    }

    /**
     * ガードのサービス接続マネージャを停止します.
     */
    private void doStopConnectionManager() {
        mServiceConnectionManager.stop();
        // Clearing the field lets a later onAvailable start binding again, since it binds only
        // while this is null.
        mServiceConnection = null;
    }

    /**
     * ガードのパッケージマネージャを起動します.
     */
    private void doStartPackageManager() {
        mPackageConnectionManager.start();
    }

    /**
     * ガードのパッケージマネージャを停止します.
     */
    private void doStopPackageManager() {
        mPackageConnectionManager.stop();
        mPackageConnection = null;
    }

    @Override
    protected boolean onServiceStart() {
        SdkLog.i(TAG, "ENTER onServiceStart");

        // The receiver is registered before the managers start, so a NOTIFY_INITIALIZED sent while
        // binding is delivered to it.
        mContext.registerReceiver(mGuestServiceEventReceiver,
                new IntentFilter("jp.co.securebrain.Antivirus.ACTION_AV_NOTIFY"));

        doStartPackageManager();
        doStartConnectionManager();
        return true;
    }

    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "ENTER onServiceStop");

        // Unregistering first keeps broadcasts from reaching the receiver while both connections
        // are cleared below; Android throws IllegalArgumentException for a receiver that was never
        // registered.
        mContext.unregisterReceiver(mGuestServiceEventReceiver);

        doStopPackageManager();
        doStopConnectionManager();
        return true;
    }

    @Override
    protected void onServiceMessage(final Message msg) {
    }

    /**
     * セキュアブレイン用スキャン結果イベントハンドラを登録します.
     *
     * @param handler SecureBrain用スキャン結果イベントのイベントハンドラ
     */
    public void setScanEventHandler(SecureBrainScanEventHandler handler) {
        SdkLog.i(TAG, "ENTER setScanEventHandler");
        // May be null or replaced at any time; while it is null, NOTIFY_DETECT broadcasts are
        // logged and dropped.
        mScanEventHandler = handler;
    }

    /**
     * ガード側からのブロードキャスト情報を受信するレシーバです.
     */
    private final class GuestServiceEventReceiver extends BroadcastReceiver {

        /** getIntExtraで値が取得できなかった場合の値.*/
        private static final int INVALID_INTENT_EXTRA_VALUE = -1;

        /**
         * セキュアブレインからの通知メッセージ種別を文字列に変換します.
         *
         * @param type 通知メッセージ種別
         * @return 文字列で表現された通知メッセージ種別
         */
        private String intentExtraTypeValueString(final int type) {

            // Used only for logging: type 1 gives NOTIFY_DETECT, while type 7 falls through to
            // NOTIFY_UNKNOWN.
            String ret = "NOTIFY_UNKNOWN";

            switch (type) {
            case 0:
                ret = "NOTIFY_VALIDATION";
                break;
            case 1:
                ret = "NOTIFY_DETECT";
                break;
            case 2:
                ret = "NOTIFY_INITIALIZED";
                break;
            case 3:
                ret = "NOTIFY_INITSCANED";
                break;
            default:
                break;
            }
            return ret;
        }

        /**
         * セキュアブレインエンジンから脅威検出の通知があったことを伝えます.
         */
        private void doThreatDetected() {
            // A detection reaches the handler only while a service connection is recorded and a
            // handler is set; otherwise it is logged and dropped.
            if (mServiceConnection != null) {
                if (mScanEventHandler != null) {
                    mScanEventHandler.onThreatDetected();
                } else {
                    SdkLog.w(TAG, "Scan event handler is not set. ignored.");
                }
            } else {
                SdkLog.e(TAG, "Service connection is null.");
            }
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // A missing extra yields -1, so a sender that puts -1 itself is treated the same as a
            // missing extra.
            final int type = intent.getIntExtra("type", INVALID_INTENT_EXTRA_VALUE);

            if (type == INVALID_INTENT_EXTRA_VALUE) {
                SdkLog.e(TAG, "getIntExtra failed.");
            } else {
                SdkLog.i(TAG, "Intent received from Securebrain engine: "
                    + intentExtraTypeValueString(type));

                // セキュアブレイン本体から下記の通知をする場合がある。
                switch (type) {
                case 0: // NOTIFY_VALIDATION
                    break;
                case 1: // NOTIFY_DETECT
                    doThreatDetected();
                    break;
                case 2: // NOTIFY_INITIALIZED
                    // With a recorded connection the facade is built now; with none, a bind starts
                    // and onConnected builds the facade if isGuestInitialized reports true.
                    if (mServiceConnection != null) {
                        doEstablishGuestConnection(mPackageConnection, mServiceConnection);
                    } else {
                        SdkLog.i(TAG, "ServiceConnection is not established. Start to bind the Antivirus Service.");
                        doStartConnectService();
                    }
                    break;
                case 3: // NOTIFY_INITSCANED
                    break;
                default:
                    SdkLog.i(TAG, "unknown intent value: " + type);
                    break;
                }
            }
        }
    }
}
