/*
 * Hands out static IP readers for one WifiConfiguration and refuses on platform versions below API
 * level 12. The version is copied into a static field once, when the class loads. Each create call
 * returns a new reader that shares the same configuration, which the constructor checks for null.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class WifiStaticIpAddrInfoReaderFactory {
    private static final String TAG = WifiStaticIpAddrInfoReaderFactory.class.getName();
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;
    private WifiConfiguration mWifiConfiguration;
    
    /**
     * コンストラクタ
     * @param configuration WifiConfiguration
     */
    public WifiStaticIpAddrInfoReaderFactory(WifiConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("WifiConfiguration is null");
        }
        mWifiConfiguration = configuration;
    }
    
    /**
     * WifiStaticIpAddrInfoReader のインスタンスを生成する
     * 
     * @return WifiStaticIpAddrInfoReader のインスタンス(SDK_INT:12～)
     * @throws UnavailableException SDK_INT:12未満の場合
     */
    public WifiStaticIpAddrInfoReader create() {
        SdkLog.i(TAG, "ENTER create");
        // HONEYCOMB_MR1 is API level 12, so a device at level 11 gets UnavailableException instead
        // of a reader.
        if (SDK_VERSION < Build.VERSION_CODES.HONEYCOMB_MR1) {
            throw new UnavailableException(
                    "Wi-Fi static IP address setting supported since API level 12");
        }
        return new WifiStaticIpAddrInfoReaderImpl(mWifiConfiguration);
    }
}
