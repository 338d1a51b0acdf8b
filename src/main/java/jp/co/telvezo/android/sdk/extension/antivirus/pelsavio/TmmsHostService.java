/*
 * Runs the host side of an antivirus add-on, linking a guest package watcher, a guest service
 * connection, authentication, keep-alive and resume managers, and two broadcast receivers that
 * relay scan and update events. onServiceStart registers the receivers and starts the preference,
 * auth, package and service-connection managers. When the guest package becomes available, a
 * service connect is started; on connect, the auth manager's status decides whether the guest
 * session is established now or once setPrivateKey supplies the key. Establishing needs the
 * keep-alive manager to start, and losing the connection unestablishes the session and starts the
 * resume manager. Listener callbacks, receivers and the public setters shown lock the service
 * instance, so connection fields, handlers and the established flag change under one lock.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.MalwareRecord;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScanType;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateType;
import com.pelsavio.tmmssuite.consumer.oem.export.event.TmmsScanEvent;
import com.pelsavio.tmmssuite.consumer.oem.export.event.TmmsUpdateEvent;

import java.util.Date;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;
import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusGuestFacade;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusHostService;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusHostServiceEventHandler;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusHostType;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusPackageConnection;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusPackageConnectionManager;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnection;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnectionManager;
import jp.co.telvezo.android.sdk.extension.antivirus.util.AntivirusUtil;

/**
 * PelsaVio Mobile Security SDKアドオンのホスト側サービスです。
 * 
 * @hide
 */
public class TmmsHostService extends AntivirusHostService {
    
    /** このクラスのログ出力.ログ出力用のタグです */
    private static final String TAG = TmmsHostService.class.getSimpleName();
    
    /**
     * Fully qualified class name handed to the base service as its identifier, while TAG holds the
     * simple name and is used only for log output.
     */
    private static final String SERVICE_TAG = TmmsHostService.class.getName();
    
    /** サービス認証マネージャです */
    private TmmsAuthManager mAuthManager;
    /** TrendMicro環境設定マネージャです */
    private TmmsPrefManager mPrefManager;
    /** PelsaVio サービスコネクションです */
    private TmmsServiceConnection mServiceConnection;
    /** PelsaVio スキャンイベントハンドラです */
    private TmmsScanEventHandler mScanEventHandler;
    /** PelsaVio スキャンイベントレシーバです */
    private final TmmsScanEventReceiver mScanEventReceiver = new TmmsScanEventReceiver();
    /** PelsaVio パッケージコネクションです */
    private AntivirusPackageConnection mPackageConnection;
    /** PelsaVio パッケージコネクションマネージャです */
    private AntivirusPackageConnectionManager mPackageConnectionManager;
    /** PelsaVio サービスコネクションマネージャです */
    private AntivirusServiceConnectionManager mServiceConnectionManager;
    /** PelsaVio ゲスト側との接続維持マネージャです */
    private TmmsKeepAliveManager mKeepAliveManager;
    /** Context です */
    private Context mContext;
    /** PelsaVio 更新イベントハンドラです */
    private TmmsUpdateEventHandler mUpdateEventHandler;
    /** PelsaVio 更新イベントレシーバです */
    private final TmmsUpdateEventReceiver mUpdateEventReceiver = new TmmsUpdateEventReceiver();
    /** PelsaVio リジュームマネージャです */
    private TmmsResumeManager mResumeManager;
    
    /** ゲスト側との接続が確立済みかどうか */
    private boolean isGuestConnectionEstablished;

