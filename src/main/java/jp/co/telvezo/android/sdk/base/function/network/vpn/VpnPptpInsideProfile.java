package jp.co.telvezo.android.sdk.base.function.network.vpn;

/**
 * PPTP 型の VPN profile
 */
class VpnPptpInsideProfile extends VpnInsideProfile {
    private boolean mEncryption;

    /**
     * コンストラクタ
     *
     * @param name   VPN Profile name
     * @param server サーバアドレス
     */
    protected VpnPptpInsideProfile(String name, String server) {
        super(name, server);
        // Encryption is on by default for a new profile.
        mEncryption = true;
    }

    /**
     * Always PPTP, no matter what setType stored.
     */
    @Override
    public VpnType getType() {
        return VpnType.PPTP;
    }

    public void setEncryptionEnabled(boolean encryption) {
        mEncryption = encryption;
    }

    public boolean isEncryptionEnabled() {
        return mEncryption;
    }
}
