package jp.co.telvezo.android.sdk.base.function.network.vpn.profile;

import android.text.TextUtils;

/**
 * L2TP プロフィール
 *
 *
 */
public class VpnL2tpProfile extends VpnProfile {

    /** L2TP セキュリティが有効かどうか. */
    private boolean mSecretEnabled;

    /** L2TP セキュリティ ( ニーモニック ). */
    private String mSecret;

    /**
     * コンストラクタ
     * @param profileName VPNプロフィール名
     * @param serverAddress サーバアドレス
     */
    public VpnL2tpProfile(String profileName, String serverAddress) {
        super(profileName, serverAddress);
    }

    @Override
    public ProfileType getType() {
        return ProfileType.L2TP;
    }

    /**
     * L2TP セキュリティを有効にする
     */
    public void enableSecret() {
        mSecretEnabled = true;
    }

    /**
     * L2TP セキュリティを無効にする
     */
    public void disableSecret() {
        // Clears only the flag; the stored secret is kept and still takes part in equals.
        mSecretEnabled = false;
    }

    /**
     * L2TP セキュリティが有効かどうか判断する
     * @return true：有効、false：無効
     */
    public boolean isSecretEnabled() {
        return mSecretEnabled;
    }

    /**
     * L2TP セキュリティ ( ニーモニック )設定
     * @param secret L2TP セキュリティ
     */
    public void setSecret(String secret) {
        mSecret = secret;
    }

    /**
     * L2TP セキュリティ ( ニーモニック )取得
     * @return L2TP セキュリティ
     */
    public String getSecret() {
        return mSecret;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Name and address are compared first by the base class. This class then adds the flag and
        // the secret, and subclasses chain onto it the same way.
        if(super.equals(o) == false) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }

        VpnL2tpProfile that = (VpnL2tpProfile) o;
        if(mSecretEnabled != that.mSecretEnabled) {
            return false;
        }
        if(!TextUtils.equals(mSecret, that.mSecret)) {
            return false;
        }
        return true;
    }
}
