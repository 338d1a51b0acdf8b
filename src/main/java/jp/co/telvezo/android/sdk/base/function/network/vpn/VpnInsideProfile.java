/*
 * Holds the common settings of one VPN profile as plain fields with accessors. The name and server
 * are fixed at construction, while the id, type, domain suffixes, routes, a status string and a
 * customized flag can be set later. The PPTP and L2TP subclasses override getType to return their
 * own constant, bypassing mType.
 */
package jp.co.telvezo.android.sdk.base.function.network.vpn;

/**
 * VPN Profile のテンプレート。種別ごとのプロファイルはこれを継承する。
 */
class VpnInsideProfile {
    private String mId;
    private String mProfileName;
    private String mDomainSuffices;
    private String mRouteList;
    private String mServerAddress;
    /**
     * Set only through setType; the base getType returns it, null until set.
     */
    private VpnType mType;
    /**
     * Kept as a VpnState name string, starting at IDLE; setVpnStatus stores any string unchecked.
     */
    private String mStatus = VpnState.IDLE.name();
    private boolean mIsCustomized;

    /**
     * コンストラクタ
     *
     * @param name   VPN Profile name
     * @param server サーバアドレス
     */
    protected VpnInsideProfile(String name, String server) {
        mProfileName = name;
        mServerAddress = server;
    }

    public String getProfileName() {
        return mProfileName;
    }

    /**
     * 何もしない。
     */
    public void setProfileName() {
    }

    public String getServerAddress() {
        return mServerAddress;
    }

    public String getProfileId() {
        return mId;
    }

    public void setProfileId(String id) {
        mId = id;
    }

    public String getVpnStatus() {
        return mStatus;
    }

    public void setVpnStatus(String status) {
        mStatus = status;
    }

    public VpnType getType() {
        return mType;
    }

    public void setType(VpnType type) {
        mType = type;
    }

    public void setDomainSuffices(String domain) {
        mDomainSuffices = domain;
    }

    public String getDomainSuffices() {
        return mDomainSuffices;
    }

    public void setRouteList(String list) {
        mRouteList = list;
    }

    public String getRouteList() {
        return mRouteList;
    }

    public boolean isCustomized() {
        return mIsCustomized;
    }

    public void setCustomized(boolean value) {
        mIsCustomized = value;
    }
}
