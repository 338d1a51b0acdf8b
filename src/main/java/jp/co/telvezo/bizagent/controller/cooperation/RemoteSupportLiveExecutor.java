/*
 * Runs the "RemoteSupportLive" command by handing a JSON payload, plus the current Wi-Fi proxy
 * host and port when one is set, to the service of a separate app. execute first sends a CHECK
 * intent and sends a LAUNCH intent only when that check succeeds. Each step resolves the service,
 * requires its package to be signed with the same certificate as this app, and then blocks the
 * calling thread until the remote side reports a result code or one minute passes. The nested
 * SimpleResultReceiver turns the asynchronous ResultReceiver callback into that blocking wait.
 */
package jp.co.telvezo.bizagent.controller.cooperation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

/**
 * リモートサポートLiveを起動するためのコマンドを制御するクラス．
 */
public class RemoteSupportLiveExecutor implements CommandExecutor {

    /**
     * Extra keys and actions shared with the receiving app; renaming any of them changes what that
     * app receives.
     */
    private static final String EXTRA_VALUE_ON_JSON = "value_on_json";
    private static final String EXTRA_RESULT_RECEIVER = "result_receiver";
    private static final String EXTRA_PROXY_SERVER_NAME = "proxy_server_name";
    private static final String EXTRA_PROXY_SERVER_PORT = "proxy_server_port";
    private static final String COMMAND_TYPE = "RemoteSupportLive";
    private static final String ACTION_CHECK = "jp.co.telvezo.oru.live.CHECK";
    private static final String ACTION_LAUNCH = "jp.co.telvezo.oru.live.LAUNCH";

    private Context mContext;
    private PackageManager mPackageManager;
    private WifiProxySettingController mWifiProxySettingController;

    /**
     * 指定のコマンドを実行可能か否かを判定する
     *
     * @param type 実行するコマンドタイプ
     * @return 実行可能な場合true，それ以外はfalse
     */
    public static final boolean isSupported(String type) {
        // COMMAND_TYPE is non-null, so a null type is never supported.
        return TextUtils.equals(COMMAND_TYPE, type);
    }

    /**
     * コンストラクタ
     *
     * @param context アプリケーションコンテキスト
     */
    public RemoteSupportLiveExecutor(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mWifiProxySettingController = new WifiProxySettingController(mContext);
    }

