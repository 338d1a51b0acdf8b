/*
 * Defines the zone-management schema. A zone table carries a priority and a default policy GUID,
 * and three condition tables (WiFi points, geographic points, time windows) are tied to a zone by
 * zone_guid. A policy table names each policy GUID, and a key/value setting table is tied to a
 * policy by policy_guid. Sqls builds CREATE and DROP statements from these names, and Consts
 * supplies the sentinel values written into column defaults. Links between tables are by GUID text
 * only; no foreign key is declared.
 */
package jp.co.telvezo.bizagent.provider.zone;

import android.provider.BaseColumns;

public class ZoneColumns {

    // ゾーン設定
    static public final String ZONE_SETTING_TABLE = "zone_setting_table"; // テーブル名
    /**
     * The only column besides _id declared NOT NULL, so inserting a zone without a priority fails.
     */
    static public final String PRIORITY = "priority"; // 優先順位
    static public final String ZONE_NAME = "zone_name"; // ゾーン名
    static public final String ZONE_GUID = "zone_guid"; // ゾーンGUID
    /**
     * Also used as the linking column in policy_setting_table and setting_table.
     */
    static public final String POLICY_GUID = "policy_guid"; // ポリシーGUID（デフォルト）

    // 位置情報（WiFi）ポリシー
    static public final String WiFI_POINT_POLICY_TABLE = "wifi_point_policy_table"; // テーブル名
    //  ゾーンGUID
    static public final String SSID = "ssid"; // SSID
    /**
     * Defaults to Consts.NOT_SET when a row is inserted without it.
     */
    static public final String MAC_ADDRESS = "mac_address"; // MACアドレス
    /**
     * Holds Consts.WifiPolicy.Stealth.NONE (0, the column default) or STEALTH (1).
     */
    static public final String STEALTH = "stealth"; // ステルスSSIDかどうか

    // 位置情報ポリシー
    static public final String LOCAIONT_POINT_POLICY_TABLE = "locaiont_point_policy_table"; // テーブル名
    //  ゾーンGUID
    static public final String LATITUDE = "latitude"; // 緯度
    static public final String LONGITUDE = "longitude"; // 経度
    static public final String RADIUS = "radius"; // 半径

    // 時間ポリシー
    static public final String TIME_POLICY_TABLE = "time_policy_table"; // テーブル名
    //  ゾーンGUID
    static public final String TIME_ZONE = "time_zone"; // タイムゾーン
    /**
     * Holds a Consts.TimePolicy.DayOfWeek value from SUNDAY at 0 to SATURDAY at 6, with NONE (-1)
     * as the column default.
     */
    static public final String DAY_OF_WEEK = "day_of_week"; // 指定日
    /**
     * Start and end times are INTEGER columns defaulting to Consts.TimePolicy.Date.NONE, which the
     * SQL text renders as -1.
     */
    static public final String START_TIME = "start_time"; // 開始時刻
    static public final String END_TIME = "end_time"; // 終了時刻

    // ポリシー設定
    static public final String POLICY_SETTING_TABLE = "policy_setting_table"; // テーブル名
    static public final String POLICY_NAME = "policy_name"; // ポリシー名
    // ポリシーGUID

    // 設定項目
    static public final String SETTING_TABLE = "setting_table"; // テーブル名
    //  ポリシーGUID
    static public final String KEY = "key"; // キー
    /**
     * Declared BLOB, so SQLite applies no type conversion and values are kept as given.
     */
    static public final String VALUE = "value"; // バリュー

    static public final String DEFAULT_GUID = "default_guid";
    static public final String UNIDENTIFIED_GUID = "unidentified_guid";

    /**
     * Package-private; each table gets an _id INTEGER PRIMARY KEY AUTOINCREMENT, a CREATE IF NOT
     * EXISTS and a DROP IF EXISTS statement.
     */
    static final class Sqls {

        // ゾーン設定
        static public final String CREATE_ZONE_SETTING_TABLE =
                "CREATE TABLE IF NOT EXISTS " + ZONE_SETTING_TABLE + "(" +
                        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        PRIORITY + " INTEGER NOT NULL, " +
                        ZONE_NAME + " TEXT, " +
                        ZONE_GUID + " TEXT, " +
                        POLICY_GUID + " TEXT" +
                        ");";
        /**
         * Each DROP uses IF EXISTS, so it runs without error when the table is absent.
         */
        static public final String DROP_ZONE_SETTING_TABLE =
                "DROP TABLE IF EXISTS " + ZONE_SETTING_TABLE + ";";

