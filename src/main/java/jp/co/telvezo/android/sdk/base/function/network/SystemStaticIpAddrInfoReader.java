/*
 * Reads five Wi-Fi static IP values from Settings.System through a ContentResolver. It turns each
 * string into an InetAddress and packs them into a StaticIpAddrInfo through its validating public
 * constructor.
 */
package jp.co.telvezo.android.sdk.base.function.network;

import android.content.ContentResolver;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.UnknownHostException;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * システム設定から静的IPアドレス設定を取得するクラス。
 */
public class SystemStaticIpAddrInfoReader {

    private static final String TAG = SystemStaticIpAddrInfoReader.class.getName();

    private ContentResolver mResolver;

    /**
     * コンストラクタ。
     * 
     * @param resolver
     *            ContentResolver
     * @exception IllegalArgumentException
     *                resolverがnull
     */
    public SystemStaticIpAddrInfoReader(ContentResolver resolver) {


        if (resolver == null) {
            throw new IllegalArgumentException("ContentResolver is null");
        }

        mResolver = resolver;
    }

    /**
     * システムの静的IPアドレス設定を読み取る。
     * 
     * @return システムから読み取った静的IPアドレス設定
     */
    public StaticIpAddrInfo read() {
        SdkLog.i(TAG, "Enter read");

        // Any setting that is missing or cannot be resolved becomes null here instead of failing
        // at once.
        InetAddress ipAddress = getStaticIpAddrInfoFromSystem("wifi_static_ip");
        InetAddress defaultGateway = getStaticIpAddrInfoFromSystem("wifi_static_gateway");
        InetAddress subnetMask = getStaticIpAddrInfoFromSystem("wifi_static_netmask");
        InetAddress primaryDns = getStaticIpAddrInfoFromSystem("wifi_static_dns1");
        InetAddress secondaryDns = getStaticIpAddrInfoFromSystem("wifi_static_dns2");

        // This constructor rejects nulls, so read throws IllegalArgumentException when any one of
        // the five settings is absent or unresolvable; when a result is returned, it is always
        // enabled.
        StaticIpAddrInfo info = new StaticIpAddrInfo(ipAddress, defaultGateway, subnetMask, primaryDns,
                secondaryDns);
        return info;
    }

    private InetAddress getStaticIpAddrInfoFromSystem(String settingName) {

        String addrByteString = Settings.System.getString(mResolver, settingName);

        if (addrByteString == null) {
            SdkLog.w(TAG, "Settings.System.getString(mResolver,"
                            + settingName
                            + ") returned null");
            return null;
        } else {
            try {
                // A literal address string is parsed directly; a host name may trigger a name
                // lookup.
                return InetAddress.getByName(addrByteString);
            } catch (UnknownHostException e) {
                // A resolution failure is logged and mapped to null, the same as an absent
                // setting.
                SdkLog.w(TAG, e.getMessage());
                return null;
            }
        }
    }

}
