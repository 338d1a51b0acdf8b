package jp.co.telvezo.bizagent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.service.NetworkStateJobService;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * ネットワーク変更を取得するレシーバ
 */
@SuppressWarnings("deprecation")
public class ConnectivityActionReceiver extends BroadcastReceiver {

    private final static String TAG = "ConnectivityActionReceiver";

    public static final String INTENT_ACTION_NETWORK_STATE = "jp.co.telvezo.bizagent.NETWORK_STATE_CHANGE";
    public static final String EXTRA_NETWORK_TYPE = "networkType";
    public static final int TYPE_NONE = -1;

    /**
     * These are filled once by the static block. On Q and later they hold NetworkManager's type
     * numbers, so compare types only against these fields.
     */
    public static int TYPE_WIFI;
    public static int TYPE_MOBILE;
    public static int TYPE_WIMAX;
    public static int TYPE_ETHERNET;

    static {
        if(BuildInfomation.isSupportedQApi()) {
            TYPE_MOBILE = NetworkManager.NetworkType.MOBILE.getType();
            TYPE_WIFI = NetworkManager.NetworkType.WIFI.getType();
            // WIMAX uses the ConnectivityManager constant on every version.
            TYPE_WIMAX = ConnectivityManager.TYPE_WIMAX;
            TYPE_ETHERNET = NetworkManager.NetworkType.ETHERNET.getType();
        }else {
            TYPE_MOBILE = ConnectivityManager.TYPE_MOBILE;
            TYPE_WIFI = ConnectivityManager.TYPE_WIFI;
            TYPE_WIMAX = ConnectivityManager.TYPE_WIMAX;
            TYPE_ETHERNET = ConnectivityManager.TYPE_ETHERNET;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        // Other actions are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

            Log.d(TAG, "onReceive() : " + intent.getAction());

            // This broadcasts on every connectivity action, even if the type is unchanged.
            // networkStateCheckAndBroadcast only broadcasts on a change.
            int networkType = networkStateCheck(context);
            Log.d(TAG, "checkNetworkInfo() : " + networkType);

            broadcastNetworkState(context, networkType);
        }
    }

    private static void broadcastNetworkState(Context context, int networkType) {

        Intent intent = new Intent();
        // The explicit package limits delivery to this app's receivers.
        intent.setPackage(OptimalAgentApplication.PACKAGE_NAME());
        intent.setAction(INTENT_ACTION_NETWORK_STATE);
        intent.putExtra(EXTRA_NETWORK_TYPE, networkType);

        // まずレシーバによるブロードキャストを投げる
        context.sendBroadcast(intent);

        // ポーリング中の場合のみ
        if(AgentUtil.readPreferencesBoolean(context, "polling", false)) {
            // The service is started only while polling.
            Intent serviceIntent = new Intent(context, OptimalAgentService.class);
            context.startService(serviceIntent);
        }
    }

    /**
     * ネットワーク状態の変化をチェックして、ブロードキャストを投げる
     * @param context
     */
    public static void networkStateCheckAndBroadcast(Context context) {

        // Below Nougat this does nothing.
        if (BuildInfomation.isSupportedNougatApi()) {
            int networkType = networkStateCheck(context);
            Log.d(TAG, "checkNetworkInfo() : " + networkType);

            networkStateCheckAndBroadcast(context, networkType);
        }
    }

    /**
     * ネットワーク状態の変化をチェックして、ブロードキャストを投げる
     * @param context
     * @param networkType
     */
    public static void networkStateCheckAndBroadcast(Context context, int networkType) {

        if (BuildInfomation.isSupportedNougatApi()) {

            // 前回の値と比較して変化があった場合のみ値の保存とブロードキャストを行う
            int networkStateType = AgentUtil.readPreferencesInt(context, "network_state_type", TYPE_NONE);

            if (networkType != networkStateType) {
                // ネットワーク監視値を保存
                AgentUtil.writePreferencesInt(context, "network_state_type", networkType);

                // 変化をブロードキャストで通知する
                broadcastNetworkState(context, networkType);
            }

            // A recheck is scheduled on every call without a network, even when the stored value
            // is unchanged.
            if (networkType == TYPE_NONE) {
                // ネットワークがつながっていない場合は、再チェックの予約をする
                NetworkStateJobService.scheduleJob(context);
            }
        }
    }

