/*
 * Rewrites a WifiConfiguration's password fields in place: a key stored as an asterisk wrapped in
 * double quotes becomes a bare asterisk, and every other value is kept.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

class WifiProfileUtils {
    /**
     * 全ての文字列keyをフィルタする
     */
    public static final void filterAllPasswordKeys(
            WifiConfiguration wifiConfig) {
        wifiConfig.preSharedKey = replaceAsterPassword(wifiConfig.preSharedKey);

        // wepKeys may be null; null elements, like a null preSharedKey, pass through unchanged
        // because equals returns false for them.
        if (wifiConfig.wepKeys != null) {
            for (int i = 0; i < wifiConfig.wepKeys.length; i++) {
                wifiConfig.wepKeys[i] = replaceAsterPassword(wifiConfig.wepKeys[i]);
            }
        }
    }

    /**
     * "\"*\""というパスワードは"*"へ。
     */
    private static final String replaceAsterPassword(final String str) {
        return "\"*\"".equals(str) ? "*" : str;
    }
}