    /**
     * コンストラクタです。
     * 
     * @param context
     *            Context
     * @param eventHandler
     *            イベントハンドラ
     */
    public TmmsHostService(final Context context, final AntivirusHostServiceEventHandler eventHandler) {
        // Java requires the super call first, so the context check runs after it; a null context
        // throws IllegalArgumentException before any manager is built.
        super(SERVICE_TAG, AntivirusHostType.SECUREBRAIN, eventHandler);
        // Every manager below shares this one context, and the auth and keep-alive managers also
        // share the same preference manager instance.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Create PackageConnectionManager
        mPackageConnectionManager = new AntivirusPackageConnectionManager(context,
                "com.pelsavio.tmmssuite.oemoptim",
                mGuestPackageStateListener);
        
        // Create ServiceConnectionManager
        mServiceConnectionManager = new TmmsServiceConnectionManager(
                context, mGuestConnectionStateListener);
        
        // Create TM Pref Manager
        mPrefManager = new TmmsPrefManager(context);
        
        // Create TM Auth Manager
        mAuthManager = new TmmsAuthManager(mPrefManager);
        
        // Create KeepAlive Manager
        mKeepAliveManager = new TmmsKeepAliveManagerAlarmImpl(context, mPrefManager);
        
        // Create Resume Manager
        mResumeManager = new TmmsResumeManager(
                mServiceConnectionManager, mResumeEventListener);
        
        // store context
        mContext = context;
    }

    /**
     * コンストラクタです。
     * 
     * @param context
     *            Context
     * @param eventHandler
     *            イベントハンドラ
     * @param apkPackageName
     *            ゲスト側パッケージ名
     */
    public TmmsHostService(
            final Context context, final AntivirusHostServiceEventHandler eventHandler,
            final String apkPackageName) {

        // Same wiring as the other constructor, except that the caller supplies the guest package
        // name, which is passed both to the package watcher and to the service connection manager
        // instead of the fixed name.
        super(SERVICE_TAG, AntivirusHostType.SECUREBRAIN, eventHandler);
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        // Create PackageConnectionManager
        mPackageConnectionManager = new AntivirusPackageConnectionManager(
                context, apkPackageName, mGuestPackageStateListener);

        // Create ServiceConnectionManager
        mServiceConnectionManager = new TmmsServiceConnectionManager(
                context, mGuestConnectionStateListener, apkPackageName);

        // Create TM Pref Manager
        mPrefManager = new TmmsPrefManager(context);

        // Create TM Auth Manager
        mAuthManager = new TmmsAuthManager(mPrefManager);

        // Create KeepAlive Manager
        mKeepAliveManager = new TmmsKeepAliveManagerAlarmImpl(context, mPrefManager);

        // Create Resume Manager
        mResumeManager = new TmmsResumeManager(
                mServiceConnectionManager, mResumeEventListener);

        // store context
        mContext = context;
    }
    
    /**
     * ゲスト側とのセッション接続を確立します。
     * 
     * @param packageConnection
     *            パッケージコネクション
     * @param serviceConnection
     *            サービスコネクション
     */
    private void doEstablishGuestConnection(
            final AntivirusPackageConnection packageConnection,
            final TmmsServiceConnection serviceConnection) {

        // The facade wraps both connections so guest feature calls go through one object;
        // mPackageConnection may be whatever onAvailable last stored when this runs.
        TmmsFeatureFacade guestFacade
            = new TmmsFeatureFacade(packageConnection, serviceConnection);

        // start keep-alive manager
        boolean isStarted = doStartKeepAliveManager(guestFacade);
        // The session is announced and the flag set only if keep-alive starts; on failure the flag
        // stays false, so a later doUnestablishGuestConnection will not report a disconnect for a
        // session that was never announced.
        if (isStarted) {
            // notify establishment of guest connection.
            establishGuestConnection(guestFacade);
            isGuestConnectionEstablished = true;
        } else {
            // Failed to start keep-alive manager. fatal exception.
            SdkLog.e(TAG, "Failed to start keep-alive manager.");
            // Keep-alive is required for a usable session, so a start failure is reported to the
            // base service as fatal rather than retried here.
            notifyFatalException();
        }
    }
    
    /**
     * ゲスト側とのセッション接続を解除します。
     */
    private void doUnestablishGuestConnection() {
        // stop keep-alive manager
        doStopKeepAliveManager();
        // notify unestablishment of guest connection.
        if (isGuestConnectionEstablished) {
            // Keep-alive is stopped above on every call, but the unestablish notice is sent only
            // once per established session because the flag is cleared right after.
            unestablishGuestConnection();
            isGuestConnectionEstablished = false;
        }
    }

