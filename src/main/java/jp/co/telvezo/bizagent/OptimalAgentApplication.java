/*
 * Keeps the running application object in a static field and, on Android N or later, tracks
 * whether the default network is a VPN. A default-network callback registered in onCreate writes
 * the flag that getStatusVpn reads. Below N nothing is registered, so the flag stays false.
 */
package jp.co.telvezo.bizagent;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

/**
 * アプリケーションクラス
 */
public class OptimalAgentApplication extends Application {

    /** MDMエージェントのメインアプリケーションのインスタンス */
    private static OptimalAgentApplication sInstance;
    /**
     * Written from the network callbacks and read by other callers, so volatile makes each new
     * value visible without locking.
     */
    private volatile boolean statusVpn;

    @Override
    public void onCreate() {
        // Until this runs, getInstance returns null and PACKAGE_NAME throws a
        // NullPointerException.
        sInstance = this;

        super.onCreate();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (networkCapabilities != null) {
                        // A network counts as VPN only when the VPN transport is present and the
                        // NOT_VPN capability is absent; a network with only Wi-Fi transport gives
                        // false.
                        statusVpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
                    } else {
                        statusVpn = false;
                    }
                }
                @Override
                public void onLost(Network network) {
                    statusVpn = false;
                }
            };
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }

    }

    /**
     * MDMエージェントのメインアプリケーションのインスタンスを取得
     * @return インスタンス
     */
    public static final OptimalAgentApplication getInstance() {
        return sInstance;
    }

    /**
     * パッケージ名を取得
     * @return パッケージ名
     */
    public static final String PACKAGE_NAME() {
        return getInstance().getApplicationContext().getPackageName();
    }

    public boolean getStatusVpn() {
        return statusVpn;
    }
}