    /**
     * 分散アプリの起動確認と可否結果の取得を行う.
     */
    public boolean checkOptimalRemoteLiveAvailablity() {
        Intent intent = new Intent(ACTION_CHECK);
        // Resolving first lets a missing handler for ACTION_CHECK, or one in an app not signed like
        // this one, return false without calling startService.
        ResolveInfo targetService = mPackageManager.resolveService(intent, 0);

        if (targetService == null || mPackageManager.checkSignatures(mContext.getPackageName(),
                targetService.serviceInfo.packageName) != PackageManager.SIGNATURE_MATCH) {
            // 該当するアプリが無い
            return false;
        }

        // A new receiver for each call, so a result code from an earlier request can never be read
        // here.
        SimpleResultReceiver resultReceiver = new SimpleResultReceiver();
        // 結果受信用のResultReceiverを渡す.
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver.getForSending());
        try {
            // setClassName makes the intent explicit to the resolved service, which startService
            // needs for a service named only by an action on newer Android versions.
            mContext.startService(intent.setClassName(targetService.serviceInfo.packageName,
                    targetService.serviceInfo.name));
            // Blocks up to 60 seconds; a SecurityException from startService is reported as false,
            // like a missing app or one that is signed differently.
            return resultReceiver.getResult();
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean execute(String type, String valueOnJson) {
        boolean result = false;
        if (!isSupported(type) || TextUtils.isEmpty(valueOnJson)) {
            return result;
        }
        // Launches only after the check returns result code 0. A missing app, one not signed like
        // this app, a timeout or any other code ends in false.
        if (checkOptimalRemoteLiveAvailablity()) {
            WifiProxySettingStatus.WifiProxy proxy =
                    mWifiProxySettingController.getCurrentWifiProxySetting();
            // With no proxy both values stay null, and startOptimalRemoteLive then leaves the
            // proxy extras out.
            String hostName = null;
            String portNumber = null;
            if (proxy != null) {
                hostName = proxy.getHostName();
                // The port travels as a string, for example 8080 becomes "8080".
                portNumber = String.valueOf(proxy.getPortNumber());
            }
            return startOptimalRemoteLive(valueOnJson, hostName, portNumber);
        }
        return result;
    }

    /**
     * 指定のJSONとプロキシ設定を渡してリモートサポートLiveの分散アプリを起動する.
     *
     * @param valueOnJson 分散アプリに渡すJSON
     * @param proxyServerName プロキシサーバーのホスト名
     * @param proxyServerPort プロキシサーバーのポート番号
     * @return 分散アプリを起動できた場合はtrue、何らかの理由で起動できなかった場合にはfalse
     */
    private boolean startOptimalRemoteLive(String valueOnJson,
            String proxyServerName, String proxyServerPort) {
        Intent intent = new Intent(ACTION_LAUNCH);
        // LAUNCH is resolved on its own, so it goes through the same signature test as CHECK did.
        ResolveInfo targetService = mPackageManager.resolveService(intent, 0);

        if (targetService == null || mPackageManager.checkSignatures(mContext.getPackageName(),
                targetService.serviceInfo.packageName) != PackageManager.SIGNATURE_MATCH) {
            // 該当するアプリが無い
            return false;
        }

        if (TextUtils.isEmpty(valueOnJson)) {
            return false;
        }

        SimpleResultReceiver resultReceiver = new SimpleResultReceiver();
        // 結果受信用のResultReceiverを渡す.
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver.getForSending());
        intent.putExtra(EXTRA_VALUE_ON_JSON, valueOnJson);
        // Each proxy extra is added only when it is non-empty, so the remote side finds no extra
        // rather than an empty string.
        if (!TextUtils.isEmpty(proxyServerName)) {
            intent.putExtra(EXTRA_PROXY_SERVER_NAME, proxyServerName);
        }
        if (!TextUtils.isEmpty(proxyServerPort)) {
            intent.putExtra(EXTRA_PROXY_SERVER_PORT, proxyServerPort);
        }
        try {
            mContext.startService(intent.setClassName(targetService.serviceInfo.packageName,
                    targetService.serviceInfo.name));
            // True only when the launched service reports result code 0 within the timeout.
            return resultReceiver.getResult();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * リモート側のアプリの処理結果を受け取り、結果を同期的に待ち受けるクラス.
     */
    private class SimpleResultReceiver extends ResultReceiver {

        /**
         * One minute in milliseconds: 1000 * 60 * 1 = 60000.
         */
        private static final long TIMEOUT = 1000 * 60 * 1;
        /**
         * Guards mResultCode between the thread that delivers the result and the thread waiting in
         * getResultCode.
         */
        private final Object mLock = new Object();
        /**
         * Stays null until onReceiveResult runs, so a null after the wait means no result arrived
         * in time.
         */
        private Integer mResultCode = null;

        /**
         * コンストラクタ
         */
        public SimpleResultReceiver() {
            // With a null handler, a result sent from another process is delivered on a binder
            // thread rather than the caller's thread, so the caller can block in wait without
            // holding up the delivery.
            this(null);
        }

        /**
         * 指定のハンドラを利用するコンストラクタ
         *
         * @param handler インスタンスを受け取るハンドラ
         */
        public SimpleResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * タイムアウトまで結果を待ち受け，結果を取得する
         * @return 結果コード0を受け取った場合に true，それ以外はfalse
         */
        public boolean getResult() {
            Integer resultCode = getResultCodeOrNull(TIMEOUT);
            // Example: code 0 gives true; code 1, no code within 60000 ms, or an interrupt gives
            // false.
            return (resultCode != null) &&
                    (resultCode == 0);
        }

        /**
         * Bundle経由で相手側に送るため、Parcelを通して複製したResultReceiverを生成する.
         * @return 送信用のResultReceiver
         */
        public ResultReceiver getForSending() {
            // Writing this receiver to a Parcel stores its binder, and reading it back yields a
            // copy whose send calls come back to this instance's onReceiveResult; only the copy
            // goes into the intent.
            Parcel parcel = Parcel.obtain();
            this.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            ResultReceiver receiver = ResultReceiver.CREATOR.createFromParcel(parcel);
            // Recycled only after createFromParcel has read what it needs from the parcel.
            parcel.recycle();
            return receiver;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Notifying under the lock wakes a waiter that found mResultCode null; a result that
            // arrives before the wait starts is caught by that null check instead.
            super.onReceiveResult(resultCode, resultData);
            synchronized (mLock) {
                mResultCode = resultCode;
                mLock.notifyAll();
            }
        }

        private Integer getResultCodeOrNull(long timeout) {
            try {
                return getResultCode(timeout);
            } catch (InterruptedException e) {
                return null;
            }
        }

        private Integer getResultCode(long timeout)
                throws InterruptedException {
            synchronized (mLock) {
                // If the result is already in, no wait is made. Otherwise a single wait is made,
                // and whatever value is set when it ends is returned.
                if (mResultCode == null) {
                    // A negative timeout waits without limit; this class passes only TIMEOUT,
                    // which is positive.
                    if (timeout < 0) {
                        mLock.wait();
                    } else {
                        mLock.wait(timeout);
                    }
                }
                return mResultCode;
            }
        }
    }
}