    /**
     * スキャン開始イベント受信時の操作です。
     * 
     * @param intent
     *            インテント
     */
    private void onScanInvokedAction(Intent intent) {
        // スキャンタイプとタイムスタンプを解析して取得
        final Bundle extras = intent.getExtras();
        // Without extras there is no type or timestamp to convert, so the event is logged and
        // dropped and the handler is not called.
        if (extras == null) {
            SdkLog.w(TAG, "Scan invoked, but extras are not contained.");
            return;
        }
        // The scan type arrives as a Parcelable and the timestamp as an RFC 2822 date string,
        // which AntivirusUtil turns into a Date below.
        final ScanType sdkScanType = (ScanType) extras
                .getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_TYPE");
        final String strTime = extras.getString("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_TIMESTAMP");

        // 変換
        final TmmsScanType tmmsScanType = TmmsUtil.toTmmsScanType(sdkScanType);
        final Date date = AntivirusUtil.toDateFromRfc2822DateString(strTime);

        // コールバック呼び出し
        mScanEventHandler.onScanInvoked(tmmsScanType, date);
    }

    /**
     * スキャン終了イベント受信時の操作です。
     * 
     * @param intent
     *            インテント
     */
    private void onScanCompletedAction(Intent intent) {
        // スキャン結果、スキャンタイプ、タイムスタンプを解析して取得
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            SdkLog.w(TAG, "Scan completed, but extras are not contained.");
            return;
        }
        final ScanType sdkScanType = (ScanType) extras
                .getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_TYPE");
        final String strTime = extras.getString("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_TIMESTAMP");
        // The scan result is read with getSerializable, unlike the Parcelable scan type, so the
        // sender must put it into the extras as a Serializable under this key.
        final TmmsScanEvent.ScanResult sdkScanResult = (TmmsScanEvent.ScanResult) extras
                .getSerializable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_RESULT");

        // 変換
        final TmmsScanResult tmmsScanResult = TmmsUtil.toTmmsScanResult(sdkScanResult);
        final TmmsScanType tmmsScanType = TmmsUtil.toTmmsScanType(sdkScanType);
        final Date date = AntivirusUtil.toDateFromRfc2822DateString(strTime);

