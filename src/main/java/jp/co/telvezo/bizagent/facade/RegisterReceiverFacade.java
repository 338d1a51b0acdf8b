/*
 * Registers and unregisters the agent's broadcast receivers against one Context. registerReceivers
 * creates each receiver only while its field is null and fills one shared action list. It then
 * hands the list to a helper that builds an IntentFilter through getIntentFilters, registers it
 * with ContextCompat and clears the list, so each filter holds only the actions added since the
 * previous registration. A second registerReceivers call finds every field set and registers
 * nothing. unregisterReceivers removes each receiver whose field is set.
 */
package jp.co.telvezo.bizagent.facade;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.main.OptimalAgentReciver;
import jp.co.telvezo.bizagent.receiver.BluetoothReceiver;
import jp.co.telvezo.bizagent.receiver.DelegatedScopeReceiver;
import jp.co.telvezo.bizagent.receiver.RestrictReceiver;
import jp.co.telvezo.bizagent.receiver.ShutdownReceiver;
import jp.co.telvezo.bizagent.receiver.WifiReceiver;
import jp.co.telvezo.bizagent.securesetting.receiver.ManagedApplicationInfoReceiver;

public class RegisterReceiverFacade {
    private static final String TAG = RegisterReceiverFacade.class.getSimpleName();

    private static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_RESTART_AGENT = "jp.co.telvezo.bizagent.action.RESTART_AGENT";
    /**
     * Data scheme for package broadcasts, whose intents carry a package: URI naming the app.
     */
    private static final String INTENT_DATA_SCHEME = "package";
    private static final String ACTION_QUICKBOOT_POWEROFF = "android.intent.action.QUICKBOOT_POWEROFF";
    /**
     * Filter priority for the shutdown receiver only. Every other filter keeps the IntentFilter
     * default.
     */
    private static final Integer SHUTDOWN_RECEIVER_PRIORITY = 1;
    /**
     * The same Context registers and unregisters every receiver, so unregisterReceivers has to be
     * called on the facade that registered them.
     */
    private Context mContext;

    private RestrictReceiver mRestrictReceiver;
    private OptimalAgentReciver mOptimalAgentReciver;
    private ManagedApplicationInfoReceiver mManagedApplicationInfoReceiver;
    private BluetoothReceiver mBluetoothReceiver;
    private ShutdownReceiver mShutdownReceiver;
    private WifiReceiver mWifiReceiver;
    private DelegatedScopeReceiver mDelegatedScopeReceiver;

    public RegisterReceiverFacade(Context context) {
        mContext = context;
    }

