/*
 * Holds the profile name and server address shared by every VPN profile type, fixes them at
 * construction with no setters, and defines equality and hashing on those two strings plus the
 * runtime class. Subclasses extend equals by calling this version first, which rejects null and
 * objects of another class before they compare their own fields.
 */
package jp.co.telvezo.android.sdk.base.function.network.vpn.profile;

import android.text.TextUtils;

/**
 * VPN プロフィール抽象クラス サブクラスはすべて引数のあるコンストラクタを持っていなければいけない
 */
public abstract class VpnProfile {

    /** プロフィール名. */
    private String mProfileName;

    /** サーバーアドレス. */
    private String mServerAddress;

    /**
     * コンストラクタ
     * @param profileName VPNプロフィール名
     * @param serverAddress サーバアドレス
     */
    protected VpnProfile(String profileName, String serverAddress) {
        mProfileName = profileName;
        mServerAddress = serverAddress;
    }

    /**
     * VPNプロフィール名取得
     * @return VPNプロフィール名
     */
    public String getProfileName() {
        return mProfileName;
    }

    /**
     * サーバーアドレス取得
     * @return サーバーアドレス
     */
    public String getServerAddress() {
        return mServerAddress;
    }

    /**
     * タイプ取得
     * @return タイプ
     */
    public abstract ProfileType getType();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Comparing runtime classes rather than using instanceof means an L2TP profile never
        // equals a CRT profile that has the same name and address.
        if (getClass() != o.getClass()) {
            return false;
        }

        VpnProfile that = (VpnProfile) o;
        // TextUtils.equals treats two nulls as equal, so a profile with no name matches another
        // profile with no name.
        if(!TextUtils.equals(mProfileName, that.mProfileName)) {
            return false;
        }
        if(!TextUtils.equals(mServerAddress, that.mServerAddress)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = getClass().hashCode();
        // Null fields contribute 0, which matches the null-tolerant comparison in equals.
        result = 31 * result + (mProfileName != null ? mProfileName.hashCode() : 0);
        result = 31 * result + (mServerAddress != null ? mServerAddress.hashCode() : 0);
        return result;
    }

    /**
     * VPN プロフィールの種別
     */
    public static enum ProfileType {

        /**
         * 不明なタイプ VPN プロファイルオブジェクトのgetType()はいかなるときに
         * もこの値を返すことはできない
         */
        UNKNOWN,

        /** PPTP. */
        PPTP,

        /** L2TP. */
        L2TP,

        /** IPSec/L2TP with 事前共有鍵. */
        L2TP_IPSEC_PSK,

        /** IPSec/L2TP with CRT プロトコル. */
        L2TP_IPSEC_CRT
    }
}
