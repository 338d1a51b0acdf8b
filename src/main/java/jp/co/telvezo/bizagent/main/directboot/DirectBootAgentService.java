/*
 * Runs the agent's executive cycle under Direct Boot. onCreate registers InnerReceiver for
 * network-state broadcasts. On the first start command, onStartCommand builds the push API, a
 * DirectBootExecutiveManager and an AgentListener, seeds the network state, then starts the
 * manager's periodic thread. A STOP_REQ extra or a failed polling check makes the service stop
 * itself instead. Push messages reach the manager through pushApiListener. onDestroy unregisters
 * the receiver, finishes the manager and stops long polling.
 */
package jp.co.telvezo.bizagent.main.directboot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import jp.co.telvezo.bizagent.main.AgentListener;
import jp.co.telvezo.bizagent.main.AgentSettingCache;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.Executives;
import jp.co.telvezo.bizagent.receiver.ConnectivityActionReceiver;
import jp.co.telvezo.bizagent.receiver.InnerReceiver;
import jp.co.telvezo.bizagent.service.NetworkStateJobService;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.ContextInitializer;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.propertyapi.AttachedPropertyPushApi;
import jp.co.telvezo.optimallib.android.net.NetworkStateObservable;

public class DirectBootAgentService extends Service {

  private static final String TAG = "DirectBootAgentService";

  private DirectBootExecutiveManager executiveManager = null;
  private Handler mHandler = null;

  private InnerReceiver innerReceiver;

  private AttachedPropertyPushApi mPushApi = null;
  private AgentListener mAgentListener = null;