    /**
     * ネットワーク状態のコネクティビティのタイプを返す
     * @param context
     * @return currentType コネクティビティのタイプ
     *                      (ネットワークを利用していない場合には、ConnectivityActionReceiver.TYPE_NONE)
     */
    public static int networkStateCheck(Context context) {

        int currentType = TYPE_NONE;
        if(BuildInfomation.isSupportedQApi()) {

            NetworkManager networkManager = new NetworkManager();
            currentType = networkManager.getNetworkType(context).getType();

        } else {

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] info = cm.getAllNetworkInfo();
            // ConnectionTypeが1つの場合 = その通信タイプが有効
            // ConnectionTypeが複数存在した場合は判定
            if (info != null) {
                // The loop returns on the second distinct connected type. Mobile plus Wi-Fi gives
                // TYPE_WIFI. Any other pair, such as Mobile plus Ethernet, gives TYPE_NONE.
                for (NetworkInfo networkInfo : info) {
                    int connectType = checkNetworkInfo(networkInfo);
                    if (connectType != TYPE_NONE) {
                        // WifiとMobileが同時に有効の場合はWifiの設定を反映
                        if (isMultipleConnected(currentType, connectType)) {
                            return checkWifiAndMobile(currentType, connectType);
                        }
                        currentType = connectType;
                    }
                }
            }
            // MobileとWifiの判定(Mobileの場合は、他のNetworkInfo.State状態と同時の場合もある)
            if (currentType == TYPE_MOBILE) {
                // A connected Mobile counts only if it is also the active network. If the active
                // network is Wi-Fi, or there is none, the result is TYPE_NONE.
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return checkTypeEquality(currentType, networkInfo.getType());
                }
                currentType = TYPE_NONE;
            }
        }

        return currentType;
    }

    /**
     * Wifi,Mobileが同時に存在した場合、Wifiの設定を優先するため判定
     *
     * @param firstType
     * @param secondType
     * @return Wifi or TYPE_NONE
     */
    private static int checkWifiAndMobile(int firstType, int secondType) {
        // The order does not matter: Wi-Fi then Mobile and Mobile then Wi-Fi both give TYPE_WIFI.
        if ((firstType == TYPE_WIFI && secondType == TYPE_MOBILE)
                || (firstType == TYPE_MOBILE && secondType == TYPE_WIFI)) {
            return TYPE_WIFI;
        }
        return TYPE_NONE;
    }

    /**
     * パラメータが上記ネットワークのいずれかで接続状態かを確認し、タイプを返す
     *
     * @param networkInfo
     * @return 接続中のタイプ、該当しない場合はTYPE_NONE
     */
    private static int checkNetworkInfo(NetworkInfo networkInfo) {
        if (networkInfo != null
                && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            int checkType = networkInfo.getType();
            // Only these four types are recognized. Any other connected type maps to TYPE_NONE.
            if (checkType == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            } else if (checkType == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            } else if (checkType == ConnectivityManager.TYPE_WIMAX) {
                return TYPE_WIMAX;
            } else if (checkType == ConnectivityManager.TYPE_ETHERNET) {
                return TYPE_ETHERNET;
            }
        }

        return TYPE_NONE;
    }

    /**
     * 同じConnectivityManagerでstateがACTIVEのものがあるかを判定する
     *
     * @param current
     * @param newState
     * @return current | TYPE.NONE
     */
    private static int checkTypeEquality(int current, int newState) {
        return current == newState ? current : TYPE_NONE;
    }

    /**
     * 同時に有効状態のConnectivityがあるかを判定する
     *
     * @param current
     * @param newState
     * @return 別のタイプが既に有効な場合true
     */
    private static boolean isMultipleConnected(int current, int newState) {
        // Returns true only when a different type was already found earlier in the loop.
        return !(current == TYPE_NONE || current == newState);
    }
}
