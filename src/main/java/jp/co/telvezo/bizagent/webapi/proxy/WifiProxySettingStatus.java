/*
 * Holds Wi-Fi proxy entries and validates them. WifiProxySettingStatus keeps a list of WifiProxy
 * entries together with the map keys used to fill them. Each WifiProxy is filled through setters
 * or from a map by setAll. It is checked either loosely by isProxyEnabled (host and port only) or
 * fully by checkWifiProxy (SSID, security, host and port). equals and hashCode compare all four
 * fields and tolerate nulls, so equal entries behave as one in sets and maps.
 */
package jp.co.telvezo.bizagent.webapi.proxy;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WifiProxySettingStatus {

    public final static String MAP_KEY_WIFI_PROXY_SETTING_STATUS = "wifi_proxy_setting_status";
    public final static String MAP_KEY_PROXIES = "proxies";

    public final static String MAP_KEY_SSID = "ssid";
    public final static String MAP_KEY_SECURITY = "security";
    public final static String MAP_KEY_HOST_NAME = "host_name";
    public final static String MAP_KEY_PORT_NUMBER = "port_number";

    /**
     * getProxies returns this live list, so additions through it or addWifiProxy are visible to
     * every holder. setWifiProxy swaps in the caller's list, and later adds go to that list; after
     * a null list they throw NullPointerException.
     */
    private List<WifiProxy> proxies = new ArrayList<WifiProxy>();

    /**
     * Wi-Fi proxy設定リストを取得する。
     * @return Wi-Fi proxy設定リスト
     */
    public List<WifiProxy> getProxies() {
        return proxies;
    }

    /**
     * Wi-Fi proxy設定リストをセットする。
     * @param proxies Wi-Fi proxy設定リスト
     */
    public void setWifiProxy(List<WifiProxy> proxies) {
        this.proxies = proxies;
    }

    /**
     * Wi-Fi proxy設定を追加する。
     * @param proxy Wi-Fi proxy設定
     */
    public void addWifiProxy(WifiProxy proxy) {
        proxies.add(proxy);
    }


    /**
     * Wi-Fi proxy設定情報クラス
     *
     */
    public static class WifiProxy {
        /**
         * Must match the whole string: it starts with a letter or digit, and every later dot or
         * hyphen must be followed by a letter or digit. So "0-12abc.456-ghi" passes, while "-a",
         * "a-", "a..b", "a.-b" and "a_b" fail.
         */
        private final static String HOST_MATCH_PATTERN = "[a-zA-Z0-9]([.\\-][a-zA-Z0-9]|[a-zA-Z0-9])*";
        private String ssid;
        private String security;
        private String hostName;
        private Integer portNumber;

        /**
         *  SSID を取得。
         * @return SSID
         */
        public String getSsid() {
            return ssid;
        }
        /**
         * SSID を設定。
         * @param ssid SSID
         */
        public void setSsid(String ssid) {
            this.ssid = ssid;
        }
        /**
         *  セキュリティ を取得。
         *    "NONE", "WEP", "WPA/WPA2_PSK", "EEE8021X" のいづれか
         * @return 暗号化状態
         */
        public String getSecurity() {
            return security;
        }
        /**
         * セキュリティ を設定。
         * @param security セキュリティ(WEP, WPA/WPA2_PSK, NONE, EEE8021X)
         */
        public void setSecurity(String security) {
            this.security = security;
        }
        /**
         * ホスト名 を取得。
         * @return ホスト名
         */
        public String getHostName() {
            return hostName;
        }
        /**
         * ホスト名 を設定。
         * @param hostName Wi-Fi proxyのホスト名
         */
        public void setHostName(String hostName) {
            this.hostName = hostName;
        }
        /**
         * ポート番号 を取得。
         * @return ポート番号
         */
        public Integer getPortNumber() {
            return portNumber;
        }
        /**
         * ポート番号 を設定。
         * @param portNumber Wi-Fi proxyのポート番号
         */
        public void setPortNumber(Integer portNumber) {
            this.portNumber = portNumber;
        }

        public void setAll(Map<String, Object> proxyMap) {
            // A null map leaves all fields unchanged. Otherwise every field is overwritten, so an
            // absent key sets it to null. A value of the wrong type, such as a port stored as a
            // String, makes the cast throw ClassCastException.
            if (proxyMap != null) {
                this.ssid = (String) proxyMap.get(MAP_KEY_SSID);
                this.security = (String) proxyMap.get(MAP_KEY_SECURITY);
                this.hostName = (String) proxyMap.get(MAP_KEY_HOST_NAME);
                this.portNumber = (Integer) proxyMap.get(MAP_KEY_PORT_NUMBER);
            }
        }

        /*
         * 『Proxyの設定値をプロキシ設定アプリケーションで有効にするのに必要な項目が正しく設定されているか判定』
         * して、有効にするのに必要な項目が正しく設定されている場合、trueを返す。
         */
        /**
         * Proxyの設定値が有効かどうかを判定して、有効な場合、trueを返す。
         * @return true：有効
         */
        public boolean isProxyEnabled() {
            // Ignores SSID and security, so an entry can pass here and still fail checkWifiProxy.
            return checkHostName(this.hostName) && checkPortNumber(this.portNumber);
        }

        /**
         * WifiProxyを有効化するのに、必要な項目が規定通りに設定されているかチェックする。
         *      SSID: nullでないこと
         *      セキリティ: "NONE", "WEP", "WPA/WPA2_PSK", "EEE8021X" のいづれかであること
         *      ホスト名: 半角英数の標準的な表現と一致（checkHostNameメソッドを参照)
         *      ポート番号: nullでなく、1～65535であること(checkPortNumberを参照)
         * @param wifiProxy WifiProxy
         * @return true: 項目が正しい場合。
         */
        public static boolean checkWifiProxy(WifiProxy wifiProxy) {

            // 1.nullチェック
            if (wifiProxy == null) {
                return false;
            }

            // 2.SSIDののnullチェック
            if (!checkSsid(wifiProxy.getSsid())) {
                return false;
            }

            // 3.セキュリティ
            if (!checkSecurity(wifiProxy.getSecurity())) {
                return false;
            }

            // 4.ホスト名のチェック
            if (!checkHostName(wifiProxy.getHostName())) {
                return false;
            }

            // 5.ポート番号のチェック
            if (!checkPortNumber(wifiProxy.getPortNumber())) {
                return false;
            }

            // ここまで来れば全ての項目は正しく設定されていることが確認された。
            return true;
        }

        public static boolean checkSecurity(String security) {
            // 1. nullチェック
            if (security == null) {
                return false;
            }

            // 2.NONE、WEP、WPA/WPA2_PSK、EEE8021X のいづれかかどうかの判定
            if (security.equals("NONE") || security.equals("WEP") || security.equals("WPA/WPA2_PSK") || security.equals("EEE8021X")) {
                return true;
            }

            return false;
        }

        /**
         * ホスト名の表記として、正しいかどうかをチェックする。<br>
         * 想定IPアドレス例：
         *      "", null→false（ホスト名未設定の場合はfalse）
         *      "192.168.1.1",
         *      "a.bc.def",
         *      "0.0.0.0",
         *      "0-12abc.456-ghi"→true
         * @param hostName ホスト名
         * @return true：正しい
         */
        public static boolean checkHostName(String hostName) {
            // An empty or null host is rejected before the pattern is applied.
            if (TextUtils.isEmpty(hostName)) {
                return false;
            }
            return hostName.matches(HOST_MATCH_PATTERN);
        }

        /**
         * ポート番号として正しい値かどうかをチェックする。<br>
         * 1～65535であるかのチェック
         * @param portNumber ポート番号
         * @return true：正しい
         */
        public static boolean checkPortNumber(Integer portNumber) {
            // 1.null チェック
            if(portNumber == null) {
                return false;
            }
            // 2.1～65535であること
            return (1 > portNumber || 65535 < portNumber) ? false : true;
        }

        public static boolean checkSsid(String ssid) {
            // Only null is rejected; an empty SSID passes.
            return (ssid != null);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof WifiProxy)) {
                return false;
            }
            WifiProxy that = (WifiProxy) o;
            // Two null fields count as equal, which matches hashCode treating null as 0.
            return ((this.ssid == null) ? that.ssid == null : this.ssid.equals(that.ssid))
                && ((this.security == null) ? that.security == null : this.security.equals(that.security))
                && ((this.hostName == null) ? that.hostName == null : this.hostName.equals(that.hostName))
                && ((this.portNumber == null) ? that.portNumber == null : this.portNumber.equals(that.portNumber));
        }

        @Override
        public int hashCode() {
            // Combines the four fields with the usual multiplier of 31; an entry whose fields are
            // all null hashes to 923521, which is 31 to the fourth power.
            int h = 1;
            h = h * 31 + ((ssid == null) ? 0 : ssid.hashCode());
            h = h * 31 + ((security == null) ? 0 : security.hashCode());
            h = h * 31 + ((hostName == null) ? 0 : hostName.hashCode());
            h = h * 31 + ((portNumber == null) ? 0 : portNumber.hashCode());
            return h;
        }
    }
}
