/*
 * Defines the SQLite table that stores per-SSID Wi-Fi proxy settings. It names the table's columns
 * both bare and prefixed with the table name, lists the security-type strings, and holds the
 * statement that creates the table. WifiSettingProvider builds its table creation and URI routing
 * from these constants.
 */
package jp.co.telvezo.bizagent.provider;

public class WifiSettingColumns {

    public static final String PROXY_TABLE = "proxy";

    public static final String ID = "_id";
    public static final String SSID = "ssid";
    public static final String SECURITY = "security";
    public static final String HOST_NAME = "hostname";
    public static final String PORT_NUMBER = "portnumber";

    /**
     * Each constant prefixes the table name with a dot, for example "proxy.ssid", for places where
     * a column must be qualified with its table.
     */
    public class Proxy {
        public static final String TABLE_NAME = PROXY_TABLE;

        public static final String ID = TABLE_NAME + "." + WifiSettingColumns.ID;
        public static final String SSID = TABLE_NAME + "." + WifiSettingColumns.SSID;
        public static final String SECURITY = TABLE_NAME + "." + WifiSettingColumns.SECURITY;
        public static final String HOST_NAME = TABLE_NAME + "." + WifiSettingColumns.HOST_NAME;
        public static final String PORT_NUMBER =
                TABLE_NAME + "." + WifiSettingColumns.PORT_NUMBER;
    }

    /**
     * Text values for the kinds of Wi-Fi security. The shown provider stores whatever text the
     * caller passes and never compares the security column against these.
     */
    public class Security {
        public static final String IEEE8021X = "EEE8021X";
        public static final String NONE = "NONE";
        public static final String WEP = "WEP";
        public static final String WPA_WPA2_PSK = "WPA/WPA2_PSK";
    }

    class Sqls {
        static final String DROP_APPS_TABLE = " IF EXISTS " + PROXY_TABLE + " ; ";

        /**
         * These unqualified names resolve to the outer bare constants, not the Proxy ones, so the
         * columns are named like "ssid". Every column except the key is NOT NULL, so an insert
         * that leaves any of them out is rejected.
         */
        static final String CREATE_PROXY_TABLE =
                " CREATE TABLE IF NOT EXISTS " + PROXY_TABLE + " ( " +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                SSID + " TEXT NOT NULL, " +
                SECURITY + " TEXT NOT NULL, " +
                HOST_NAME + " TEXT NOT NULL, " +
                PORT_NUMBER + " INTEGER NOT NULL " +
                " ); ";
    }

}
