/*
 * Holds one static IP configuration: address, default gateway, subnet mask and two DNS servers,
 * plus an enabled flag. The public constructor requires all five addresses and always marks the
 * setting enabled. The protected constructor stores any values, including nulls and a false flag,
 * without checks. Each getter logs its entry and returns the stored reference.
 */
package jp.co.telvezo.android.sdk.base.function.network;

import java.net.InetAddress;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 固定IPアドレスの設定情報を表すクラスである。
 * 
 */
public class StaticIpAddrInfo {

    /**
     * Used as the log tag for every getter's entry message.
     */
    private final static String TAG = StaticIpAddrInfo.class.getName();

    /**
     * 固定IPアドレスが有効な設定の場合にtrue
     */
    private boolean mIsEnabled;

    /**
     * IPアドレス
     */
    private InetAddress mIpAddress;

    /**
     * デフォルトゲートウェイ
     */
    private InetAddress mDefaultGateway;

    /**
     * ネットマスク(サブネットマスク)
     */
    private InetAddress mSubnetMask;

    /**
     * 優先DNS
     */
    private InetAddress mPrimaryDns;

    /**
     * 代替DNS
     */
    private InetAddress mSecondaryDns;

    /**
     * コンストラクタ。引数はすべて必須であり、nullは禁止されている。
     * 
     * @param ipAddress
     *            IPアドレス
     * @param defaultGateway
     *            デフォルトゲートウェイ
     * @param subnetMask
     *            ネットマスク(サブネットマスク)
     * @param primaryDns
     *            優先DNS
     * @param secondaryDns
     *            代替DNS
     */
    public StaticIpAddrInfo(InetAddress ipAddress,
            InetAddress defaultGateway, InetAddress subnetMask,
            InetAddress primaryDns, InetAddress secondaryDns) {

        // Checks run in parameter order and the first null wins; with ipAddress and secondaryDns
        // both null, the message is "ipAddress is null".
        if (ipAddress == null) {
            throw new IllegalArgumentException("ipAddress is null");
        }

        if (defaultGateway == null) {
            throw new IllegalArgumentException("defaultGateway is null");
        }

        if (subnetMask == null) {
            throw new IllegalArgumentException("subnetMask is null");
        }

        if (primaryDns == null) {
            throw new IllegalArgumentException("primaryDns is null");
        }

       if (secondaryDns == null) {
           throw new IllegalArgumentException("secondaryDns is null");
       }

        // Fields are assigned only after all five checks pass.
        mIpAddress = ipAddress;
        mDefaultGateway = defaultGateway;
        mSubnetMask = subnetMask;
        mPrimaryDns = primaryDns;
        mSecondaryDns = secondaryDns;
        // The public constructor cannot create a disabled setting; only the protected one can.
        mIsEnabled = true;
    }

    /**
     * 固定IPアドレスを使用する設定の場合はtrueを、使用しない設定の場合はfalseを返す。
     * 
     * @return 固定IPアドレス設定
     */
    public boolean isEnabled() {
        SdkLog.i(TAG, "ENTER getIsEnabled");
        return mIsEnabled;
    }

    /**
     * IPアドレスを取得する。
     * 
     * @return IPアドレス
     */
    public InetAddress getIpAddress() {
        SdkLog.i(TAG, "ENTER getIpAddress");
        return mIpAddress;
    }

    /**
     * デフォルトゲートウェイを取得する。
     * 
     * @return デフォルトゲートウェイ
     */
    public InetAddress getDefaultGateway() {
        SdkLog.i(TAG, "ENTER getDefaultGateway");
        return mDefaultGateway;
    }

    /**
     * ネットマスク(サブネットマスク)を取得する。
     * 
     * @return ネットマスク(サブネットマスク)
     */
    public InetAddress getNetMask() {
        // Returns the value that was given as subnetMask.
        SdkLog.i(TAG, "ENTER getNetMask");
        return mSubnetMask;
    }

    /**
     * 優先DNSを取得する。
     * 
     * @return 優先DNS
     */
    public InetAddress getPrimaryDns() {
        SdkLog.i(TAG, "ENTER getPrimaryDns");
        return mPrimaryDns;
    }

    /**
     * 代替DNSを取得する。
     * 
     * @return 代替DNS
     */
    public InetAddress getSecondaryDns() {
        // Never null for an object built through the public constructor.
        SdkLog.i(TAG, "ENTER getSecondaryDns");
        return mSecondaryDns;
    }

    /**
     * すべての値を指定して生成するコンストラクタ。引数の検証は行わない。
     */
    protected StaticIpAddrInfo(boolean isEnabled, InetAddress ipAddress,
            InetAddress defaultGateway, InetAddress subnetMask,
            InetAddress primaryDns, InetAddress secondaryDns) {
        // Unlike the public constructor, nothing is validated here, so any getter may return null
        // and isEnabled may return false.
        this.mIpAddress = ipAddress;
        this.mDefaultGateway = defaultGateway;
        this.mSubnetMask = subnetMask;
        this.mPrimaryDns = primaryDns;
        this.mSecondaryDns = secondaryDns;
        this.mIsEnabled = isEnabled;
    }
}