    /**
     * BroadcastReceiver 登録
     */
    public void registerReceivers() {
        // A single list reused by every block below. Each registration helper clears it after use,
        // so every block starts with it empty.
        List<String> mActionParams = new ArrayList<>();
        // This receiver is registered several times, each time with its own filter, and Android
        // adds each filter to the same receiver.
        if (mOptimalAgentReciver == null) {
            mOptimalAgentReciver = new OptimalAgentReciver();

            mActionParams.add(Intent.ACTION_AIRPLANE_MODE_CHANGED);             // 機内モード設定
            // Example: the list holds only ACTION_AIRPLANE_MODE_CHANGED here. The call empties it,
            // so the next filter gets only SIM_STATE_CHANGED.
            registerReceiver(mOptimalAgentReciver, mActionParams, null, null);

            // SIMの状態変更を取得
            mActionParams.add(ACTION_SIM_STATE_CHANGED);
            registerReceiver(mOptimalAgentReciver, mActionParams, null, null);

            // ネットワーク(4G、5G等の変更を取得)
            mActionParams.add(ACTION_CONNECTIVITY_CHANGE);                      // コネクションの変化
            registerReceiver(mOptimalAgentReciver, mActionParams, null, null);

            mActionParams.add(Intent.ACTION_PACKAGE_RESTARTED);                 // パッケージ再起動(複合的なアクション)
            mActionParams.add(Intent.ACTION_PACKAGE_CHANGED);                   // パッケージ変更
            // These two package actions get the package scheme because their intents carry a
            // package URI. An IntentFilter that names a scheme does not match an intent without
            // data, so the data-less actions around them get filters without a scheme.
            registerReceiver(mOptimalAgentReciver, mActionParams, INTENT_DATA_SCHEME, null);

            mActionParams.add(ACTION_RESTART_AGENT);                                // エージェントの再起動
            // The restart action gets a filter of its own because it is the only one registered as
            // not exported.
            registerNotExportedReceiver(mOptimalAgentReciver, mActionParams, null, null);

            mActionParams.add(Intent.ACTION_USER_PRESENT);                          // 端末のロック解除
            mActionParams.add(Intent.ACTION_POWER_CONNECTED);                          // 電源接続
            mActionParams.add(Intent.ACTION_POWER_DISCONNECTED);                          // 電源切断
            registerReceiver(mOptimalAgentReciver, mActionParams, null, null);
        }

        if (mRestrictReceiver == null) {
            mRestrictReceiver = new RestrictReceiver();
            mActionParams.add(Intent.ACTION_PACKAGE_ADDED);                     // パッケージ追加
            mActionParams.add(Intent.ACTION_PACKAGE_CHANGED);                   // パッケージ変更
            mActionParams.add(Intent.ACTION_PACKAGE_INSTALL);                   // パッケージインストール
            mActionParams.add(Intent.ACTION_PACKAGE_REMOVED);                   // パッケージ削除
            mActionParams.add(Intent.ACTION_PACKAGE_RESTARTED);                 // パッケージ再起動(複合的なアクション)
            registerReceiver(mRestrictReceiver, mActionParams, INTENT_DATA_SCHEME, null);
        }

        // ManagedApplicationInfoReceiverの登録
        if(mManagedApplicationInfoReceiver == null){
            mManagedApplicationInfoReceiver = new ManagedApplicationInfoReceiver();
            mActionParams.add(Intent.ACTION_PACKAGE_ADDED);                 // パッケージの追加
            mActionParams.add(Intent.ACTION_PACKAGE_CHANGED);               // パッケージ変更
            mActionParams.add(Intent.ACTION_PACKAGE_FIRST_LAUNCH);          // パッケージの初回起動
            mActionParams.add(Intent.ACTION_PACKAGE_NEEDS_VERIFICATION);    // パッケージの検証要求
            mActionParams.add(Intent.ACTION_PACKAGE_REMOVED);               // パッケージ削除
            mActionParams.add(Intent.ACTION_PACKAGE_RESTARTED);             // アプリの再起動

            // The six package actions share one filter that requires the package scheme.
            registerReceiver(mManagedApplicationInfoReceiver, mActionParams, INTENT_DATA_SCHEME, null);

            mActionParams.add(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            // This action is registered alone without a scheme. Its broadcast lists packages in an
            // extra instead of a data URI, so a filter with a scheme would not match it.
            registerReceiver(mManagedApplicationInfoReceiver, mActionParams, null, null);
        }

        //　BluetoothReceiverの起動
        if (mBluetoothReceiver == null) {
            mBluetoothReceiver = new BluetoothReceiver();
            //Bluetoothの起動、停止を検出
            mActionParams.add(BluetoothAdapter.ACTION_STATE_CHANGED);
            mActionParams.add(Intent.ACTION_AIRPLANE_MODE_CHANGED);

            // Bluetooth state and airplane mode changes share one filter with no data scheme.
            // Airplane mode is also registered separately for OptimalAgentReciver.
            registerReceiver(mBluetoothReceiver, mActionParams, null, null);
        }

        //ShutdownReceiverの起動
        if (mShutdownReceiver == null) {
            mShutdownReceiver = new ShutdownReceiver();
            // シャットダウン
            mActionParams.add(Intent.ACTION_SHUTDOWN);                          // シャットダウン
            mActionParams.add(Intent.ACTION_REBOOT);
            mActionParams.add(ACTION_QUICKBOOT_POWEROFF);

            // The only call that uses the priority overload. It passes SHUTDOWN_RECEIVER_PRIORITY
            // and still registers the receiver as exported.
            registerReceiver(mShutdownReceiver, mActionParams, null, null, SHUTDOWN_RECEIVER_PRIORITY);
        }

        //WifiReceiverの起動
        if (mWifiReceiver == null) {
            mWifiReceiver = new WifiReceiver();
            mActionParams.add(WifiManager.NETWORK_IDS_CHANGED_ACTION);
            mActionParams.add(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            mActionParams.add(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mActionParams.add(Proxy.PROXY_CHANGE_ACTION);
            registerReceiver(mWifiReceiver, mActionParams, null, null);
        }

        //DelegatedScopeReceiverの登録
        if (mDelegatedScopeReceiver == null) {
            mDelegatedScopeReceiver = new DelegatedScopeReceiver();
            mActionParams.add(Intent.ACTION_PACKAGE_ADDED);               // アプリのインストール検知用
            mActionParams.add(Intent.ACTION_PACKAGE_CHANGED);             // アプリの変更検知用
            mActionParams.add(Intent.ACTION_PACKAGE_REMOVED);             // アプリのアンインストール検知用
                // These package actions also appear in the RestrictReceiver and
                // ManagedApplicationInfoReceiver filters, so one package event reaches several
                // receivers.
                registerReceiver(mDelegatedScopeReceiver, mActionParams, INTENT_DATA_SCHEME, null);
        }
    }

    /**
     *　BroadcastReceiver 登録
     *  ActionString更新版
     */
    private <T> void registerReceiver(T receiver, List<String> mActionParams, String dataItem, String category) {
        // The receiver is cast to BroadcastReceiver, so despite the generic parameter any other
        // type throws ClassCastException at run time. Registering as exported lets broadcasts from
        // the system and other apps reach it.
        ContextCompat.registerReceiver(mContext, (BroadcastReceiver)receiver, getIntentFilters(mActionParams, dataItem, category, null), ContextCompat.RECEIVER_EXPORTED);
        // Clearing here is what lets the caller's list start empty for the next registration.
        // Without it, each later filter would also carry every earlier action.
        mActionParams.clear();
    }

    /**
     *　BroadcastReceiver 登録
     *  ActionString更新 ＋ priority更新版
     */
    private <T> void registerReceiver(T receiver, List<String> mActionParams, String dataItem, String category, Integer priority) {
        ContextCompat.registerReceiver(mContext, (BroadcastReceiver)receiver, getIntentFilters(mActionParams, dataItem, category, priority), ContextCompat.RECEIVER_EXPORTED);
        mActionParams.clear();
    }

    /**
     *　BroadcastReceiver 登録
     *  自アプリ内のActionString用(非公開)
     */
    private <T> void registerNotExportedReceiver(T receiver, List<String> mActionParams, String dataItem, String category) {
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app or the system.
        ContextCompat.registerReceiver(mContext, (BroadcastReceiver)receiver, getIntentFilters(mActionParams, dataItem, category, null), ContextCompat.RECEIVER_NOT_EXPORTED);
        mActionParams.clear();
    }

    /**
     *　IntentFilter 生成
     *  action、dataScheme、category、priorityを指定された分だけ設定する
     */
    private IntentFilter getIntentFilters(List<String> mActionParams, String dataItem, String category, Integer priority) {
        IntentFilter filter = new IntentFilter();

        // A null or empty list adds no action to the filter.
        if ((mActionParams != null) && (!mActionParams.isEmpty())) {
            for (String action : mActionParams) {
                filter.addAction(action);
            }
        }

        // A null or empty scheme or category is skipped. Every caller passes a null category, so
        // no filter here gets one.
        if (!TextUtils.isEmpty(dataItem)) {
            filter.addDataScheme(dataItem);
        }

        if (!TextUtils.isEmpty(category)) {
            filter.addCategory(category);
        }

        // A null priority keeps the IntentFilter default. Only the shutdown registration supplies
        // one.
        if (priority != null) {
            filter.setPriority(priority);
        }

        return  filter;
    }

    /**
     * BroadcastReceiver 登録解除
     */
    public void unregisterReceivers() {
        // Only receivers that registerReceivers created are unregistered. One unregisterReceiver
        // call removes every filter registered for that receiver.
        if (mRestrictReceiver != null) {
            mContext.unregisterReceiver(mRestrictReceiver);
        }

        if (mOptimalAgentReciver != null) {
            mContext.unregisterReceiver(mOptimalAgentReciver);
        }

        if (mManagedApplicationInfoReceiver != null) {
            mContext.unregisterReceiver(mManagedApplicationInfoReceiver);
        }

        if (mBluetoothReceiver != null) {
            mContext.unregisterReceiver(mBluetoothReceiver);
        }

        if (mShutdownReceiver != null) {
            mContext.unregisterReceiver(mShutdownReceiver);
        }

        if (mWifiReceiver != null) {
            mContext.unregisterReceiver(mWifiReceiver);
        }

        if (mDelegatedScopeReceiver != null) {
            mContext.unregisterReceiver(mDelegatedScopeReceiver);
        }

    }
}
