package jp.co.telvezo.android.sdk.base.function.network.vpn.profile;

/**
 * PPTP プロフィール
 *
 *
 */
public class VpnPptpProfile extends VpnProfile {

    /** 暗号化が有効かどうか. */
    private boolean mEncryption;

    /**
     * コンストラクタ
     * @param profileName VPNプロフィール名
     * @param serverAddress サーバアドレス
     */
    public VpnPptpProfile(String profileName, String serverAddress) {
        super(profileName, serverAddress);
        // Encryption is on by default for a new profile.
        mEncryption = true;
    }

    @Override
    public ProfileType getType() {
        return ProfileType.PPTP;
    }

    /**
     * 暗号化の有効・無効を設定する
     * @param encryption true：有効、false：無効
     */
    public void setEncryptionEnabled(boolean encryption) {
        mEncryption = encryption;
    }

    /**
     * 暗号化が有効かどうか判断する
     * @return true：有効、false：無効
     */
    public boolean isEncryptionEnabled() {
        return mEncryption;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if(super.equals(o) == false) {
            return false;
        }

        VpnPptpProfile that = (VpnPptpProfile) o;
        return mEncryption == that.mEncryption;
    }
}
