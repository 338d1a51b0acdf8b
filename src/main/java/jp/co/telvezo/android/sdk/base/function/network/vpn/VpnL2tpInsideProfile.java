package jp.co.telvezo.android.sdk.base.function.network.vpn;

/**
 * L2TP 型の VPN profile
 */
class VpnL2tpInsideProfile extends VpnInsideProfile {

    /**
     * コンストラクタ
     *
     * @param name   VPN Profile name
     * @param server サーバアドレス
     */
    protected VpnL2tpInsideProfile(String name, String server) {
        super(name, server);
    }

    /**
     * Always L2TP whatever setType stored. The secret methods below keep nothing.
     */
    @Override
    public VpnType getType() {
        return VpnType.L2TP;
    }

    /**
     * 共有鍵を持つかどうかを返す。
     *
     * @return 常に false
     */
    public boolean isSecretEnabled() {
        return false;
    }

    /**
     * 共有鍵の設定。この実装では何もしない。
     *
     * @param key 共有鍵
     */
    public void setSecret(String key) {
    }

    /**
     * 共有鍵を取得する。
     *
     * @return 常に null
     */
    public String getSecret() {
        return null;

    }
}