  @Override
  public void onCreate() {
    super.onCreate();
    Log.d(TAG, "onCreate");


    // The handler is bound to the main looper and handed to Executives in onStartCommand.
    mHandler = new Handler(Looper.getMainLooper());

    // レシーバの登録
    if (innerReceiver == null) {
      innerReceiver = new InnerReceiver();
      IntentFilter ifilter = innerReceiver
          .createIntentFilterAll("jp.co.telvezo.bizagent.NETWORK_STATE_CHANGE");
      ContextCompat.registerReceiver(this, innerReceiver, ifilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    Log.d(TAG, "onStartCommand");

    //Direct Boot制御を停止するリクエストが存在した場合処理を終える
    if (intent != null && intent.hasExtra("STOP_REQ")) {
      // START_NOT_STICKY keeps the system from recreating the service after this requested stop.
      stopSelf();
      return Service.START_NOT_STICKY;
    }
    //取得した端末のポリシーがポーリングOFF版であれば処理そのものを終える
    if (!AgentStateUtils.verifyPolling(this)) {
      stopSelf();
      return Service.START_NOT_STICKY;
    }

    // プロトコル生成
    if (executiveManager == null) {
      ContextInitializer.createInstance(this);

      mPushApi = new AttachedPropertyPushApi(
          AgentSettingCache.getHookChannelSetting(getApplicationContext()),
          pushApiListener, true);

      executiveManager = new DirectBootExecutiveManager(
          this,
          getAgentSetting(this),
          new Executives(this, mHandler, null, null, true));

      // The manager is registered as a network observer, so connect and disconnect events passed
      // through the listener reach its online flag and retry timer.
      NetworkStateObservable obs = new NetworkStateObservable();
      obs.add(executiveManager);

      // The listener must exist before initializeNetworkStatus, which calls changeNetworkType on
      // it, and before the receiver is given it.
      mAgentListener = new AgentListener(this, mPushApi, null, obs);

      // ネットワーク状態を初期化
      initializeNetworkStatus(this, mAgentListener);
      // 実行プロトコルクラスの初期化処理
      executiveManager.initialize();

      //レシーバーのリスナー設定
      innerReceiver.setListener(mAgentListener);
    }

    //Executive開始
    executiveManager.start();

    // START_STICKY lets the system restart the service with a null intent; the intent null check
    // above covers that case.
    return Service.START_STICKY;
  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "onDestroy");

    if (innerReceiver != null) {
      // The receiver is unregistered before its listener is cleared, so no broadcast reaches a
      // half-released listener.
      unregisterReceiver(innerReceiver);
      innerReceiver.setListener(null);
      innerReceiver = null;
    }

    // executive解放
    if (executiveManager != null) {
      // finish clears the running flag, so the periodic thread exits, and it shuts down the
      // executives.
      executiveManager.finish();
      executiveManager = null;
    }

    if (mAgentListener != null) {
      mAgentListener = null;
    }

    // pushAPI停止＆解放
    if (mPushApi != null) {
      // Long polling is stopped so no further push messages arrive after destruction.
      mPushApi.stopLongpoll();
      mPushApi = null;
    }

    mHandler = null;

    super.onDestroy();
  }

  /**
   * データ更性時のリスナ
   */
  private AttachedPropertyPushApi.PushApiListener pushApiListener = new AttachedPropertyPushApi.PushApiListener() {

    @Override
    public void onReceiveMessage(String contentType, String body) {
      Log.d(TAG, "onReceiveMessage()");
      // After onDestroy the manager is null, so messages that arrive later are dropped.
      if (executiveManager != null) {
        boolean isExistPushMessage = isExistPushMessage(contentType, body);
        if (isExistPushMessage) {
          executiveManager.pushExecute();
        }
      }
    }

    /**
     * 一斉配信あるかどうか如何の判断を行う
     *
     * @param contentType 受信メッセージのContent-Type
     * @param body 受信メッセージ本文
     * @return true:一斉配信ある、false:なし
     */
    private boolean isExistPushMessage(String contentType, String body) {
      // Returns true only for the exact content type with a body containing the fixed identifier.
      // A null content type or null body gives false.
      boolean result = false;
      if (contentType != null
          && contentType.equals("application/x-method-call+xml")
          && body != null
          && body.contains("{DC47BD66-77DD-4F11-BA4A-B3946363E512}")) {
        result = true;
      }
      return result;
    }

  };

  /**
   * エージェント設定の取得
   *
   * @return エージェント設定
   */
  public static AgentSetting getAgentSetting(Context context) {
    // Only non-null preference strings and a positive interval override the new AgentSetting. A
    // missing or zero "default_polling_interval" leaves its own default.
    AgentSetting agentSetting = new AgentSetting();

    String rpcUrl = AgentUtil.readPreferencesString(context, "rpc_url");
    if (rpcUrl != null) {
      agentSetting.setRpcUrl(rpcUrl);
    }

    String companyGuid = AgentUtil.readPreferencesString(context, "company_guid");
    if (companyGuid != null) {
      agentSetting.setCompanyGuid(companyGuid);
    }

    String agentGuid = AgentUtil.readPreferencesString(context, "agent_guid");
    if (agentGuid != null) {
      agentSetting.setAgentGuid(agentGuid);
    }

    // ポーリング間隔取得
    int interval = AgentUtil.readPreferencesInt(context, "default_polling_interval", 0);
    if (interval > 0) {
      agentSetting.setPollingInterval(interval);
    }

    return agentSetting;
  }

  /**
   * ネットワーク状態を初期化する
   */
  public static void initializeNetworkStatus(Context context, AgentListener listener) {
    // ネットワーク状態を取得
    int type = ConnectivityActionReceiver.networkStateCheck(context.getApplicationContext());

    // ネットワーク状態をSharedPreferencesで保持
    AgentUtil.writePreferencesInt(context.getApplicationContext(),
        "network_state_type", type);

    // ネットワーク状態を通知
    listener.changeNetworkType(type);

    // ネットワーク状態監視のジョブをセットする
    NetworkStateJobService.scheduleJob(context.getApplicationContext());
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported, so the service can only be used by starting it.
    return null;
  }


}
