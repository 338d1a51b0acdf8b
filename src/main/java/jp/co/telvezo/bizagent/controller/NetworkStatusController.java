/*
 * Collects a snapshot of the device's network state for the web API and reduces it to a single
 * location entry. getNetworkStatus first records the active connection type, then walks every
 * non-loopback interface, recording its display name, addresses, a prefix length for the
 * DHCP-assigned Wi-Fi address, and the SSID for the interface holding the current Wi-Fi address.
 * MAC addresses come from the interface hardware address below Android R; from R on, they are read
 * only for the Wi-Fi interface, through the saved Wi-Fi configuration, when the app is device
 * owner. getNetworkMapVisualStatus then picks one address from that snapshot according to the
 * active connection type. Each call to either public method overwrites its cached status field.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.NoSuchElementException;

import jp.co.telvezo.bizagent.receiver.NetworkManager;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.FieldAccesor;
import jp.co.telvezo.bizagent.webapi.NetworkMapVisualStatus;
import jp.co.telvezo.bizagent.webapi.NetworkStatus;

public class NetworkStatusController {
    /**
     * Byte count of an IPv4 address. Longer addresses, such as 16-byte IPv6 ones, are not
     * converted to dotted text, and isPrivateAddress requires exactly this many dot-separated
     * parts.
     */
    private static final int         IPV4_MAX_LENGTH = 4;
    private static final long PRIVATE_IP_CLASS_A_FIRST = 0x0A000000L; //10.0.0.0
    private static final long PRIVATE_IP_CLASS_A_LAST = 0x0AFFFFFFL; //10.255.255.255
    private static final long PRIVATE_IP_CLASS_B_FIRST = 0xAC100000L; //172.16.0.0
    private static final long PRIVATE_IP_CLASS_B_LAST = 0xAC1FFFFFL; //172.31.255.255
    private static final long PRIVATE_IP_CLASS_C_FIRST = 0xC0A80000L; //192.168.0.0
    private static final long PRIVATE_IP_CLASS_C_LAST = 0xC0A8FFFFL; //192.168.255.255
    /**
     * Matched against the whole string after upper-casing, so lower-case hardware text still
     * matches.
     */
    private static final String MAC_ADDRESS_MATCHES = "([0-9A-F]{2}[.:-]){5}[0-9A-F]{2}"; //Hexadecimal xx separated by : . or - (repeat 6 times).
    private static final String MAC_ADDRESS_SEPARATOR = "[.:-]";
    private static final String MAC_ADDRESS_DUMMY = "02:00:00:00:00:00";  //MacAddress dummy value

    /**
     * Results of getWifiMacRandomizationSetting. Unknown makes getWifiMacAddressForApi30Over
     * return null, none selects the device owner's factory MAC, and enable selects the
     * configuration's randomized MAC.
     */
    private static final int RANDOM_MAC_UNKNOWN = -1;
    private static final int RANDOM_MAC_NONE = 0;
    private static final int RANDOM_MAC_ENABLE = 1;
    /**
     * Not final because the static block assigns it. It is compared with the configuration's
     * randomization setting, where any larger value counts as randomized.
     */
    private static int RANDOMIZATION_NONE = 0x00000000;

    private NetworkStatus mNetworkStatus = null;
    private NetworkMapVisualStatus mNetworkMapVisualStatus = null;

    private static final String TAG = NetworkStatusController.class.getSimpleName();

    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;

    private final DeviceOwnerController mDeviceOwnerController;

    static {
        // The WifiConfiguration constant is referenced only on Tiramisu and later; older releases
        // use the literal fallback.
        if (BuildInfomation.isSupportedTiramisuApi()) {
            RANDOMIZATION_NONE = WifiConfiguration.RANDOMIZATION_NONE;
        } else {
            RANDOMIZATION_NONE = 0;
        }
    }

    /**
     * Both system services and the device-owner helper are fetched once here and reused by every
     * later query; the Context itself is not kept.
     */
    public NetworkStatusController(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mDeviceOwnerController = new DeviceOwnerController(context);
    }

    /**
     * Formats bytes as upper-case two-digit hex joined by colons, so {0x0A, 0x1B} becomes "0A:1B".
     * An empty array yields an empty string, and a formatting error yields null.
     */
    private final String byteArrayToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < bytes.length; i++) {
                // The colon is appended after every byte except the last, so no trailing separator
                // appears.
                sb.append(String.format("%02X%s", bytes[i], (i < bytes.length - 1) ? ":" : ""));
            }
        } catch (IllegalFormatException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    /**
     * Get MAC Address
     * @param ni NetworkInterface
     * @param connectionInfo WifiInfo
     * @return MAC Address
     */

    private final String getMacAddress(NetworkInterface ni, WifiInfo connectionInfo) {
        // Reads the interface's hardware address and normalises it; connectionInfo is not used. It
        // returns null when the interface has no address, the read fails, the text is empty, or
        // the result is the placeholder on Marshmallow and later. A string not matching the
        // six-octet pattern is returned only trimmed and upper-cased.
        String macAddress = null;
        try{
            byte hardwareAddr[] = ni.getHardwareAddress();
            if(hardwareAddr != null) {
                macAddress = this.byteArrayToString(hardwareAddr);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // macAddress is still null here, because only getHardwareAddress can throw and it runs
            // before any assignment.
            return macAddress;
        }

        if (macAddress != null && !"".equals(macAddress)) {
            macAddress = macAddress.trim().toUpperCase();
            // Separators are rewritten only for strings that match the pattern; byteArrayToString
            // output already uses colons.
            if (macAddress.matches(MAC_ADDRESS_MATCHES)) {
                // Change macaddress separator to :.
                macAddress = macAddress.replaceAll(MAC_ADDRESS_SEPARATOR, ":");

                // MacAddress invalid for over Android 6.0
                if (this.isSupportedMarshmallowApi() && TextUtils.equals(macAddress, MAC_ADDRESS_DUMMY)) {
                    macAddress = null;
                }

            }
        } else {
            macAddress = null;
        }

        return macAddress;
    }

    /**
     * Resolves the Wi-Fi MAC on Android R and later through device-owner privileges. The saved
     * configuration for the connected network decides the source: the randomized MAC when
     * randomization is on, otherwise the factory MAC from DeviceOwnerController. It returns null
     * without device-owner status, a matching configuration, a known setting, or a non-empty,
     * non-placeholder result.
     */
    private String getWifiMacAddressForApi30Over(WifiInfo connectionInfo) {
        if (!mDeviceOwnerController.isDeviceOwner()) {
            return null;
        }

        WifiConfiguration config = getCurrentWifiConfiguration(connectionInfo);
        if (config == null) {
            return null;
        }

        int randomization = getWifiMacRandomizationSetting(config);
        String wifiMacAddress = null;
        switch (randomization) {
            case RANDOM_MAC_ENABLE:
                // The MacAddress is turned into colon-separated text here and upper-cased below
                // before the placeholder check.
                wifiMacAddress =  config.getRandomizedMacAddress().toString();
                break;
            case RANDOM_MAC_NONE:
                wifiMacAddress =  mDeviceOwnerController.getWifiMacAddress();
                break;
            case RANDOM_MAC_UNKNOWN:
            default:
                return null;
        }
        //Invalid check
        if (wifiMacAddress == null || "".equals(wifiMacAddress)) {
            return null;
        }
        // Upper-casing gives the same format as getMacAddress, so the comparison with the
        // placeholder works for both.
        wifiMacAddress = wifiMacAddress.toUpperCase();
        if (TextUtils.equals(wifiMacAddress, MAC_ADDRESS_DUMMY)) {
            wifiMacAddress = null;
        }
        return wifiMacAddress;
    }

    /**
     * Returns the first saved configuration whose networkId equals that of the current connection.
     * It returns null when there is no connection info, the configured list is null, or no entry
     * matches.
     */
    private WifiConfiguration getCurrentWifiConfiguration(WifiInfo connectionInfo) {

        List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();

        if (connectionInfo == null || configuredNetworks == null) {
            return null;
        }
        for (WifiConfiguration config : configuredNetworks) {
            if (config.networkId == connectionInfo.getNetworkId()) {
                return config;
            }
        }
        return null;
    }

    /**
     * Maps the configuration's randomization setting to a RANDOM_MAC_* result. From Tiramisu the
     * public getter is used; earlier releases read the field by reflection through FieldAccesor,
     * and a null from that read means the field was unreachable. For example, a setting equal to
     * RANDOMIZATION_NONE gives RANDOM_MAC_NONE, any larger value gives RANDOM_MAC_ENABLE, and a
     * smaller value gives RANDOM_MAC_UNKNOWN.
     */
    private int getWifiMacRandomizationSetting(WifiConfiguration config) {
        Integer macRandomizationSetting = null;
        if (BuildInfomation.isSupportedTiramisuApi()) {
            macRandomizationSetting = config.getMacRandomizationSetting();
        } else {
            macRandomizationSetting = FieldAccesor.getInstanceField(config, "macRandomizationSetting", int.class);
            if (macRandomizationSetting == null) {
                Log.e(TAG, "Field could not access: Wi-Fi MAC address randomization settings.(Non-sdk interface)");
                return RANDOM_MAC_UNKNOWN;
            }
        }

        // RANDOMIZATION_NONE means no randomization,
        // larger values mean some kind of randomization
        if (macRandomizationSetting == RANDOMIZATION_NONE) {
            return RANDOM_MAC_NONE;
        } else if (macRandomizationSetting > RANDOMIZATION_NONE) {
            // WifiConfiguration.RANDOMIZATION_PERSISTENT or other
            return RANDOM_MAC_ENABLE;
        }
        // Reached only for values below RANDOMIZATION_NONE.
        Log.e(TAG, "Unexpected value: Wi-Fi MAC address randomization settings.(Non-sdk interface)");
        return RANDOM_MAC_UNKNOWN;
    }

    /**
     * Get Subnet Mask
     * @param ni ネットワークインタフェース
     * @param interfaceAddress アドレス
     * @return サブネットマスク
     */
    private final Integer getSubnetMask(NetworkInterface ni, InetAddress interfaceAddress) {
        Integer subnetMask = null;
        if (interfaceAddress != null) {
            DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
            // intIpToStringIp reads the lowest byte of this int as the first octet.
            int ipAddressInt = dhcpInfo.ipAddress;
            int submaskInt = dhcpInfo.netmask;

            byte[] ips = interfaceAddress.getAddress();
            if (ips != null){
                // Passing the address's own byte length makes a 16-byte IPv6 address yield null,
                // so only IPv4 addresses can match.
                String ipAddressStr = this.intIpToStringIp(ipAddressInt, ips.length);

                if (ipAddressStr != null && ipAddressStr.equals(interfaceAddress.getHostAddress())) {
                    // bitCount ignores byte order, since only the number of set bits matters.
                    subnetMask = Integer.bitCount(submaskInt);
                }
            }
        }
        return subnetMask;
    }

    private final String intIpToStringIp(int ipAddressInt, int byteLength) {
        String ipAddressStr = null;
        if (byteLength <= IPV4_MAX_LENGTH) {
            // The unsigned shift keeps sign bits from entering, and each & 0xFF isolates one
            // octet. The concatenation is evaluated left to right, so the octets come out in
            // order.
            ipAddressStr = (ipAddressInt & 0xFF) + "." +
                    ((ipAddressInt >>>= 8) & 0xFF) + "." +
                    ((ipAddressInt >>>= 8) & 0xFF) + "." +
                    ((ipAddressInt >>>= 8) & 0xFF);
        }
        return ipAddressStr;
    }

    /**
     * Treats an interface as loopback when it has no addresses, or when any address is a loopback
     * address or 0.0.0.0. The scan stops at the first such address; an interface with only
     * ordinary addresses is reported as not loopback.
     */
    private boolean isLoopback(NetworkInterface ni) {
        boolean isLoopback = true;

        Enumeration<InetAddress> interfaceAddresses = ni.getInetAddresses();
        if (!interfaceAddresses.hasMoreElements()) {
            return isLoopback;
        }
        isLoopback = false;
        while (interfaceAddresses.hasMoreElements()) {
            try {
                InetAddress interfaceAddress = interfaceAddresses.nextElement();
                isLoopback = interfaceAddress.isLoopbackAddress();
                String interfaceAddressStr = interfaceAddress.getHostAddress().toString();
                //An address of 0.0.0.0 is treated as loopback.
                if (interfaceAddressStr.equals("0.0.0.0")) {
                    isLoopback = true;
                }

                if(isLoopback){
                    break;
                }

            } catch (NoSuchElementException e) {
                // The exception is only logged; hasMoreElements then decides whether the loop
                // continues.
                e.printStackTrace();
            }
        }
        return isLoopback;
    }

    /**
     * ネットワークインターフェースの接続種別取得
     *
     * @param context コンテキスト
     * @return 接続種別
     */
    private NetworkStatus.ConnectionType getConnectionType(Context context) {
        // At most one flag is set. If no network is active, or its type is not listed, every flag
        // keeps its default.
        NetworkStatus.ConnectionType connectionType = new NetworkStatus.ConnectionType();
        if (BuildInfomation.isSupportedQApi()) {
            // ネットワークの接続種別の取得をNetworkManagerに委譲する
            NetworkManager networkManager = new NetworkManager();
            // A MOBILE result from NetworkManager sets the CDMA flag, the same flag that
            // ConnectivityManager.TYPE_MOBILE sets below Q.
            switch (networkManager.getNetworkType(context)) {
                case WIFI:
                    connectionType.setWifi(true);
                    break;
                case MOBILE:
                    connectionType.setCdma(true);
                    break;
                case ETHERNET:
                    connectionType.setEthernet(true);
                    break;
                default:
                    break;
            }
        } else {
            // Below Q the active NetworkInfo is used. Plain TYPE_MOBILE maps to CDMA, while the
            // special-purpose mobile types map to the mobile flag that getLocation reads.
            NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

            if (activeNetworkInfo != null) {
                int connectionTypeValue = activeNetworkInfo.getType();

                switch (connectionTypeValue) {
                    case ConnectivityManager.TYPE_MOBILE:
                        connectionType.setCdma(true);
                        break;
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                        // モバイル回線の場合
                        connectionType.setMobile(true);
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        connectionType.setWifi(true);
                        break;
                    case ConnectivityManager.TYPE_ETHERNET:
                        connectionType.setEthernet(true);
                        break;
                    case ConnectivityManager.TYPE_WIMAX:
                        connectionType.setWimax(true);
                        break;
                    default:
                        break;
                }
            }
        }
        return connectionType;
    }

    /**
     * インタフェース一覧を取得する
     *
     * @return インターフェース一覧
     */
    private NetworkStatus.NetworkInterface[] getNetworkInterfaces() {
        // Builds one entry per non-loopback interface. An exception thrown in the outer
        // enumeration discards the whole list and returns null. An exception while reading one
        // interface's addresses ends only that interface's address loop, and the interface is
        // still added.
        List<NetworkStatus.NetworkInterface> networkInterfaces = new ArrayList<NetworkStatus.NetworkInterface>();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
                String currentWifiAddressStr = null;

                if (connectionInfo != null) {
                    int ipAddressInt = connectionInfo.getIpAddress();
                    currentWifiAddressStr = this.intIpToStringIp(ipAddressInt, IPV4_MAX_LENGTH);
                }
                foreachInterfaces:
                while (interfaces.hasMoreElements()) {
                    NetworkInterface ni = interfaces.nextElement();
                    // Loopback interfaces, and interfaces with no address, are left out of the
                    // result entirely.
                    if (isLoopback(ni)) {
                        continue foreachInterfaces;
                    }

                    //インターフェースの値を取得
                    NetworkStatus.NetworkInterface networkInterface = new NetworkStatus.NetworkInterface();
                    networkInterface.setDisplayName(ni.getDisplayName());

                    //mac取得
                    if (!BuildInfomation.isSupportedRApi()) {
                        // Below Android R every interface gets its hardware MAC. From R on, a MAC
                        // is set only for the Wi-Fi interface further down, and other interfaces
                        // keep none.
                        networkInterface.setMacAddress(this.getMacAddress(ni, connectionInfo));
                    }

                    // Set once any address on this interface equals the connected Wi-Fi address;
                    // it marks this interface as the Wi-Fi one.
                    boolean isCurrentWifiAddress = false;
                    List<NetworkStatus.InterfaceAddress> interfaceAddrList = new ArrayList<NetworkStatus.InterfaceAddress>();
                    //アドレスループ
                    Enumeration<InetAddress> interfaceAddresses = ni.getInetAddresses();
                    while (interfaceAddresses.hasMoreElements()) {
                        try {
                            InetAddress interfaceAddress = interfaceAddresses.nextElement();
                            NetworkStatus.InterfaceAddress interfaceAddrModel = new NetworkStatus.InterfaceAddress();

                            // For a null element the empty model just created is not added.
                            if (interfaceAddress != null) {
                                String interfaceAddressStr = interfaceAddress.getHostAddress();
                                //アドレスをセット
                                interfaceAddrModel.setAddress(interfaceAddressStr);
                                // Only the address matching the DHCP address gets a prefix length,
                                // and getLocation's Wi-Fi case relies on that to pick it.
                                interfaceAddrModel.setSubnetMask(this.getSubnetMask(ni, interfaceAddress));
                                interfaceAddrList.add(interfaceAddrModel);

                                if (!isCurrentWifiAddress && !TextUtils.isEmpty(currentWifiAddressStr)) {
                                    if (TextUtils.equals(currentWifiAddressStr, interfaceAddressStr)) {
                                        isCurrentWifiAddress = true;
                                    }
                                }
                            }
                        } catch (NoSuchElementException e) {
                            // Each listed exception abandons only the remaining addresses of this
                            // interface; those already collected are kept.
                            e.printStackTrace();
                            break;
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            break;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            break;
                        } catch (UnsupportedOperationException e) {
                            e.printStackTrace();
                            break;
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    // Converted even when the list is empty, so consumers see an empty array
                    // rather than null.
                    networkInterface.setInterfaceAddresses(interfaceAddrList.toArray(new NetworkStatus.InterfaceAddress[]{}));

                    //無線LANの取得
                    if (isCurrentWifiAddress) {
                        // connectionInfo is non-null here, because a match needs
                        // currentWifiAddressStr, which is set only when connectionInfo exists. If
                        // both SSID and BSSID are empty, the interface's WifiInfo stays null.
                        String SSID = "";
                        if (TextUtils.isEmpty(connectionInfo.getSSID())) {
                            SSID = connectionInfo.getBSSID();
                        } else {
                            SSID = connectionInfo.getSSID();
                        }
                        NetworkStatus.WifiInfo wifiInfo = null;
                        //SSIDをセット(未セットの場合はBSSIDを設定)
                        if (!TextUtils.isEmpty(SSID)) {
                            wifiInfo = new NetworkStatus.WifiInfo();
                            wifiInfo.setSsid(SSID);
                        }
                        networkInterface.setWifiInfo(wifiInfo);

                        if (BuildInfomation.isSupportedRApi()) {
                            // May set null, for example when the app is not device owner, leaving
                            // the Wi-Fi interface without a MAC.
                            networkInterface.setMacAddress(this.getWifiMacAddressForApi30Over(connectionInfo));
                        }
                    }
                    networkInterfaces.add(networkInterface);
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // Any failure while enumerating interfaces returns null rather than a partial list,
            // and getNetworkMapVisualStatus then returns null as well.
            return null;
        } catch (NoSuchElementException e) {
            e.printStackTrace();
            return null;
        } catch (ArrayStoreException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            return null;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // Also reached when the enumeration itself was null, which gives an empty array.
            return networkInterfaces.toArray(new NetworkStatus.NetworkInterface[]{});
        } catch (ArrayStoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * ネットワークステータスを取得する
     *
     * @param context コンテキスト
     * @return ネットワークステータス
     */
    public NetworkStatus getNetworkStatus(Context context) {
        // Builds a fresh status on each call and caches it, replacing any value given to
        // setNetworkStatus. The interface array inside may be null when enumeration failed.
        mNetworkStatus = new NetworkStatus();
        mNetworkStatus.setActiveConnectionType(this.getConnectionType(context));
        mNetworkStatus.setEffectiveNetworkInterfaces(getNetworkInterfaces());
        return mNetworkStatus;
    }

    /**
     * Replaces the cached status; the next getNetworkStatus call overwrites it again.
     */
    public void setNetworkStatus(NetworkStatus mNetworkStatus) {
        this.mNetworkStatus = mNetworkStatus;
    }

    /**
     * ロケーションデータを取得する
     *
     * @param networkStatus       ネットワークステータス
     * @param networkInterfaceArr ネットワークインタフェース配列
     * @return ロケーションデータ
     */
    private NetworkMapVisualStatus.Location getLocation(NetworkStatus networkStatus, NetworkStatus.NetworkInterface[] networkInterfaceArr) {
        // Only one active connection type is handled:
        //   mobile: a public address is preferred over a private one
        //   wifi: first address with a subnet mask
        //   ethernet: first address

        NetworkMapVisualStatus.UnderMobile underMobile = null;
        // The three flags select a branch only when exactly one of them is set. If none or several
        // are set, no branch runs and both results stay null.
        NetworkMapVisualStatus.UnderLan underLan = null;
        boolean isUnderMobile = networkStatus.getActiveConnectionType().isMobile();
        boolean isUnderLan = networkStatus.getActiveConnectionType().isWifi();
        boolean isLan = networkStatus.getActiveConnectionType().isEthernet();
        boolean isPublicMobileAddress = false;

        // The interface loop ends once a LAN result exists or a public mobile address has been
        // found; otherwise later interfaces are still scanned.
        for (NetworkStatus.NetworkInterface networkInterface : networkInterfaceArr) {

            NetworkStatus.InterfaceAddress[] interfaceAddressArr = networkInterface.getInterfaceAddresses();

            if (interfaceAddressArr != null) {
                for (NetworkStatus.InterfaceAddress interfaceAddress : interfaceAddressArr) {

                    // In getNetworkInterfaces only the DHCP-matched Wi-Fi address carries a subnet
                    // mask, so that address is the one picked here.
                    if (!isUnderMobile && isUnderLan && !isLan) {
                        String addressStr = interfaceAddress.getAddress();
                        Integer subnetMask = interfaceAddress.getSubnetMask();

                        if (addressStr != null && subnetMask != null) {
                            underLan = new NetworkMapVisualStatus.UnderLan();
                            underLan.setAddress(addressStr);
                            underLan.setSubnetMask(subnetMask);
                            //First Find is returned
                            break;
                        }
                    } else if (isUnderMobile && !isUnderLan && !isLan) {
                        String addressStr = interfaceAddress.getAddress();
                        underMobile = new NetworkMapVisualStatus.UnderMobile();
                        if (addressStr != null && !isPrivateAddress(addressStr)) {
                            underMobile.setAddress(addressStr);
                            isPublicMobileAddress = true;
                            //Public Address First Find is returned
                            break;
                        } else if (addressStr != null) {
                            underMobile.setAddress(addressStr);
                        }
                    } else if (isLan && !isUnderMobile && !isUnderLan) {
                        String addressStr = interfaceAddress.getAddress();
                        if (addressStr != null) {
                            underLan = new NetworkMapVisualStatus.UnderLan();
                            underLan.setAddress(addressStr);
                            //First Find is returned
                            break;
                        }
                    }
                }
            }
            // A private mobile address alone does not stop the search, so a public address on a
            // later interface can still replace it.
            if (underLan != null || (underMobile != null && isPublicMobileAddress)) {
                break;
            }
        }

        // Both parts are always set, possibly to null. Given the exclusive branch conditions, at
        // most one of them is non-null.
        NetworkMapVisualStatus.Location location = new NetworkMapVisualStatus.Location();
        location.setUnderLan(underLan);
        location.setUnderMobile(underMobile);

        return location;
    }

    /**
     * 指定されたIPアドレスがプライベートアドレスかどうかを取得する
     *
     * @param ipAddress プライベートアドレスか調べる対象のIPアドレス
     * @return プライベートアドレスかどうか
     */
    private boolean isPrivateAddress(String ipAddress) {
        long ipLong = 0;

        // split drops trailing empty strings, so "1.2.3." yields three parts and is rejected.
        String[] ipSplit = ipAddress.split("\\.");
        if (ipSplit == null || ipSplit.length != IPV4_MAX_LENGTH) {
            return false;
        }

        try {
            //数字型に置き換えて数値比較でIP範囲内チェック
            ipLong = (long) (Integer.parseInt(ipSplit[0]) & 0xFF) << 24 |
                    (long) (Integer.parseInt(ipSplit[1]) & 0xFF) << 16 |
                    (long) (Integer.parseInt(ipSplit[2]) & 0xFF) << 8 |
                    Integer.parseInt(ipSplit[3]) & 0xFF;
            // Shifts bind tighter than & and |, and & binds tighter than |, so the last term needs
            // no parentheses. Each part is masked to 8 bits, so an out-of-range part such as 300
            // wraps to 44 instead of failing.
            if ((PRIVATE_IP_CLASS_A_FIRST <= ipLong && ipLong <= PRIVATE_IP_CLASS_A_LAST) ||
                    (PRIVATE_IP_CLASS_B_FIRST <= ipLong && ipLong <= PRIVATE_IP_CLASS_B_LAST) ||
                    (PRIVATE_IP_CLASS_C_FIRST <= ipLong && ipLong <= PRIVATE_IP_CLASS_C_LAST)) {
                //IPがプライベートアドレスの範囲内なら、プライベート
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            // A non-numeric part is logged and the address is treated as not private.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * ネットワークマップビジュアルステータスを取得する
     *
     * @param networkStatus ネットワークステータス
     * @return ネットワークマップビジュアルステータス
     */
    public NetworkMapVisualStatus getNetworkMapVisualStatus(NetworkStatus networkStatus) {
        // Returns null for a null status, or for one whose interface array is null because
        // enumeration failed. An empty array still yields a Location with both parts null.
        if (networkStatus == null) {
            return null;
        }

        //ネットワークインタフェース一覧を取得
        NetworkStatus.NetworkInterface[] networkInterfaceArr = networkStatus.getEffectiveNetworkInterfaces();
        if (networkInterfaceArr == null) {
            return null;
        }

        // Replaces the cached visual status on every call that gets this far.
        mNetworkMapVisualStatus = new NetworkMapVisualStatus();
        //ネットワークステータスからロケーションを作成
        mNetworkMapVisualStatus.setLocation(getLocation(networkStatus, networkInterfaceArr));

        return mNetworkMapVisualStatus;
    }

    /**
     * getMacAddress discards the placeholder MAC only from this API level on.
     */
    private boolean isSupportedMarshmallowApi() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }
}
