package jp.co.telvezo.bizagent.receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

/**
 * ネットワーク接続状態の取得クラス<br/>
 * <p>
 * Android Q 以降、NetworkInfo の代わりにアクティブなネットワークの NetworkCapabilities から接続種別を判定します。
 */
@TargetApi(Build.VERSION_CODES.Q)
public class NetworkManager {

    /**
     * ネットワーク接続種別<br/>
     * <p>
     * 種別番号は NetworkCapabilities のトランスポート番号、未接続は ConnectivityActionReceiver.TYPE_NONE。
     */
    public enum NetworkType {
        /** 未接続 */
        NONE(ConnectivityActionReceiver.TYPE_NONE),
        /** モバイル */
        MOBILE(NetworkCapabilities.TRANSPORT_CELLULAR),
        /** Wi-Fi */
        WIFI(NetworkCapabilities.TRANSPORT_WIFI),
        /** イーサネット */
        ETHERNET(NetworkCapabilities.TRANSPORT_ETHERNET);

        private final int mType;

        NetworkType(int type) {
            mType = type;
        }

        /**
         * 種別番号を取得します。
         *
         * @return 種別番号
         */
        public int getType() {
            return mType;
        }

        /**
         * 種別番号から接続種別を取得します。
         *
         * @param type 種別番号
         * @return 接続種別。該当しない場合はNONE
         */
        public static NetworkType getById(int type) {
            for (NetworkType networkType : values()) {
                if (networkType.mType == type) {
                    return networkType;
                }
            }
            return NONE;
        }
    }

    /**
     * アクティブなネットワークの接続種別を取得します。
     *
     * @param context コンテキスト
     * @return 接続種別(未接続の場合はNONE)
     */
    public NetworkType getNetworkType(Context context) {
        NetworkCapabilities capabilities = getActiveNetworkCapabilities(context);
        if (capabilities != null) {
            // Wi-Fi is checked first, so a network that reports several transports counts as
            // Wi-Fi, as the pre-Q check prefers Wi-Fi over mobile.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NetworkType.WIFI;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkType.MOBILE;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return NetworkType.ETHERNET;
            }
        }
        return NetworkType.NONE;
    }

    /**
     * アクティブなネットワークがインターネットに接続しているかを取得します。
     *
     * @param context コンテキスト
     * @return 接続している場合true
     */
    public boolean isConnectedNetwork(Context context) {
        NetworkCapabilities capabilities = getActiveNetworkCapabilities(context);
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    private NetworkCapabilities getActiveNetworkCapabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return null;
        }
        return cm.getNetworkCapabilities(network);
    }
}
