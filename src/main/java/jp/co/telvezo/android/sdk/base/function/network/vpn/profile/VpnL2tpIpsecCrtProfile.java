/*
 * Extends the L2TP profile with a CA certificate string and a user certificate string and reports
 * its type as L2TP_IPSEC_CRT. Equality is widened so two profiles match only when the inherited
 * name, server address and L2TP secret settings match and both certificate strings match as well.
 */
package jp.co.telvezo.android.sdk.base.function.network.vpn.profile;

import android.text.TextUtils;

/**
 * L2TP/IPSec CRT プロフィール
 *
 *
 */
public class VpnL2tpIpsecCrtProfile extends VpnL2tpProfile {

    /** CA証明書 */
    private String mCaCertificate;
    /** ユーザー証明書 */
    private String mUserCertificate;

    /**
     * コンストラクタ
     * @param profileName VPNプロフィール名
     * @param serverAddress サーバアドレス
     */
    public VpnL2tpIpsecCrtProfile(String profileName, String serverAddress) {
        super(profileName, serverAddress);
    }

    @Override
    public ProfileType getType() {
        return ProfileType.L2TP_IPSEC_CRT;
    }

    /**
     * ユーザー証明書設定
     * @param userCertificate ユーザー証明書
     */
    public void setUserCertificate(String userCertificate) {
        mUserCertificate = userCertificate;
    }

    /**
     * CA証明書設定
     * @param caCertificate CA証明書
     */
    public void setCaCertificate(String caCertificate) {
        mCaCertificate = caCertificate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // super.equals already returns false for null or for a different runtime class, so the
        // cast below cannot fail.
        if(super.equals(o) == false) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }

        VpnL2tpIpsecCrtProfile that = (VpnL2tpIpsecCrtProfile) o;
        // The certificates are not part of the inherited hashCode, so profiles that differ only
        // here still share a hash code, and equal objects keep hashing alike.
        if(!TextUtils.equals(mCaCertificate, that.mCaCertificate)) {
            return false;
        }
        if(!TextUtils.equals(mUserCertificate, that.mUserCertificate)) {
            return false;
        }

        return true;
    }
}
