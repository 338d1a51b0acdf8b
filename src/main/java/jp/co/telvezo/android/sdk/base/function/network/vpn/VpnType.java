/*
 * Lists the VPN kinds, each pairing a display name with the profile subclass holding its settings,
 * so getProfileClass maps a type to its class.
 */
package jp.co.telvezo.android.sdk.base.function.network.vpn;

/**
 * Profile の VPN タイプを表す定数を保持します。
 */
public enum VpnType {
    PPTP("PPTP", VpnPptpInsideProfile.class),
    L2TP("L2TP", VpnL2tpInsideProfile.class),
    ;

    private String mDisplayName;
    private Class<? extends VpnInsideProfile> mClass;

    VpnType(String displayName, Class<? extends VpnInsideProfile> clazz) {
        mDisplayName = displayName;
        mClass = clazz;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Class<? extends VpnInsideProfile> getProfileClass() {
        return mClass;
    }
}
