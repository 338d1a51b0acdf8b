/*
 * Keeps one background thread long-polling a subscription URL and hands each successful response's
 * content type and body to a listener. setClient, which the constructor also runs, records the
 * URL, socket timeout and connection condition. It stops a running thread when the setting is
 * gone, the network is unusable or the URL changed; startLongpoll then creates a fresh thread only
 * when the network allows it and no runnable thread exists. networkStatusChanged must supply a
 * network type first, because canConnect judges only from that stored value. Start, stop and
 * setting changes are serialized on pollingThreadLocker, and the conditional-request validators
 * carry over between polls; outside direct-boot mode they are static and so shared by every
 * instance.
 */
package jp.co.telvezo.bizagent.webapi.propertyapi;

import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.http.PollClient;
import jp.co.telvezo.bizagent.http.PollRequest;
import jp.co.telvezo.bizagent.http.PollResponse;
import jp.co.telvezo.bizagent.main.AgentSettingCache;
import jp.co.telvezo.bizagent.receiver.ConnectivityActionReceiver;
import jp.co.telvezo.bizagent.receiver.NetworkManager;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.ContextInitializer;
import jp.co.telvezo.bizagent.webapi.commonagent.HookChannelSetting;
import jp.co.telvezo.bizagent.webapi.commonagent.HookChannelStatus;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class AttachedPropertyPushApi {

    private static final String TAG = AttachedPropertyPushApi.class.getSimpleName();

    /**
     * Callbacks are run by the polling thread's single-thread executor, so they arrive one at a
     * time in the order the responses came in.
     */
    public interface PushApiListener {

        /**
         * 受信メッセージを通知します。
         * @param recievedType 受信タイプ
         * @param recievedMessage 受信内容
         */
        void onReceiveMessage(String recievedType, String recievedMessage);
    }

    /**
     * Retry back-off waits in milliseconds (600000, 60000 and 5000), chosen in waitPolling from
     * the consecutive failure count.
     */
    private static final int MAX_POLLING_WAIT_TIME = 10 * 60 * 1000;
    private static final int MIDL_POLLING_WAIT_TIME = 1 * 60 * 1000;
    private static final int MIN_POLLING_WAIT_TIME = 5 * 1000;

    private PushApiListener listener;
    private String clientUrl = null;
    private int soTimeout = 0;
    /**
     * Last-Modified and ETag of the latest 2xx reply, sent back as conditional headers on the next
     * poll; being static, every non-direct-boot instance reads and overwrites the same pair.
     */
    private static Date prevModifiedSince = null;
    /**
     * The direct-boot pair belongs to this instance only; isDirectBoot decides which pair longpoll
     * uses and which pair setClient clears.
     */
    private Date prevModifiedSinceDirectBoot = null;
    private static String prevNoneMatch = null;
    private String prevNoneMatchDirectBoot = null;

    private HookChannelStatus status;
    private Object pollingThreadLocker = new Object();
    private PollingThread pollingThread = null;
    /**
     * Starts at -1, which matches none of the ConnectivityManager types, so on the pre-Q path
     * canConnect returns false until networkStatusChanged has supplied a type. It is atomic
     * because the caller writes it while setClient and startLongpoll read it.
     */
    private AtomicInteger connectionType = new AtomicInteger(-1);
    // 接続条件（0：接続時、1：常時、2：Wi-Fi使用時以外）
    private int connectionSpec;
    // エラー回数（リトライ用）
    private int ErrorCount = 0;
    private final boolean isDirectBoot;

    /**
     * コンストラクタ
     * @param hookChannelSetting 接続設定
     * @param listener 取得イベントリスナー
     */
    public AttachedPropertyPushApi(HookChannelSetting hookChannelSetting, PushApiListener listener) {
        this(hookChannelSetting, listener, false);
    }

    public AttachedPropertyPushApi(HookChannelSetting hookChannelSetting, PushApiListener listener, boolean isDirectBoot) {
        // Runs before listener and isDirectBoot are assigned; clientUrl is still null, so no
        // validators are cleared and no thread exists to stop.
        setClient(hookChannelSetting);
        this.listener = listener;
        this.isDirectBoot = isDirectBoot;
    }

    /**
     * 接続設定を変更します。
     * @param hookChannelSetting 接続設定
     */
    public void setClient(HookChannelSetting hookChannelSetting) {
        synchronized (pollingThreadLocker) {
            boolean isChangeUrl = false;
            boolean isChangeSoTimeout = false;
            boolean isClear = false;
            // 設定なし、URL変更、または接続不可の場合はポーリングを停止
            boolean isStop = true;

            if (hookChannelSetting != null) {
                String subscriptionUrl = hookChannelSetting.getSubscriptionUrl();
                // TextUtils.equals treats two nulls as equal, and isClear needs a previous
                // non-null URL, so the first URL ever set never wipes the validators.
                if (!TextUtils.equals(clientUrl, subscriptionUrl)) {
                    isClear = clientUrl != null;
                    clientUrl = subscriptionUrl;
                    isChangeUrl = true;
                }
                Integer longpollTimeout = hookChannelSetting.getLongpollTimeout();
                // Converts seconds to milliseconds: a longpoll timeout of 30 gives 30000, and a
                // missing value gives 0.
                int tmpSoTimeout = longpollTimeout == null ? 0 : longpollTimeout * 1000;
                if (soTimeout != tmpSoTimeout) {
                    soTimeout = tmpSoTimeout;
                    isChangeSoTimeout = true;
                }
                // A null or unrecognized connection condition falls back to 0, the same as "when
                // connected".
                HookChannelSetting.Connection connection = hookChannelSetting.getConnection();
                if (connection == null) {
                    connectionSpec = 0;
                } else if (connection.isAlways()) {
                    connectionSpec = 1;
                } else if (connection.isUnlessWifi()) {
                    connectionSpec = 2;
                } else {
                    connectionSpec = 0;
                }
                // ネットワーク状態
                isStop = canConnect() ? isChangeUrl : true;

            } else {
                // With the setting removed isStop stays true, so a running thread is stopped
                // below.
                clientUrl = null;
                soTimeout = 0;
            }

            if (pollingThread != null && pollingThread.isRunnable()) {
                if (isStop) {
                    stopLongpoll();
                } else if (isChangeSoTimeout){
                    pollingThread.setSoTimeout(soTimeout);
                }
            }
            // Cached validators are cleared when a previously set URL changes, whether or not a
            // thread is running.
            if (isClear) {
                if (isDirectBoot) {
                    prevModifiedSinceDirectBoot = null;
                    prevNoneMatchDirectBoot = null;
                } else {
                    prevModifiedSince = null;
                    prevNoneMatch = null;
                }
            }
        }
    }

    /**
     * ロングポーリングを開始します。
     * @return true：ロングポーリング開始、false：ロングポーリング開始失敗
     */
    public boolean startLongpoll() {
        synchronized (pollingThreadLocker) {

            boolean isStartCreate = false;
            // ネットワーク状態で変更
            boolean isContinue = canConnect();

            if (isContinue && clientUrl != null) {
                // Only one runnable thread exists at a time; a finished thread is replaced, not
                // reused, since a Thread cannot be started twice.
                isStartCreate = (pollingThread == null || !pollingThread.isRunnable());
            }
            if (isStartCreate) {
                pollingThread = new PollingThread(clientUrl, soTimeout);
                pollingThread.start();
            }

            // Parsed as (isStartCreate || pollingThread != null) ? isRunnable() : false. The flag
            // is set when the thread is created, so a thread that was just started reports true here.
            return isStartCreate || pollingThread != null ? pollingThread.isRunnable() : false;
        }
    }

    /**
     * ロングポーリングを停止します。
     */
    public void stopLongpoll() {
        synchronized (pollingThreadLocker) {
            if (pollingThread != null) {
                // finish only signals and aborts asynchronously, so the old thread may still be
                // ending its current request after this returns. Dropping the reference lets
                // startLongpoll create a new thread straight away.
                pollingThread.finish();
                pollingThread = null;
            }
        }
    }

    /**
     * ネットワーク状態変化を通知します。
     * @param networkType ネットワーク接続タイプ
     */
    public void networkStatusChanged(int networkType) {
        // Stored as given; on Android Q and later canConnect looks it up as a NetworkManager type
        // id, otherwise it compares it with ConnectivityManager constants.
        connectionType.set(networkType);
    }

    /**
     * ステータスを設定します。
     * @param isConnected 接続状態（true：接続中、false：切断中）
     */
    private void setStatusConnected(boolean isConnected) {
        // Reuses one HookChannelStatus, created on first use, and republishes it to
        // AgentSettingCache on every call; only the polling thread calls this.
        if (status == null) {
            status = new HookChannelStatus(isConnected);
        } else {
            status.setConnected(isConnected);
        }
        AgentSettingCache.setHookChannelStatus(status);
    }

    /**
     * ネットワークの状態を確認し、接続可能か否かを返取得します。
     * @return true：通信可能、false：通信不可
     */
    private boolean canConnect() {
        // Mobile and Ethernet (plus WiMAX on older APIs) always allow polling, Wi-Fi is allowed
        // unless connectionSpec is 2, and any other type blocks it. connectionSpec 0 and 1
        // therefore behave the same here.
        boolean flag = true;
        if (BuildInfomation.isSupportedQApi()) {
            NetworkManager.NetworkType networkType = new NetworkManager().getNetworkType(ContextInitializer.getInstance()).getById(connectionType.get());
            switch (networkType) {
                case MOBILE:
                case ETHERNET:
                    break;
                case WIFI:
                    flag = 2 != connectionSpec;
                    break;
                default:
                    flag = false;
                    break;
            }
        } else {
            int type = connectionType.get();
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE :
                case ConnectivityManager.TYPE_WIMAX :
                case ConnectivityManager.TYPE_ETHERNET :
                    break;
                case ConnectivityManager.TYPE_WIFI :
                    flag = 2 != connectionSpec;
                    break;
                default:
                    flag = false;
                    break;
            }
        }

        return flag;
    }

    /**
     * One instance per started poll session; it polls its own copies of the URL and timeout until
     * finish clears isRunnable.
     */
    private class PollingThread extends Thread {

        /**
         * volatile because finish writes it from another thread while run reads it on each loop.
         */
        private volatile boolean isRunnable = true;

        /**
         * Holds the client of the request in flight so that finish can abort it from another
         * thread.
         */
        private PollClient client = null;
        private String clientUrl = null;
        private int soTimeout = 0;
        /**
         * Single worker running listener callbacks in order, so a slow listener does not delay the
         * next poll; its monitor also orders submission against shutdown.
         */
        private final ExecutorService execService = Executors.newSingleThreadExecutor();

        /**
         * コンストラク
         * @param clientUrl 接続先URL
         * @param soTimeout タイムアウト時間(単位：ミリ秒)
         */
        public PollingThread(String clientUrl, int soTimeout) {
            this.clientUrl = clientUrl;
            this.soTimeout = soTimeout;
        }

        /**
         * ポーリングの実行可否を取得します。
         * @return true：実行可、false：実行不可
         */
        public boolean isRunnable() {
            return isRunnable;
        }

        /**
         * ソケットタイムアウト時間を設定します。
         * @param soTimeout タイムアウト時間(単位：ミリ秒)
         */
        public void setSoTimeout(int soTimeout) {
            this.soTimeout = soTimeout;
        }

        @Override
        public void run() {
            Log.i(TAG, "Running");

            if (!isRunnable) {
                return ;
            }
            // エラーカウントクリア
            ErrorCount = 0;

            // Each round marks the channel connected and polls. A failed round, unless finish was
            // called meanwhile, marks it disconnected, waits a back-off based on ErrorCount and
            // then counts the failure; a successful or timed-out round goes straight into the next
            // request.
            while (isRunnable) {
                setStatusConnected(true);
                if (!longpoll() && isRunnable) {
                    setStatusConnected(false);
                    waitPolling();
                    ErrorCount++;
                }
            }
            setStatusConnected(false);
        }

        /**
         * ロングポーリングを終了します。
         */
        public void finish() {
            Log.i(TAG, "Finish");
            isRunnable = false;
            // Abort and interrupt run on a separate thread, so the caller, which holds
            // pollingThreadLocker, does not wait on the network client. interrupt() targets the
            // PollingThread and wakes it from the sleep in waitPolling, so it sees isRunnable
            // false and exits.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Reads the field once, so the null check and abort act on the same client
                    // even if the polling thread replaces it in between.
                    PollClient currentClient = client;
                    if (currentClient != null) {
                        currentClient.abort();
                    }
                    interrupt();
                }
            }).start();
            // Shuts down under the same monitor as notifyListener, so no callback is submitted
            // after shutdown; callbacks already queued still run.
            synchronized (execService) {
                execService.shutdown();
            }
        }

        /**
         * ロングポーリングを行う。
         * @return true：成功、false：失敗
         */
        private boolean longpoll() {
            Log.i(TAG, "Long polling start");
            boolean flag = false;
            WifiProxySettingStatus.WifiProxy wifiProxy = null;
            // Uses the current Wi-Fi proxy setting on Gingerbread and later, otherwise no proxy.
            if (AndroidApiVersions.isSupportedGingerbreadApi()) {
                WifiProxySettingController proxyController = new WifiProxySettingController(ContextInitializer.getInstance());
                wifiProxy = proxyController.getCurrentWifiProxySetting();
            }
            // A fresh client per request, published in the field for finish to abort and shut down
            // at the end of this call.
            client = new PollClient(clientUrl, null, wifiProxy);

            PollRequest request = new PollRequest();
            request.setSoTimeout(soTimeout);
            if (isDirectBoot) {
                request.setModifiedSince(prevModifiedSinceDirectBoot);
                request.setNoneMatch(prevNoneMatchDirectBoot);
            } else {
                request.setModifiedSince(prevModifiedSince);
                request.setNoneMatch(prevNoneMatch);
            }

            PollResponse response = client.execute(request);
            // A null response counts as failure and triggers a connectivity re-check and
            // broadcast.
            if (response != null) {
                int statusCode = response.getStatusCode();
                Log.i(TAG, "Status code : " + statusCode);
                if (statusCode >= 200 && statusCode < 300){

                    Date lastModified = response.getLastModified();
                    String eTag = response.getETag();
                    // エラーカウントクリア
                    ErrorCount = 0;

                    // The validators are replaced only when both headers are present, so the pair
                    // sent next always comes from the same response.
                    if (lastModified != null && eTag != null) {
                        if (isDirectBoot) {
                            prevModifiedSinceDirectBoot = lastModified;
                            prevNoneMatchDirectBoot = eTag;
                        } else {
                            prevModifiedSince = lastModified;
                            prevNoneMatch = eTag;
                        }
                    }
                    notifyListener(response);
                    flag = true;
                } else if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED || statusCode == -1 && response.isExpiredTimeout()) {
                    Log.i(TAG, "Response time out");
                    flag = true;
                    // エラーカウントクリア
                    ErrorCount = 0;
                }
            } else {
                // ネットワーク接続状態が切断の可能性があるため、接続確認（接続確認とブロードキャスト）
                ConnectivityActionReceiver.networkStateCheckAndBroadcast(ContextInitializer.getInstance());
            }
            client.shutdown();
            Log.i(TAG, "Long polling end");
            return flag;
        }

        /**
         * タイムアウトまで待機します。
         */
        private void waitPolling() {
            Log.i(TAG, "Wait polling start");
            try {
                // Counts 0 to 3 give 5 s, 4 to 10 give 1 min, above 10 give 10 min. The count
                // rises after the wait, so failures 1 to 4 wait 5 s, failures 5 to 11 wait 1 min,
                // and from the 12th on the wait is 10 min.
                int waitTime = MIN_POLLING_WAIT_TIME;
                if (ErrorCount > 10) {
                    waitTime = MAX_POLLING_WAIT_TIME;
                } else if (ErrorCount > 3) {
                    waitTime = MIDL_POLLING_WAIT_TIME;
                }
                Log.i(TAG, "Wait time : " + waitTime);
                // An interrupt from finish ends the wait early and is swallowed; the run loop then
                // rechecks isRunnable.
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                // noop
            }
            Log.i(TAG, "Wait polling end");
        }

        /**
         * イベントリスナーを実行します。
         * @param response レスポンス
         */
        private void notifyListener(final PollResponse response) {
            // Skips the callback once finish has shut the executor down; execute on a shut-down
            // executor would throw RejectedExecutionException.
            synchronized (execService) {
                if (!execService.isShutdown()) {
            execService.execute(new Runnable() {
    
                    @Override
                    public void run() {
                        // Runs later on the executor thread, after longpoll has returned.
                        String content = response.getContentType();
                        String body = response.getBody();
                        if (listener != null) {
                            // 通知
                            listener.onReceiveMessage(content, body);
                        }
                    }
                });
                }
            }
        }
    }
}