        // コールバック呼び出し
        mScanEventHandler.onScanCompleted(tmmsScanResult, tmmsScanType, date);
    }

    /**
     * 脅威発見イベント受信時の操作です。
     * 
     * @param intent
     *            インテント
     */
    private void onThreatDetectedAction(Intent intent) {

        // マルウェア情報を解析して取得
        final Bundle extras = intent.getExtras();
        // Unlike the other handlers, reading the record, converting it and calling the handler are
        // wrapped in one try, so an IllegalArgumentException from any of them is logged as a
        // warning and the threat is dropped.
        if (extras != null) {
            SdkLog.i(TAG, "Malware detected.");
            MalwareRecord record = null;
            TmmsThreatInfo tmmsThreatInfo = null;
            try {
                record = (MalwareRecord) extras.getParcelable(
                        "com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_MALWARE_INFO");

                // 変換
                tmmsThreatInfo = TmmsUtil.toTmmsThreatInfo(record);

                // コールバック呼び出し
                mScanEventHandler.onThreatDetected(tmmsThreatInfo);

            } catch (IllegalArgumentException e) {
                // 不正な情報は無視する
                SdkLog.w(TAG, e.getMessage());
            }
        } else {
            // マルウェア情報がない場合は無視する
            SdkLog.w(TAG, "Malware detected, but malware info is not contained.");
        }
    }

    /**
     * 更新開始イベント受信時の操作です。
     * 
     * @param intent
     *            インテント
     */
    private void onUpdateInvokedAction(Intent intent) {
        // 更新タイプとタイムスタンプを解析して取得
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            SdkLog.w(TAG, "Update invoked, but extras are not contained.");
            return;
        }
        final UpdateType sdkUpdateType = (UpdateType) extras
                .getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_TYPE");
        // The update timestamp key is spelled differently from the scan timestamp key, so the two
        // cannot share a lookup.
        final String strTime = extras.getString("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_TIME_STAMP");

        // 変換
        final TmmsUpdateType tmmsUpdateType = TmmsUtil.toTmmsUpdateType(sdkUpdateType);
        final Date date = AntivirusUtil.toDateFromRfc2822DateString(strTime);

        // コールバック呼び出し
        mUpdateEventHandler.onUpdateInvoked(tmmsUpdateType, date);
    }
    
    /**
     * 更新終了イベント受信時の操作です。
     * 
     * @param intent
     *            インテント
     */
    private void onUpdateCompletedAction(Intent intent) {
        // 更新結果、更新タイプ、タイムスタンプ、パターンバージョンを解析して取得
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            SdkLog.w(TAG, "Update completed, but extras are not contained.");
            return;
        }
        final UpdateType sdkUpdateType = (UpdateType) extras
                .getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_TYPE");
        final String strTime = extras.getString("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_TIME_STAMP");
        final String patternVersion = extras
                .getString("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_PATTERN_VERSION");
        final TmmsUpdateEvent.UpdateResult sdkUpdateResult
            = (TmmsUpdateEvent.UpdateResult) extras.getSerializable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_RESULT");

        // 変換
        final TmmsUpdateType tmmsUpdateType = TmmsUtil.toTmmsUpdateType(sdkUpdateType);
        final TmmsUpdateResult tmmsUpdateResult = TmmsUtil.toTmmsUpdateResult(
                sdkUpdateResult);
        // Stays null when the pattern version or timestamp is rejected by TmmsSignatureInfo; the
        // handler is still called, so onUpdateCompleted must accept a null signature info.
        TmmsSignatureInfo tmmsSignatureInfo = null;
        try {
            tmmsSignatureInfo = new TmmsSignatureInfo(patternVersion, strTime);
        } catch (IllegalArgumentException ex) {
            // パターンバージョンが異常であった場合はnullでコールバックする。
            SdkLog.e(TAG, ex.getMessage());
        }

        // コールバック呼び出し
        mUpdateEventHandler.onUpdateCompleted(
                tmmsUpdateResult, tmmsUpdateType, tmmsSignatureInfo);
    }
    
    /**
     * ゲスト側サービスへの接続を開始します。
     * @return true サービス接続開始に成功
     *         false 失敗
     */
    private boolean doStartConnectService() {
        SdkLog.i(TAG, "Start connecting to the guest service.");
        // サービス接続開始
        final boolean result = mServiceConnectionManager.startConnect();
        if (result) {
            SdkLog.i(TAG, "ServiceConnectionManager.startConnect succeeded.");
            return true;
        } else {
            SdkLog.e(TAG, "ServiceConnectionManager.startConnect failed.");
            return false;
        }
    }
    
    /**
     * サービス接続マネージャのライフサイクルハンドラです。
     */
    private void doStartServiceConnectionManager() {
        mServiceConnectionManager.start();
    }
    private void doStopServiceConnectionManager() {
        mServiceConnectionManager.stop();
        // Clearing the connection after stopping lets onAvailable see null after a restart and
        // start a fresh connect instead of logging a state conflict.
        mServiceConnection = null;
    }
    
    /**
     * パッケージコネクション接続マネージャのライフサイクルハンドラです。
     */
    private void doStartPackageConnectionManager() {
        mPackageConnectionManager.start();
    }
    private void doStopPackageConnectionManager() {
        mPackageConnectionManager.stop();
        // Dropping the package connection prevents a later establishment from using a connection
        // held over from before the stop.
        mPackageConnection = null;
    }
    
    /**
     * AUTHマネージャのライフサイクルハンドラです。
     */
    private void doStartAuthManager() {
        mAuthManager.start();
    }
    private void doStopAuthManager() {
        // The auth manager is handed a null connection before stop so it holds no reference to a
        // service connection that is being torn down.
        mAuthManager.updateServiceConnection(null);
        mAuthManager.stop();
    }
    
    /**
     * 接続維持マネージャのライフサイクルハンドラです。
     * 
     * @param guestFacade
     *            ゲスト側串刺しファサードクラスのインスタンス
     * @return 開始できた場合true
     */
    private boolean doStartKeepAliveManager(final AntivirusGuestFacade guestFacade) {
        // A new listener is attached on every start and detached in doStopKeepAliveManager, so
        // fatal notices after a stop do not reach notifyFatalException.
        mKeepAliveManager.setOnFatalExceptionListener(new KeepAliveEventListener());
        // The cast holds within this class because doEstablishGuestConnection is the only caller
        // shown and always passes a TmmsFeatureFacade.
        return mKeepAliveManager.start((TmmsFeatureFacade) guestFacade);
    }
    private void doStopKeepAliveManager() {
        mKeepAliveManager.setOnFatalExceptionListener(null);
        mKeepAliveManager.stop();
    }

    /**
     * 環境設定マネージャのライフサイクルハンドラです。
     */
    private void doStartPrefManager() {
        mPrefManager.start();
    }
    private void doStopPrefManager() {
        mPrefManager.stop();
    }

    /**
     * レジュームマネージャのライフサイクルハンドラです。
     */
    private void doStartResumeManager() {
        mResumeManager.start();
    }
    private void doStopResumeManager() {
        mResumeManager.stop();
    }
    
    /**
     * スキャンイベントレシーバ登録です。
     */
    private void doRegisterScanEventReceiver() {
        // レシーバ登録
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_START_SCAN");
        filter.addAction("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_FINISH_SCAN");
        filter.addAction("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_DETECT_MALWARE");
        // Registered at runtime on the stored context; it must be matched by doUnregisterReceiver
        // in onServiceStop, since unregistering a receiver that is not registered makes Android
        // throw IllegalArgumentException.
        mContext.registerReceiver(mScanEventReceiver, filter);
    }
    
    /**
     * スキャンイベントレシーバ解除です。
     */
    private void doUnregisterReceiver() {
        // レシーバ解除
        mContext.unregisterReceiver(mScanEventReceiver);
    }
    
    /**
     * 更新イベントレシーバ登録です。
     */
    private void doRegisterUpdateEventReceiver() {
        // レシーバ登録
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_START_UPDATE");
        filter.addAction("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_FINISH_UPDATE");
        // Kept as a separate receiver with its own filter so scan and update events are dispatched
        // to their own handlers.
        mContext.registerReceiver(mUpdateEventReceiver, filter);
    }
    
    /**
     * 更新イベントレシーバ解除です。
     */
    private void doUnregisterUpdateEventReceiver() {
        // レシーバ解除
        mContext.unregisterReceiver(mUpdateEventReceiver);
    }
    
    /**
     * TrendMicroのスキャンイベントを受信するBroadcastReceiverです。
     */
    private final class TmmsScanEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Receivers run on the main thread, and locking the outer instance orders them with
            // the setters, so a handler swapped by setScanEventHandler is never seen half-way.
            synchronized (TmmsHostService.this) {

                final String action = intent.getAction();
                SdkLog.i(TAG, "TMMS event received: action=" + action);

                // Events that arrive before a handler is set, or after it is set to null, are
                // discarded rather than queued.
                if (mScanEventHandler == null) {
                    // ハンドラ未設定の場合は無視する
                    SdkLog.w(TAG, "mScanEventReceiver is null. ignored.");
                    return;
                }

                // Actions are compared as literal strings that must match the three added to the
                // filter in doRegisterScanEventReceiver; any other action only logs a warning.
                if ("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_START_SCAN".equals(action)) {
                    // スキャン開始イベント呼び出し
                    onScanInvokedAction(intent);
                } else if ("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_FINISH_SCAN".equals(action)) {
                    // スキャン終了イベント呼び出し
                    onScanCompletedAction(intent);
                } else if ("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_DETECT_MALWARE".equals(action)) {
                    // 脅威検知イベント呼び出し
                    onThreatDetectedAction(intent);
                } else {
                    // なにもしない(想定外のイベントで本Receiverが起動された)
                    SdkLog.w(TAG, "Unknown scan event.");
                }
            }
        }
    }

    /**
     * TrendMicroの更新イベントを受信するBroadcastReceiverです。
     */
    private final class TmmsUpdateEventReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {

            synchronized (TmmsHostService.this) {

                final String action = intent.getAction();
                SdkLog.i(TAG, "TMMS event received: action=" + action);

                // Update events are dropped in the same way when no update handler is set.
                if (mUpdateEventHandler == null) {
                    // ハンドラ未設定の場合は無視する
                    SdkLog.w(TAG, "mUpdateEventHandler is null. ignored.");
                    return;
                }

                if ("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_START_UPDATE".equals(action)) {
                    // 更新開始イベント呼び出し
                    onUpdateInvokedAction(intent);
                } else if ("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_FINISH_UPDATE".equals(action)) {
                    // 更新終了イベント呼び出し
                    onUpdateCompletedAction(intent);
                } else {
                    // なにもしない(想定外のイベントで本Receiverが起動された)
                    SdkLog.w(TAG, "Unknown scan event.");
                }
            }
        }
    }
    
    /**
     * サービスコネクションのステート通知を受け取るリスナです。
     */
    private final AntivirusServiceConnectionManager.ConnectionStateListener mGuestConnectionStateListener
        = new AntivirusServiceConnectionManager.ConnectionStateListener() {

        @Override
        public void onConnected(AntivirusServiceConnection connection) {
            // The connection is back, so resume is stopped first; the new connection is then
            // pushed to the auth manager, and its status decides the outcome: DONE establishes
            // now, PENDING waits for setPrivateKey, FAILED is fatal, and any other value throws
            // AssertException.
            synchronized (TmmsHostService.this) {

                SdkLog.i(TAG, "TMMS service connection is established");

                // リジュームマネージャを停止。
                doStopResumeManager();
                
                // PelsaVio サービスコネクションをファサードクラスへ引き渡すためにキャスト
                mServiceConnection = (TmmsServiceConnection) connection;
                
                // サービス接続コネクションを認証マネージャにアップデート
                TmmsAuthManager.AuthStatus authStatus = mAuthManager.updateServiceConnection(mServiceConnection);
                
                SdkLog.i(TAG, "TMMS authentication status=" + authStatus);

                // 認証状態を確認
                if (authStatus == TmmsAuthManager.AuthStatus.DONE) {
                    // Uses whatever package connection onAvailable last stored; the facade is
                    // built from that value and the new service connection.
                    doEstablishGuestConnection(mPackageConnection, mServiceConnection);
                } else if (authStatus == TmmsAuthManager.AuthStatus.PENDING) {
                    // 認証待機中
                    // 何もしない
                } else if (authStatus == TmmsAuthManager.AuthStatus.FAILED) {
                    // 想定外。認証情報の更新失敗。
                    SdkLog.e(TAG, "Failed to update service connection.");
                    // ゲスト側との接続完了が期待できないため終了
                    notifyFatalException();
                } else {
                    // never come here
                    throw new AssertException("unknown auth status");
                }
            }
        }
        @Override
        public void onConnectionPending() {
            // Called when the service link drops: the connection is cleared and pushed to the auth
            // manager as null, any established session is unestablished, and the resume manager is
            // started.
            synchronized (TmmsHostService.this) {

                SdkLog.i(TAG, "TMMS service connection is pending state.");

                // サービスコネクションが切断
                // ゲスト側との接続状態を明示的にアンエスタブリッシュすることで接続断を通知
                mServiceConnection = null;

                // サービス接続コネクションを認証マネージャにアップデート
                TmmsAuthManager.AuthStatus authStatus = mAuthManager.updateServiceConnection(mServiceConnection);
                SdkLog.i(TAG, "TMMS authentication status=" + authStatus);

                // すでにゲスト側との接続が確立されている場合は接続断を通知
                doUnestablishGuestConnection();

                // リジュームマネージャを開始
                doStartResumeManager();
            }
        }
    };

    /**
     * ゲスト側パッケージに対するステート通知を受け取るリスナです。
     */
    private final AntivirusPackageConnectionManager.PackageStateListener mGuestPackageStateListener
        = new AntivirusPackageConnectionManager.PackageStateListener() {

        @Override
        public void onAvailable(AntivirusPackageConnection connection) {
            // Records the package connection, then starts a service connect only if none exists
            // yet; an existing connection is only logged as a state conflict so no second connect
            // is started.
            synchronized (TmmsHostService.this) {

                SdkLog.i(TAG, "Guest package is available.");
                // パッケージコネクション取得
                mPackageConnection = connection;

                // サービス接続コネクションの状態判別
                if (mServiceConnection == null) {
                    boolean result = doStartConnectService();
                    if (!result) {
                        SdkLog.e(TAG, "doStartConnectService failed.");
                        // これ以降の状態遷移は期待できないためノーティファイ
                        notifyFatalException();
                    }
                } else {
                    // 状態の不整合。
                    SdkLog.w(TAG, "State confliction.");
                }
            }
        }

        @Override
        public void onUnavailable() {
            // Stops the resume manager and forgets the package connection; the service connection
            // and any established session are left as they are here.
            synchronized (TmmsHostService.this) {

                SdkLog.i(TAG, "Guest package is unavailable.");

                // リジュームマネージャを停止。
                doStopResumeManager();

                // パッケージコネクションを破棄
                mPackageConnection = null;
            }
        }
    };

    /**
     * サービス接続再接続要求ステート通知を受け取るリスナです。
     */
    private final TmmsResumeManager.ResumeEventListener mResumeEventListener
        = new TmmsResumeManager.ResumeEventListener() {

        @Override
        public void onResumed() {
            // Both resume callbacks only log under the lock; no state changes on resume or expiry.
            synchronized (TmmsHostService.this) {

                SdkLog.i(TAG, "ENTER onResumed");
            }
        }

        @Override
        public void onExpired() {
            synchronized (TmmsHostService.this) {

                SdkLog.i(TAG, "ENTER onExpired");
            }
        }
    };
    
    /**
     * ホスト側サービスが起動された際、本メソッドが呼び出されます。
     */
    @Override
    protected boolean onServiceStart() {
        // The preference manager starts before the auth manager, which was built on it; package
        // watching starts before the service connection manager. Keep-alive and resume are not
        // started here but on establishment and on connection loss.
        SdkLog.i(TAG, "ENTER onServiceStart");
        
        // イベントレシーバ登録
        doRegisterScanEventReceiver();
        doRegisterUpdateEventReceiver();
        
        // 環境設定マネージャの開始
        doStartPrefManager();
        
        // 認証マネージャの開始
        doStartAuthManager();
        
        // パッケージコネクションマネージャの開始
        doStartPackageConnectionManager();
        
        // サービスコネクションマネージャの開始
        doStartServiceConnectionManager();
        
        // Returns true on every call; a failure of the managers started here is not reported
        // through this return value.
        return true;
    }
    
    /**
     * ホスト側サービスの停止に伴い本メソッドが呼び出されます。
     */
    @Override
    protected boolean onServiceStop() {
        // Receivers are unregistered first so no scan or update event reaches a handler during
        // teardown, and resume stops next so no reconnect begins while the managers shut down.
        SdkLog.i(TAG, "ENTER onServiceStop");
        
        // イベントレシーバ登録解除
        doUnregisterReceiver();
        doUnregisterUpdateEventReceiver();
        
        // ゲスト側の再接続はしない
        doStopResumeManager();
        
        // 環境設定マネージャの停止
        doStopPrefManager();

        // 認証マネージャの停止
        doStopAuthManager();
        
        // ゲスト側との接続維持マネージャの停止
        doStopKeepAliveManager();
        
        // パッケージコネクションマネージャの停止
        doStopPackageConnectionManager();
        
        // サービスコネクションマネージャの停止
        doStopServiceConnectionManager();
        
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onServiceMessage(final Message message) {
        // 何もしない
    }
    
    /**
     * TrendMicroにて生成した秘密鍵を設定します。
     * 
     * @param privateKey 秘密鍵
     */
    public synchronized void setPrivateKey(final TmmsAuthPrivateKey privateKey) {
        SdkLog.i(TAG, "ENTER setPrivateKey");

        // サービスステートの参照
        final Service.ServiceState serviceState = getServiceState();
        // The key can only be applied while the base service is STARTED; in any other state
        // InvalidServiceStateException is thrown and the auth manager is left untouched.
        if (serviceState != Service.ServiceState.STARTED) {
            throw new InvalidServiceStateException("TmmsHostService is not started.");
        }

        // private keyの設定
        TmmsAuthManager.AuthStatus authStatus = mAuthManager.updateAuthPrivateKey(privateKey);

        SdkLog.i(TAG, "TMMS authentication status=" + authStatus);

        // 認証状態の確認
        if (authStatus == TmmsAuthManager.AuthStatus.DONE) {
            // mServiceConnection may be null here if the connection has not come up yet; the auth
            // manager's status is what decides that DONE is returned.
            doEstablishGuestConnection(mPackageConnection, mServiceConnection);
        } else if (authStatus == TmmsAuthManager.AuthStatus.PENDING) {
            // 認証待機中
            // 何もしない
        } else if (authStatus == TmmsAuthManager.AuthStatus.FAILED) {
            // 想定外。秘密鍵の更新失敗。
            SdkLog.e(TAG, "Failed to update private key.");
            // ゲスト側との接続完了が期待できないため終了
            notifyFatalException();
        } else {
            SdkLog.i(TAG, "authentication process ignored.");
        }
    }

    /**
     * TMMS環境設定マネージャを取得します。
     * 
     * @return TMMS環境設定マネージャ
     */
    public synchronized TmmsPrefManager getPrefManager() {
        // The same preference manager instance is returned for the life of the service, since the
        // field is set only in the constructors.
        return this.mPrefManager;
    }

    /**
     * スキャンイベントハンドラを設定します。
     * 
     * @param scanEventHandler スキャンイベントハンドラ
     */
    public synchronized void setScanEventHandler(
            final TmmsScanEventHandler scanEventHandler) {
        SdkLog.i(TAG, "ENTER setScanEventHandler");
        // May be called at any time, including before start; null disables delivery because the
        // receiver checks for null under the same lock.
        this.mScanEventHandler = scanEventHandler;
    }
    

    /**
     * 更新イベントハンドラを設定します。
     * 
     * @param updateEventHandler 更新イベントハンドラ
     */
    public synchronized void setUpdateEventHandler(
            final TmmsUpdateEventHandler updateEventHandler) {
        SdkLog.i(TAG, "ENTER setUpdateEventHandler");
        this.mUpdateEventHandler = updateEventHandler;
    }
    
    /**
     * ゲスト側との接続維持に関する状態変化を通知するリスナです。<br>
     * サービスの維持を断念する必要がある致命的な例外を通知します。 
     */
    private final class KeepAliveEventListener
        implements TmmsKeepAliveManager.OnFatalExceptionListener {

        @Override
        public void onFatalException() {
            // Runs whenever keep-alive reports it cannot keep the session; the lock orders it with
            // the connection listeners before the base service is notified.
            synchronized (TmmsHostService.this) {

                SdkLog.i(TAG, "keep-alive manager notified fatal exception.");
                // サービスの維持を断念してノーティファイする。
                notifyFatalException();
            }
        }
    }
}