        // 位置情報（WiFi）ポリシー
        static public final String CREATE_WiFI_POINT_POLICY_TABLE =
                "CREATE TABLE IF NOT EXISTS " + WiFI_POINT_POLICY_TABLE + "(" +
                        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        ZONE_GUID + " TEXT, " +
                        SSID + " TEXT, " +
                        MAC_ADDRESS + " TEXT DEFAULT " + Consts.NOT_SET + ", " +
                        STEALTH + " INTEGER DEFAULT " + Consts.WifiPolicy.Stealth.NONE +
                        ");";
        static public final String DROP_WiFI_POINT_POLICY_TABLE =
                "DROP TABLE IF EXISTS " + WiFI_POINT_POLICY_TABLE + ";";

        // 位置情報ポリシー
        static public final String CREATE_LOCAIONT_POINT_POLICY_TABLE =
                "CREATE TABLE IF NOT EXISTS " + LOCAIONT_POINT_POLICY_TABLE + "(" +
                        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        ZONE_GUID + " TEXT, " +
                        LATITUDE + " REAL, " +
                        LONGITUDE + " REAL, " +
                        RADIUS + " REAL" +
                        ");";
        static public final String DROP_LOCAIONT_POINT_POLICY_TABLE =
                "DROP TABLE IF EXISTS " + LOCAIONT_POINT_POLICY_TABLE + ";";

        // 時間ポリシー
        static public final String CREATE_TIME_POLICY_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TIME_POLICY_TABLE + "(" +
                        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        ZONE_GUID + " TEXT, " +
                        TIME_ZONE + " TEXT, " +
                        DAY_OF_WEEK + " INTEGER DEFAULT " + Consts.TimePolicy.DayOfWeek.NONE + ", " +
                        START_TIME + " INTEGER DEFAULT " + Consts.TimePolicy.Date.NONE + ", " +
                        END_TIME + " INTEGER DEFAULT " + Consts.TimePolicy.Date.NONE +
                        ");";
        static public final String DROP_TIME_POLICY_TABLE =
                "DROP TABLE IF EXISTS " + TIME_POLICY_TABLE + ";";

        // ポリシー設定
        static public final String CREATE_POLICY_SETTING_TABLE =
                "CREATE TABLE IF NOT EXISTS " + POLICY_SETTING_TABLE + "(" +
                        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        POLICY_GUID + " TEXT, " +
                        POLICY_NAME + " TEXT" +
                        ");";
        static public final String DROP_POLICY_SETTING_TABLE =
                "DROP TABLE IF EXISTS " + POLICY_SETTING_TABLE + ";";

        // 設定事項
        static public final String CREATE_SETTING_TABLE =
                "CREATE TABLE IF NOT EXISTS " + SETTING_TABLE + "(" +
                        BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        POLICY_GUID + " TEXT, " +
                        KEY + " TEXT, " +
                        VALUE + " BLOB" +
                        ");";
        static public final String DROP_SETTING_TABLE =
                "DROP TABLE IF EXISTS " + SETTING_TABLE + ";";
    }

    /**
     * These values are concatenated into the CREATE text, so changing one alters only the defaults
     * of tables created afterwards; tables already present keep their old defaults because CREATE
     * IF NOT EXISTS skips them.
     */
    static public final class Consts {

        static public final String NOT_SET = "not_set";

        static public final class WifiPolicy {

            static public final class Stealth {

                static public final int NONE = 0;
                static public final int STEALTH = 1;

            }

        }

        static public final class TimePolicy {

            static public final class DayOfWeek {

                /**
                 * Day numbers run from Sunday at 0; they differ from java.util.Calendar's day
                 * constants, which put Sunday at 1.
                 */
                static public final int SUNDAY = 0;
                static public final int MONDAY = 1;
                static public final int TUESDAY = 2;
                static public final int WEDNESDAY = 3;
                static public final int THURSDAY = 4;
                static public final int FRIDAY = 5;
                static public final int SATURDAY = 6;

                /**
                 * Sentinel for no day, outside the 0 to 6 range.
                 */
                static public final int NONE = -1;
            }

            static public final class Date {

                /**
                 * Sentinel for no time, used as the default of start_time and end_time.
                 */
                static public final long NONE = -1L;

            }
        }

    }
}
