/*
 * Defines the schema of a local log database as constants: column names, table names, integer
 * codes stored in those columns, and, in Sqls, the DROP, CREATE and ALTER statements built by
 * joining them. Sqls reads the name and code constants, so renaming a constant here changes both
 * the generated SQL and the column or table name any query using the constant looks up. Most log
 * tables share an _id key, a state column defaulting to State.STATE_NONE and a required date. The
 * nested code classes group integer values per feature, and a value only has meaning inside the
 * column it is written to.
 */
package jp.co.telvezo.bizagent.provider;

/**
 * Has no state and no methods; every field is a compile-time constant, so Java copies the values
 * into the classes that read them at compile time, and changing a value here means rebuilding
 * those readers too.
 */
public class AgentLogColumns {

    /**
     * _id is the INTEGER PRIMARY KEY of most tables; grant_certificate, package_vpn_not_found and
     * name_cert_remove are created without it.
     */
    public static final String ID = "_id";
    /**
     * Most tables declare state with default State.STATE_NONE; setting_log_count,
     * setting_log_reason and name_cert_remove have no state column, and grant_certificate declares
     * it NOT NULL without a default, so inserts there must give it.
     */
    public static final String STATE = "state";
    /**
     * In every table that has date it is INTEGER NOT NULL with no default, so each insert into
     * those tables must set it.
     */
    public static final String DATE = "date";
    /**
     * apply is NOT NULL without a default in setting_log, factory_reset_protection_log,
     * cache_clear_log and delegated_scopes_log.
     */
    public static final String APPLY = "apply";
    public static final String TYPE = "type";
    /**
     * The three count columns exist only in setting_log_count and default to 0, so a row inserted
     * with only parent_id starts with all three counts at 0.
     */
    public static final String SUCCESS_COUNT = "success_count";
    public static final String FAILURE_COUNT = "failure_count";
    public static final String PROHIBITED_COUNT = "prohibited_count";
    /**
     * reason is NOT NULL in every table that has it except factory_reset_protection_log, where it
     * may be left null.
     */
    public static final String REASON = "reason";
    /**
     * cert_type appears only in name_cert_remove, as a NOT NULL integer.
     */
    public static final String CERT_TYPE = "cert_type";
    /**
     * cert_name is nullable in grant_certificate_setting_log but NOT NULL in grant_certificate and
     * name_cert_remove.
     */
    public static final String CERT_NAME = "cert_name";
    public static final String VERSION_NUMBER = "version_number";
    /**
     * guid is used only by setting_log, where it is required TEXT.
     */
    public static final String GUID = "guid";
    public static final String ANDROID_ID = "android_id";
    public static final String MIGRATION_VERSION = "migration_version";
    /**
     * wipe is a nullable INTEGER in web_browsing_history_log but required in wipe_log.
     */
    public static final String WIPE = "wipe";
    public static final String VISITS = "visits";
    public static final String RESTORE_CODE = "restore_code";
    /**
     * kind is a required INTEGER in both tables that use it, web_browsing_history_log and
     * smart_backup_log.
     */
    public static final String KIND = "kind";
    public static final String URL = "url";
    /**
     * result is required in grant_certificate_setting_log and smart_backup_log; neither table
     * gives it a default.
     */
    public static final String RESULT = "result";
    public static final String COMMON_ACTIVITY_TYPE = "common_activity_type";
    public static final String FILTER_TYPE = "filter_type";
    /**
     * label is nullable in application_filtering_log and cache_clear_log but NOT NULL in
     * package_access_black_list_apply_log.
     */
    public static final String LABEL = "label";
    /**
     * package_name is NOT NULL in grant_certificate, package_vpn_not_found, cache_clear_log and
     * package_access_black_list_apply_log, and nullable in grant_certificate_setting_log,
     * application_filtering_log and delegated_scopes_log.
     */
    public static final String PACKAGE_NAME = "package_name";
    public static final String ACTIVITY_NAME = "activity_name";
    public static final String SCREEN_NAME = "screen_name";
    public static final String POLICY_IDENTIFIER = "policy_identifier";
    public static final String POLICY_UUID = "policy_uuid";
    public static final String EXEC_MODE = "exec_mode";
    public static final String SCHEDULE_STATE = "schedule_state";
    public static final String SKIP_REASON = "skip_reason";
    public static final String ERROR_REASON = "error_reason";
    public static final String PHONE_NUMBER = "phone_number";
    /**
     * identifier is nullable TEXT in each table that has it: command_log, device_lock_log,
     * local_lock_password_reset_log and cache_clear_log.
     */
    public static final String IDENTIFIER = "identifier";
    public static final String ALERT_SOUND = "alert_sound";
    public static final String LOCKED = "locked";
    /**
     * The Java name is UNLOCK_CODE but the column it names is unlock_code_entry; the SQL and any
     * query see only the string.
     */
    public static final String UNLOCK_CODE = "unlock_code_entry";
    public static final String UNCONDITIONAL_LOCK = "unconditional_lock";
    public static final String SUBSCRIBER_ID_LOCK = "subscriber_id_lock";
    public static final String OUT_OF_LINK_LOCK = "out_of_link_lock";
    public static final String AIRPLANE_MODE = "airplane_mode";
    public static final String CHANGE_PASSWORD = "change_password";
    public static final String ACTION = "action";
    public static final String SYSTEM_SIGNATURE_REASON = "system_signature_reason";
    public static final String NETWORK_REASON = "network_reason";
    public static final String GPS_REASON = "gps_reason";
    /**
     * These two columns appear both in CREATE_FILE_DISTRIBUTION_POLICY_LOG_TABLE and in the ALTER
     * statements that add them, as nullable TEXT in both.
     */
    public static final String SAVE_FOLDER_PATH = "save_folder_path";
    public static final String SAVE_FILE_NAME = "save_file_name";
    public static final String DISTRIBUTION_TYPE = "distribution_type";
    public static final String FAILED_PASSWORDS_LOCK = "failed_passwords_lock";
    public static final String SUSTAINED = "sustained";
    public static final String SYSTEM_LOCK_ACTIVATED = "system_lock_activated";
    public static final String SYSTEM_LOCK_ACCEPTED = "system_lock_accepted";

    public static final String USE_DEVELOPER_OPTION = "use_developer_options";
    public static final String USE_UNKNOWN_SOURCE = "use_unknown_source";

    /**
     * Columns of package_access_black_list_setting_log; both default to
     * PackageAccessBlackListSettingEvent.NOT_SET, so a row that sets only one of them leaves the
     * other at -1.
     */
    public static final String ACCESS_BLACK_LIST_SETTING_SAVE_SETTING = "save_setting";
    public static final String ACCESS_BLACK_LIST_SETTING_CANNOT_SAVE_SETTING = "cannot_save_setting";

    /**
     * hidden is an apply-log column defaulting to PackageAccessBlackListApplyEvent.NOT_SET; the
     * two constants after it hold the same strings as PACKAGE_NAME and LABEL, so either pair names
     * the same columns.
     */
    public static final String ACCESS_BLACK_LIST_APPLY_HIDDEN = "hidden";
    public static final String ACCESS_BLACK_LIST_APPLY_PACKAGE_NAME = "package_name";
    public static final String ACCESS_BLACK_LIST_APPLY_LABEL = "label";

    /**
     * Condition flags of zone_management_log, stored as UnidentifiedStatus values.
     */
    public static final String WIFI_DISABLED = "wifi_disabled";
    public static final String WIFI_UNSUPPORTED = "wifi_unsupported";
    public static final String GPS_AND_NETWORK_LOCATION_DISABLED = "gps_and_network_location_disabled";
    public static final String GPS_AND_MOBILE_NETWORK_DISABLED = "gps_and_mobile_network_disabled";
    public static final String GEO_FENCING_UNSUPPORTED = "geo_fencing_unsupported";
    public static final String CLOCK_TIME_LAGGING = "clock_time_lagging";
    /**
     * The zone and policy guid and name columns are NOT NULL without defaults in
     * zone_management_log, so each insert there must give all four.
     */
    public static final String ZONE_GUID = "zone_guid";
    public static final String ZONE_NAME = "zone_name";
    public static final String POLICY_GUID = "policy_guid";
    public static final String POLICY_NAME = "policy_name";

    /**
     * Each field is joined from constants with +, so each is itself a compile-time constant and
     * the full SQL text is fixed at compile time. The class only holds text; when and in what
     * order the statements run is up to the code that reads them. Most fields are package-private;
     * the public ones are the zone-management create and drop, the name_cert_remove drop and the
     * three file-distribution ALTERs.
     */
    public static final class Sqls {

        /**
         * IF EXISTS makes each drop a no-op when the table is absent, so these can run against a
         * database that never had the table; the trailing " ; " or ";" differ only in spacing.
         */
        static final String DROP_GRANT_CERTIFICATE_SETTING_LOG_TABLE = "DROP TABLE IF EXISTS "
                + AgentLogColumns.GRANT_CERTIFICATE_SETTING_LOG_TABLE + " ; ";
        /**
         * The setting_log, setting_log_count and setting_log_reason drops are separate statements,
         * and nothing in the schema ties their rows together, so dropping one leaves the others in
         * place.
         */
        static final String DROP_SETTING_LOG_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.SETTING_LOG_TABLE
                + " ; ";
        static final String DROP_SETTING_LOG_COUNT_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.SETTING_LOG_COUNT_TABLE
                + " ; ";
        static final String DROP_SETTING_LOG_REASON_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.SETTING_LOG_REASON_TABLE
                + " ; ";
        static final String DROP_GET_MENU_LISTS_LOG_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.GET_MENU_LISTS_LOG_TABLE
                + " ; ";
        static final String DROP_WEB_BROWSING_HISTORY_LOG_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.WEB_BROWSING_HISTORY_LOG_TABLE
                + " ; ";
        static final String DROP_WIPE_LOG_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.WIPE_LOG_TABLE
                + " ; ";
        static final String DROP_SMART_BACKUP_LOG_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.SMART_BACKUP_LOG_TABLE
                + " ; ";
        static final String DROP_APPLICATION_FILTERING_LOG_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.APPLICATION_FILTERING_LOG_TABLE
                + " ; ";
        static final String DROP_LOCATION_INFORMATION_LOG_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.LOCATION_INFORMATION_LOG_TABLE
                + " ; ";
        static final String DROP_CALL_FILTERING_LOG_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.CALL_FILTERING_LOG_TABLE
                + " ; ";
        static final String DROP_DEVICE_LOCK_LOG_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.DEVICE_LOCK_LOG_TABLE
                + " ; ";
        static final String DROP_LOCAL_LOCK_LOG_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.LOCAL_LOCK_LOG_TABLE
                + " ; ";
        static final String DROP_PACKAGE_VPN_NOT_FOUND_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.PACKAGE_VPN_NOT_FOUND_TABLE
                + " ; ";
        public static final String DROP_NAME_CERT_REMOVE_TABLE = " DROP TABLE IF EXISTS "
                + AgentLogColumns.NAME_CERT_REMOVE_TABLE
                + " ; ";
        static final String DROP_GRANT_CERTIFICATE_TABLE = "DROP TABLE IF EXISTS "
                + AgentLogColumns.GRANT_CERTIFICATE_TABLE
                + " ; ";
        static final String DROP_LOCAL_LOCK_PASSWORD_RESET_LOG_TABLE = "DROP TABLE IF EXISTS "
                + AgentLogColumns.LOCAL_LOCK_PASSWORD_RESET_LOG_TABLE + ";";
        static final String DROP_COMMAND_LOG_TABLE = "DROP TABLE IF EXISTS "
                + AgentLogColumns.COMMAND_LOG_TABLE + ";";
        static final String DROP_FILE_DISTRIBUTION_POLICY_LOG_TABLE = "DROP TABLE IF EXISTS "
                + AgentLogColumns.FILE_DISTRIBUTION_POLICY_LOG_TABLE + ";";
        static final String DROP_FACTORY_RESET_PROTECTION_LOG_TABLE = "DROP TABLE IF EXISTS "
                + AgentLogColumns.FACTORY_RESET_PROTECTION_LOG_TABLE + ";";
        static final String DROP_EMM_DEVICE_EVENT_LOG_TABLE = "DROP TABLE IF EXISTS "
                + AgentLogColumns.EMM_DEVICE_EVENT_LOG_TABLE + ";";
        static final String DROP_SET_PASSWORD_RESET_TOKEN_LOG_TABLE = "DROP TABLE IF EXISTS "
                + AgentLogColumns.SET_PASSWORD_RESET_TOKEN_LOG_TABLE + ";";
        static final String DROP_SWITCHING_EVENT_LOG_TABLE = "DROP TABLE IF EXISTS "
                + AgentLogColumns.SWITCHING_EVENT_LOG_TABLE + ";";
        static final String DROP_TRANSFER_OWNERSHIP_EVENT_LOG_TABLE = "DROP TABLE IF EXISTS "
                + AgentLogColumns.TRANSFER_OWNERSHIP_EVENT_LOG_TABLE+ ";";
        static final String DROP_CACHE_CLEAR_LOG_TABLE ="DROP TABLE IF EXISTS "
                + AgentLogColumns.CACHE_CLEAR_LOG_TABLE + ";";
        /**
         * Pairs with CREATE_DELEGATION_LOG_TABLE; the two field names differ, but both use
         * DELEGATED_SCOPES_LOG_TABLE.
         */
        static final String DROP_DELEGATED_EVENT_LOG_TABLE ="DROP TABLE IF EXISTS "
                + AgentLogColumns.DELEGATED_SCOPES_LOG_TABLE + ";";
        static final String DROP_PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG_TABLE ="DROP TABLE IF EXISTS "
                + AgentLogColumns.PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG_TABLE + ";";
        static final String DROP_PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG_TABLE ="DROP TABLE IF EXISTS "
                + AgentLogColumns.PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG_TABLE + ";";
        public static final String DROP_ZONE_MANAGEMENT_LOG_TABLE = "DROP TABLE IF EXISTS "
                + AgentLogColumns.ZONE_MANAGEMENT_LOG_TABLE + ";";

        /**
         * Expands to "CREATE TABLE IF NOT EXISTS setting_log ( _id INTEGER PRIMARY KEY, state
         * INTEGER NOT NULL DEFAULT 0, date INTEGER NOT NULL, guid TEXT NOT NULL, apply INTEGER NOT
         * NULL  ); ", with the int State.STATE_NONE turned into the text 0 by string
         * concatenation. IF NOT EXISTS leaves an existing table and its rows untouched.
         */
        static final String CREATE_SETTING_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.SETTING_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.GUID + " TEXT NOT NULL, "
                + AgentLogColumns.APPLY + " INTEGER NOT NULL "
                + " ); ";

        /**
         * parent_id is a plain INTEGER with no foreign-key clause, so the database checks nothing
         * about the row it names, and removing a parent row removes no count rows.
         */
        static final String CREATE_SETTING_LOG_COUNT_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.SETTING_LOG_COUNT_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.PARENT_ID + " INTEGER NOT NULL, "
                + AgentLogColumns.SUCCESS_COUNT + " INTEGER NOT NULL DEFAULT 0, "
                + AgentLogColumns.FAILURE_COUNT + " INTEGER NOT NULL DEFAULT 0, "
                + AgentLogColumns.PROHIBITED_COUNT + " INTEGER NOT NULL DEFAULT 0 "
                + " ); ";

        /**
         * parent_id is not UNIQUE here, so several reason rows can share one parent; each row
         * holds a single required reason code.
         */
        static final String CREATE_SETTING_LOG_REASON_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.SETTING_LOG_REASON_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.PARENT_ID + " INTEGER NOT NULL, "
                + AgentLogColumns.REASON + " INTEGER NOT NULL "
                + " ); ";

        /**
         * type, action and result are required with no default, while cert_name and package_name
         * may be null; the three required columns take the GrantCertSetting codes, each of which
         * starts at 0.
         */
        static final String CREATE_GRANT_CERTIFICATE_SETTING_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.GRANT_CERTIFICATE_SETTING_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.TYPE + " INTEGER NOT NULL, "
                + AgentLogColumns.ACTION + " INTEGER NOT NULL, "
                + AgentLogColumns.RESULT + " INTEGER NOT NULL, "
                + AgentLogColumns.CERT_NAME + " TEXT, "
                + AgentLogColumns.PACKAGE_NAME + " TEXT, "
                + AgentLogColumns.DATE + " INTEGER NOT NULL "
                + "); ";

        /**
         * Has no key and no UNIQUE clause, so the same package_name and cert_name pair can be
         * stored more than once; all three columns are required and state has no default.
         */
        static final String CREATE_GRANT_CERTIFICATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.GRANT_CERTIFICATE_TABLE
                + " ( "
                + AgentLogColumns.PACKAGE_NAME + " TEXT NOT NULL, "
                + AgentLogColumns.CERT_NAME + " TEXT NOT NULL, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL "
                + "); ";

        /**
         * Holds just a state, a date and one required reason code per row.
         */
        static final String CREATE_GET_MENU_LISTS_LOG_TABLE = " CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.GET_MENU_LISTS_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.REASON + " INTEGER NOT NULL "
                + " ); ";

        /**
         * kind is the only required field besides date; url, visits and wipe are nullable, so a
         * row can record a kind with none of them.
         */
        static final String CREATE_WEB_BROWSING_HISTORY_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.WEB_BROWSING_HISTORY_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.KIND + " INTEGER NOT NULL, "
                + AgentLogColumns.URL + " TEXT, "
                + AgentLogColumns.VISITS + " INTEGER, "
                + AgentLogColumns.WIPE + " INTEGER "
                + " ); ";

        /**
         * Uses bare names such as WIPE_LOG_TABLE and ID, which resolve to the enclosing class's
         * static constants, so the text matches the qualified form: " CREATE TABLE IF NOT EXISTS
         * wipe_log ( _id INTEGER PRIMARY KEY, state INTEGER NOT NULL DEFAULT 0, date INTEGER NOT
         * NULL, wipe INTEGER NOT NULL  ); ".
         */
        static final String CREATE_WIPE_LOG_TABLE = " CREATE TABLE IF NOT EXISTS "
                + WIPE_LOG_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY, "
                + STATE + " INTEGER NOT NULL DEFAULT " + AgentLogColumns.State.STATE_NONE + ", "
                + DATE + " INTEGER NOT NULL, "
                + WIPE + " INTEGER NOT NULL "
                + " ); ";

        /**
         * restore_code is the only nullable column; kind and result must be given on each insert.
         */
        static final String CREATE_SMART_BACKUP_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.SMART_BACKUP_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.KIND + " INTEGER NOT NULL, "
                + AgentLogColumns.RESULT + " INTEGER NOT NULL, "
                + AgentLogColumns.RESTORE_CODE + " TEXT "
                + " ); ";

        /**
         * filter_type is required with no default, so even FilterType.NOT_SET (-1) has to be
         * written explicitly; the remaining five columns are nullable, so each row fills only
         * those its filter type needs.
         */
        static final String CREATE_APPLICATION_FILTERING_LOG_TABLE = " CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.APPLICATION_FILTERING_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT " + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.FILTER_TYPE + " INTEGER NOT NULL, "
                + AgentLogColumns.COMMON_ACTIVITY_TYPE + " INTEGER, "
                + AgentLogColumns.LABEL + " TEXT, "
                + AgentLogColumns.PACKAGE_NAME + " TEXT, "
                + AgentLogColumns.ACTIVITY_NAME + " TEXT, "
                + AgentLogColumns.SCREEN_NAME + " TEXT "
                + "); ";

        /**
         * The three reason columns are NOT NULL without defaults, so every insert must supply all
         * three even when only one applies.
         */
        static final String CREATE_LOCATION_INFORMATION_LOG_TABLE = " CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.LOCATION_INFORMATION_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT " + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.SYSTEM_SIGNATURE_REASON + " INTEGER NOT NULL, "
                + AgentLogColumns.NETWORK_REASON + " INTEGER NOT NULL, "
                + AgentLogColumns.GPS_REASON + " INTEGER NOT NULL "
                + " ); ";

        /**
         * exec_mode, schedule_state, skip_reason and error_reason default to -1 through the
         * NOT_SET constants, exec_mode taking ScheduleState.NOT_SET. distribution_type is NOT NULL
         * with no default here, whereas ALTER_ADD_DISTRIBUTION_TYPE adds it nullable with DEFAULT
         * 0, so a freshly created table requires the value on insert while one upgraded by ALTER
         * stores 0 when it is omitted.
         */
        static final String CREATE_FILE_DISTRIBUTION_POLICY_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.FILE_DISTRIBUTION_POLICY_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT " + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.POLICY_IDENTIFIER + " TEXT, "
                + AgentLogColumns.POLICY_UUID + " TEXT, "
                + AgentLogColumns.EXEC_MODE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.FileDistributionPolicy.ScheduleState.NOT_SET + ", "
                + AgentLogColumns.SCHEDULE_STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.FileDistributionPolicy.ScheduleState.NOT_SET + ", "
                + AgentLogColumns.SKIP_REASON + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.FileDistributionPolicy.SkipReason.NOT_SET + ", "
                + AgentLogColumns.ERROR_REASON + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.FileDistributionPolicy.ErrorReason.NOT_SET + ", "
                + AgentLogColumns.DISTRIBUTION_TYPE + " INTEGER NOT NULL "
                + ","
                + AgentLogColumns.SAVE_FOLDER_PATH + " TEXT" + ", "
                + AgentLogColumns.SAVE_FILE_NAME + " TEXT"
                + " );";

        /**
         * phone_number is required TEXT, so a row cannot be stored without a number.
         */
        static final String CREATE_CALL_FILTERING_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.CALL_FILTERING_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.PHONE_NUMBER + " TEXT NOT NULL "
                + " ); ";

        /**
         * Same column layout as local_lock_password_reset_log: a required reason code and an
         * optional identifier.
         */
        static final String CREATE_COMMAND_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.COMMAND_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.REASON + " INTEGER NOT NULL, "
                + AgentLogColumns.IDENTIFIER + " TEXT "
                + ");";

        /**
         * Eleven integer status columns each default to the NOT_SET of their DeviceLock code
         * class, all 0, so a row inserted with only date gets state 0 and every status 0. The
         * layout already includes alert_sound, failed_passwords_lock, system_lock_activated and
         * system_lock_accepted, the columns the ALTER statements below add.
         */
        static final String CREATE_DEVICE_LOCK_LOG_TABLE = " CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.DEVICE_LOCK_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.LOCKED + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.Locked.NOT_SET + ", "
                + AgentLogColumns.UNLOCK_CODE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.UnlockCodeEntry.NOT_SET + ", "
                + AgentLogColumns.UNCONDITIONAL_LOCK + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.LockState.NOT_SET + ", "
                + AgentLogColumns.SUBSCRIBER_ID_LOCK + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.LockState.NOT_SET + ", "
                + AgentLogColumns.OUT_OF_LINK_LOCK + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.LockState.NOT_SET + ", "
                + AgentLogColumns.AIRPLANE_MODE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.AirPlaneMode.NOT_SET + ", "
                + AgentLogColumns.FAILED_PASSWORDS_LOCK + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.LockState.NOT_SET + ", "
                + AgentLogColumns.ALERT_SOUND + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.AlertSound.NOT_SET + ", "
                + AgentLogColumns.SUSTAINED + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.Sustained.NOT_SET + ", "
                + AgentLogColumns.IDENTIFIER + " TEXT, "
                + AgentLogColumns.SYSTEM_LOCK_ACTIVATED + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.SystemLocked.NOT_SET + ", "
                + AgentLogColumns.SYSTEM_LOCK_ACCEPTED + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.SystemLocked.NOT_SET
                + " ); ";

        /**
         * change_password is required with no default, and LocalLock.ChangePassword defines no
         * NOT_SET, so inserts give 1 or 2.
         */
        static final String CREATE_LOCAL_LOCK_LOG_TABLE = " CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.LOCAL_LOCK_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.CHANGE_PASSWORD + " INTEGER NOT NULL "
                + " ); ";

        /**
         * Only a required package_name and a state defaulting to STATE_NONE; with no key or UNIQUE
         * clause a package may appear in several rows.
         */
        static final String CREATE_PACKAGE_VPN_NOT_FOUND_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.PACKAGE_VPN_NOT_FOUND_TABLE
                + " ( "
                + AgentLogColumns.PACKAGE_NAME + " TEXT NOT NULL, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE
                + " ); ";

        /**
         * Has no key, state or date, so rows are told apart only by cert_name and cert_type, and
         * duplicates are not rejected.
         */
        static final String CREATE_NAME_CERT_REMOVE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.NAME_CERT_REMOVE_TABLE
                + " ( "
                + AgentLogColumns.CERT_NAME + " TEXT NOT NULL, "
                + AgentLogColumns.CERT_TYPE + " INTEGER NOT NULL "
                + "); ";

        /**
         * reason is required and identifier optional, the same layout as command_log.
         */
        static final String CREATE_LOCAL_LOCK_PASSWORD_RESET_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.LOCAL_LOCK_PASSWORD_RESET_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.REASON + " INTEGER NOT NULL, "
                + AgentLogColumns.IDENTIFIER + " TEXT "
                + ");";

        /**
         * Written with bare names resolving to the enclosing class; unlike most tables, reason is
         * nullable here, so a row can be stored with only apply and date.
         */
        static final String CREATE_FACTORY_RESET_PROTECTION_LOG_TABLE = " CREATE TABLE IF NOT EXISTS "
                + FACTORY_RESET_PROTECTION_LOG_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY, "
                + STATE + " INTEGER NOT NULL DEFAULT " + AgentLogColumns.State.STATE_NONE + ", "
                + DATE + " INTEGER NOT NULL, "
                + APPLY + " INTEGER NOT NULL, "
                + REASON + " INTEGER "
                + "); ";

        /**
         * android_id is nullable TEXT; no other field beyond state and date is stored.
         */
        final static String CREATE_EMM_DEVICE_EVENT_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.EMM_DEVICE_EVENT_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.ANDROID_ID + " TEXT "
                + ");";

        final static String CREATE_SET_PASSWORD_RESET_TOKEN_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.SET_PASSWORD_RESET_TOKEN_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.REASON + " INTEGER NOT NULL "
                + ");";

        /**
         * migration_version is nullable, so a switching event can be logged without one.
         */
        final static String CREATE_SWITCHING_EVENT_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.SWITCHING_EVENT_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.MIGRATION_VERSION + " INTEGER"
                + " );";

        /**
         * A single required reason code per row besides state and date.
         */
        final static String CREATE_TRANSFER_OWNERSHIP_EVENT_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.TRANSFER_OWNERSHIP_EVENT_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.REASON + " INTEGER NOT NULL "
                + " );";

        /**
         * package_name is required while label and identifier are optional.
         */
        final static String CREATE_CACHE_CLEAR_LOG_TABLE = " CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.CACHE_CLEAR_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.APPLY + " INTEGER NOT NULL, "
                + AgentLogColumns.PACKAGE_NAME + " TEXT NOT NULL, "
                + AgentLogColumns.LABEL + " TEXT, "
                + AgentLogColumns.IDENTIFIER + " TEXT "
                + "); ";

        /**
         * Only this table uses AUTOINCREMENT, which stops the database from handing out again the
         * ids of deleted rows, unlike the plain INTEGER PRIMARY KEY of the other tables.
         */
        final static String CREATE_DELEGATION_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.DELEGATED_SCOPES_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.APPLY + " INTEGER NOT NULL, "
                + AgentLogColumns.PACKAGE_NAME + " TEXT, "
                + AgentLogColumns.VERSION_NUMBER + " TEXT "
                + ");";

        /**
         * Both event columns default to PackageAccessBlackListSettingEvent.NOT_SET (-1), so a row
         * can record one outcome and leave the other unset.
         */
        static final String CREATE_PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.ACCESS_BLACK_LIST_SETTING_SAVE_SETTING + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.PackageAccessBlackList.PackageAccessBlackListSettingEvent.NOT_SET + ", "
                + AgentLogColumns.ACCESS_BLACK_LIST_SETTING_CANNOT_SAVE_SETTING + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.PackageAccessBlackList.PackageAccessBlackListSettingEvent.NOT_SET + " "
                + ");";

        /**
         * hidden defaults to PackageAccessBlackListApplyEvent.NOT_SET (-1), while label and
         * package_name are required TEXT.
         */
        static final String CREATE_PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.ACCESS_BLACK_LIST_APPLY_HIDDEN + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.PackageAccessBlackList.PackageAccessBlackListApplyEvent.NOT_SET + ", "
                + AgentLogColumns.LABEL + " TEXT NOT NULL, "
                + AgentLogColumns.PACKAGE_NAME + " TEXT NOT NULL "
                + " );";

        /**
         * The six condition columns are flags that default to UnidentifiedStatus.FALSE, which is 0.
         * Unlike the other table names, this one ends in "_table".
         */
        public static final String CREATE_ZONE_MANAGEMENT_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
                + AgentLogColumns.ZONE_MANAGEMENT_LOG_TABLE
                + " ( "
                + AgentLogColumns.ID + " INTEGER PRIMARY KEY, "
                + AgentLogColumns.DATE + " INTEGER NOT NULL, "
                + AgentLogColumns.STATE + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.State.STATE_NONE + ", "
                + AgentLogColumns.ZONE_GUID + " TEXT NOT NULL, "
                + AgentLogColumns.POLICY_GUID + " TEXT NOT NULL, "
                + AgentLogColumns.ZONE_NAME + " TEXT NOT NULL, "
                + AgentLogColumns.POLICY_NAME + " TEXT NOT NULL, "
                + AgentLogColumns.WIFI_DISABLED + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.UnidentifiedStatus.FALSE + ", "
                + AgentLogColumns.WIFI_UNSUPPORTED + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.UnidentifiedStatus.FALSE + ", "
                + AgentLogColumns.GPS_AND_NETWORK_LOCATION_DISABLED + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.UnidentifiedStatus.FALSE + ", "
                + AgentLogColumns.GPS_AND_MOBILE_NETWORK_DISABLED + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.UnidentifiedStatus.FALSE + ", "
                + AgentLogColumns.GEO_FENCING_UNSUPPORTED + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.UnidentifiedStatus.FALSE + ", "
                + AgentLogColumns.CLOCK_TIME_LAGGING + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.UnidentifiedStatus.FALSE
                + ");";

        /**
         * ALTER TABLE ADD fails when the column already exists, and the create statement already
         * defines distribution_type, save_folder_path and save_file_name, so these three apply
         * only to a file_distribution_policy_log built before those columns; existing rows get 0
         * for distribution_type and null for the two TEXT columns.
         */
        public static final String ALTER_ADD_DISTRIBUTION_TYPE = "ALTER TABLE "
                + AgentLogColumns.FILE_DISTRIBUTION_POLICY_LOG_TABLE
                + " ADD "
                + AgentLogColumns.DISTRIBUTION_TYPE + " INTEGER DEFAULT 0";

        public static final String ALTER_ADD_SAVE_FOLDER_PATH = "ALTER TABLE "
                + AgentLogColumns.FILE_DISTRIBUTION_POLICY_LOG_TABLE
                + " ADD "
                + AgentLogColumns.SAVE_FOLDER_PATH + " TEXT";

        public static final String ALTER_ADD_SAVE_FILE_NAME = "ALTER TABLE "
                + AgentLogColumns.FILE_DISTRIBUTION_POLICY_LOG_TABLE
                + " ADD "
                + AgentLogColumns.SAVE_FILE_NAME + " TEXT";

        /**
         * A NOT NULL column added by ALTER must carry a default, and existing rows take it; this
         * one expands to " ALTER TABLE device_lock_log ADD alert_sound INTEGER NOT NULL DEFAULT
         * 0". Like the next three, it applies only to a table whose create lacked the column.
         */
        static final String ALTER_ADD_ALERT_OPTION = " ALTER TABLE "
                + AgentLogColumns.DEVICE_LOCK_LOG_TABLE
                + " ADD "
                + AgentLogColumns.ALERT_SOUND + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.AlertSound.NOT_SET;

        static final String ALTER_ADD_FAILED_PASSWORDS_LOCK = " ALTER TABLE "
                + AgentLogColumns.DEVICE_LOCK_LOG_TABLE
                + " ADD "
                + AgentLogColumns.FAILED_PASSWORDS_LOCK + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.LockState.NOT_SET;

        static final String ALTER_ADD_SYSTEM_LOCK_ACTIVATED = " ALTER TABLE "
                + AgentLogColumns.DEVICE_LOCK_LOG_TABLE
                + " ADD "
                + AgentLogColumns.SYSTEM_LOCK_ACTIVATED + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.SystemLocked.NOT_SET;

        static final String ALTER_ADD_SYSTEM_LOCK_ACCEPTED = " ALTER TABLE "
                + AgentLogColumns.DEVICE_LOCK_LOG_TABLE
                + " ADD "
                + AgentLogColumns.SYSTEM_LOCK_ACCEPTED + " INTEGER NOT NULL DEFAULT "
                + AgentLogColumns.DeviceLock.SystemLocked.NOT_SET;
    }

    /**
     * Codes for the state column; STATE_NONE (0) is the default Sqls writes into the tables that
     * give state a default, so a row inserted without a state starts at 0.
     */
    public static final class State {
        public final static int STATE_NONE = 0;
        public final static int STATE_UPLOAD = 1;
        public final static int STATE_CREATED = 2;
    }

    public static final class ApplicationFiltering {

        /**
         * NOT_SET is -1 so it cannot clash with CAMERA at 0; the real filter types run from 0 to
         * 5.
         */
        public static final class FilterType {
            public static final int NOT_SET = -1;
            public static final int CAMERA = 0;
            public static final int APPLICATION = 1;
            public static final int ACTIVITY = 2;
            public static final int COMMON_ACTIVITY = 3;
            public static final int INSTALL_APPLICATION = 4;
            public static final int INSTALL_ACTIVITY = 5;
        }

        /**
         * Codes run from 1 to 7 with no zero or NOT_SET; the common_activity_type column is
         * nullable, so rows of other filter types can leave it null.
         */
        public static final class CommonActivityType {
            public static final int WIFI_SETTING  = 1;
            public static final int VPN_SETTING = 2;
            public static final int APN_SETTING = 3;
            public static final int APPLICATION_ADMIN = 4;
            public static final int DEVICE_ADMIN = 5;
            public static final int DEVELOPMENT = 6;
            public static final int INSTALL = 7;
        }
    }

    public static final class LocationInformation {

        /**
         * Codes 0 to 5, with FAILED at 0 rather than 1 as in most other result sets here.
         */
        public static final class Reason {
            public static final int FAILED = 0;
            public static final int SUCCEEDED = 1;
            public static final int SKIP = 2;
            public static final int SUPPORTED = 3;
            public static final int UNSUPPORTED = 4;
            public static final int UNKNOWN = 5;
        }
    }

    /**
     * Every code class in this group except AirPlaneMode's sibling order puts NOT_SET at 0, and
     * device_lock_log uses those NOT_SET values as its column defaults, so 0 in a status column
     * means nothing was recorded.
     */
    public static final class DeviceLock {

        public static final class AlertSound {
            public static final int NOT_SET = 0;
            public static final int FAILED = 1;
            public static final int SUCCEEDED = 2;
        }

        public static final class Locked {
            public static final int NOT_SET = 0;
            public static final int LOCKED = 1;
            public static final int UNLOCKED = 2;
        }

        public static final class UnlockCodeEntry {
            public static final int NOT_SET = 0;
            public static final int FAILED = 1;
            public static final int SUCCEEDED = 2;
        }

        public static final class LockState {
            public static final int NOT_SET = 0;
            public static final int ACTIVATED = 1;
            public static final int DEACTIVATED = 2;
        }

        public static final class Sustained {
            public static final int NOT_SET = 0;
            public static final int FAILED = 1;
            public static final int SUCCEEDED = 2;
        }

        public static class AirPlaneMode {
            public static final int NOT_SET = 0;
            public static final int ENABLED = 1;
            public static final int DISABLED = 2;
        }

        /**
         * Four codes; both system_lock_activated and system_lock_accepted default to NOT_SET, 0.
         */
        public static final class SystemLocked {
            public static final int NOT_SET = 0;
            public static final int ACCEPTED = 1;
            public static final int FAILED = 2;
            public static final int SUCCEEDED = 3;
        }
    }

    public static final class LocalLock {

        /**
         * Only 1 and 2 are defined, and change_password has no default, so 0 is never a listed
         * value for this column.
         */
        public static final class ChangePassword {
            public static final int FAILED = 1;
            public static final int SUCCEEDED = 2;
        }
    }

    public static final class ApplyEvent {

        public static class Reason {
            public static final int NONE = 0;
            public static final int UNSUPPORTED = 1;
            public static final int AIRPLANE = 2;
            public static final int WIFI_DISABLED = 3;
        }
    }

    /**
     * 0 and 1 stand in for false and true because the zone flag columns are INTEGER; the zone
     * table defaults each flag to FALSE.
     */
    public static final class UnidentifiedStatus {
        public static final int FALSE = 0;
        public static final int TRUE = 1;
    }

    /**
     * Both Kind and Wipe start at 1, so 0 is not a listed value in either column.
     */
    public static final class WebBrowsingHistory {

        public static final class Kind {
            public static final int COLLECT = 1;
            public static final int WIPE = 2;
        }

        public static final class Wipe {
            public static final int FAILED = 1;
            public static final int SUCCEEDED = 2;
        }
    }

    /**
     * Result adds NO_CONTENTS as 3 beside FAILED 1 and SUCCEEDED 2; Kind numbers the backup and
     * restore modes 1 to 3.
     */
    public static final class SmartBackup {

        public static final class Result {
            public static final int FAILED = 1;
            public static final int SUCCEEDED = 2;
            public static final int NO_CONTENTS = 3;
        }

        public static final class Kind {
            public static final int AUTO_BACKUP = 1;
            public static final int MANUAL_BACKUP = 2;
            public static final int MANUAL_RESTORE = 3;
        }
    }

    /**
     * Uses the FAILED 1, SUCCEEDED 2, UNSUPPORTED 3 numbering that LocalLockPasswordReset and
     * CommandResult also follow.
     */
    public static final class GetMenuLists {
        public static final class Reason {
            public static final int FAILED = 1;
            public static final int SUCCEEDED = 2;
            public static final int UNSUPPORTED = 3;
        }
    }

    public static final class LocalLockPasswordReset {

        /**
         * Extends the shared 1 to 3 numbering with four more failure codes, 4 to 7.
         */
        public static final class Reason {
            public static final int FAILED = 1;
            public static final int SUCCEEDED = 2;
            public static final int UNSUPPORTED = 3;
            public static final int NOT_DEVICE_OWNER = 4;
            public static final int TOKEN_NOT_ACTIVE = 5;
            public static final int TOKEN_NOT_SET = 6;
            public static final int TOKEN_NOT_VALID = 7;
        }
    }

    public static final class CommandResult {

        public static final class Reason {
            public static final int FAILED = 1;
            public static final int SUCCEEDED = 2;
            public static final int UNSUPPORTED = 3;
        }
    }

    public static final class FileDistributionPolicy {

        /**
         * Each FileDistributionPolicy code class puts NOT_SET at -1, which
         * file_distribution_policy_log uses as the default of its code columns; real codes start
         * at 1.
         */
        public static final class ErrorReason {
            public static final int NOT_SET = -1;
            public static final int FAILED_SAVING = 1;
            public static final int FAILED_UNZIPPING = 2;
            public static final int FAILED_INSTALLING = 3;
            public static final int OUT_OF_DISK_SPACE = 4;
            public static final int UNKNOWN = 5;
            public static final int PERMISSION_DENIED = 6;
        }

        public static final class SkipReason {
            public static final int NOT_SET = -1;
            public static final int INSTALL_UPDATE = 1;
            public static final int FILE_UPDATE = 2;
        }

        /**
         * Schedule states run 1 to 9; NOT_SET is -1 and also serves as the exec_mode default.
         */
        public static final class ScheduleState {
            public static final int NOT_SET = -1;
            public static final int WAITING = 1;
            public static final int DOWNLOADING = 2;
            public static final int INTERRUPTING = 3;
            public static final int CACHED = 4;
            public static final int SUCCESS = 5;
            public static final int SKIP = 6;
            public static final int ERROR = 7;
            public static final int INSTALLING = 8;
            public static final int EXPIRATION = 9;
        }
    }

    public static final class LocalLockPasswordResetToken {

        /**
         * DENIED is 1 and FAILED is 4, so SUCCEEDED and FAILED here do not match the 1 and 2 of
         * the sibling Reason classes; values must be read with this class, not mixed across
         * classes.
         */
        public static final class Reason {
            public static final int FAILED = 4;
            public static final int SUCCEEDED = 2;
            public static final int UNSUPPORTED = 3;
            public static final int DENIED = 1;
        }
    }

    /**
     * Two codes, NOT_SET at 0 and NOT_DEVICE_OWNER at 1; SystemUpdatePolicySetting below uses the
     * same numbering.
     */
    public static final class AndroidDoSecuritySetting {

        public static final class Reason {
            public static final int NOT_SET = 0;
            public static final int NOT_DEVICE_OWNER = 1;
        }
    }

    public static final class SystemUpdatePolicySetting {

        public static final class Reason {
            public static final int NOT_SET = 0;
            public static final int NOT_DEVICE_OWNER = 1;
        }
    }

    public static final class PackageAccessBlackList {

        /**
         * SHOW and HIDDEN reuse the numbers of FAILED and SUCCESS, 0 and 1, so a stored 0 or 1 is
         * read by the column it sits in; NOT_SET is -1, the default of the hidden column.
         */
        public static final class PackageAccessBlackListApplyEvent {
            public static final int FAILED = 0;
            public static final int SUCCESS = 1;
            public static final int NOT_SET = -1;
            public static final int SHOW = 0;
            public static final int HIDDEN = 1;
        }

        /**
         * Codes for the save_setting and cannot_save_setting columns, whose default is NOT_SET,
         * -1.
         */
        public static final class PackageAccessBlackListSettingEvent {
            public static final int FAILED = 0;
            public static final int SUCCESS = 1;
            public static final int NOT_SET = -1;
        }
    }

    /**
     * The private constructors here and in Type keep these holders from being instantiated; only
     * their constants are used.
     */
    public static final class DelegatedScopeEvent{
        private DelegatedScopeEvent() {
        }
        public static final class Type {
            public static final int DELEGATE_SCOPES_SUCCESS = 0;
            public static final int INCOMPATIBLE_VERSION = 1;
            public static final int SECURITY_EXCEPTION = 2;

            private Type() {
            }
        }
    }

    public static final class TransferOwnershipEvent {

        /**
         * SUCCEEDED is 1 here, and the failure causes take 2 to 5.
         */
        public static final class Reason {
            public static final int SUCCEEDED = 1;
            public static final int NOT_DEVICE_OWNER = 2;
            public static final int NOT_ANDROID_P = 3;
            public static final int INVALID_AGENT = 4;
            public static final int NOT_INSTALLED = 5;
        }
    }

    /**
     * Reason codes are spaced by ten, 0 to 40, with DEFAULT at 0; the private constructors block
     * instances.
     */
    public static final class FactoryResetProtection {
        private FactoryResetProtection() {
        }

        public static final class Reason {
            public final static int DEFAULT = 0;
            public final static int NOT_DEVICE_OWNER = 10;
            public final static int SPECIFIED_GOOGLE_ACCOUNT_SETTING = 20;
            public final static int GOOGLE_ACCOUNT_DEVICE_SETTING = 30;
            public final static int DISABLE_SETTING = 40;

            private Reason() {
            }
        }
    }

    /**
     * Type, Action and Result all start at 0, and the matching columns of
     * grant_certificate_setting_log are required with no default.
     */
    public static final class GrantCertSetting {

        public static final class Type {
            public static final int GRANT = 0;
            public static final int PRE_GRANT = 1;
        }

        public static final class Action {
            public static final int SET = 0;
            public static final int REMOVE = 1;
        }

        public static final class Result {
            public static final int NONE = 0;
            public static final int SUCCESS = 1;
            public static final int FAIL = 2;
            public static final int NOT_DEVICE_OWNER = 3;
            public static final int PACKAGE_NOT_FOUND = 4;
        }
    }

    public static final class RemoveCert {

        public static final class Type {
            /**
             * Two codes, CLIENT at 0 and CA at 1.
             */
            public static final int CLIENT = 0;
            public static final int CA = 1;
        }
    }

    /**
     * The table names from here on are declared after Sqls reads them; that is legal because Sqls
     * is a separate class and each name is a compile-time constant, so its value is folded into
     * the SQL when compiled.
     */
    public static final String NAME_CERT_REMOVE_TABLE = "name_cert_remove";
    public static final String CERT_UUID = "cert_uuid";

    /**
     * for setting log Column
     */
    public static final String SETTING_LOG_TABLE = "setting_log";
    public static final String SETTING_LOG_COUNT_TABLE = "setting_log_count";
    public static final String SETTING_LOG_REASON_TABLE = "setting_log_reason";
    /**
     * Column in setting_log_count and setting_log_reason that holds the _id of a related row; the
     * schema does not check that the row exists.
     */
    public static final String PARENT_ID = "parent_id";

    /**
     * for grant certificate setting log Column
     */
    public final static String GRANT_CERTIFICATE_SETTING_LOG_TABLE = "grant_certificate_setting_log";

    /**
     * for grant certificate
     */
    public final static String GRANT_CERTIFICATE_TABLE = "grant_certificate";

    /**
     * for get menus lists log Column
     */
    public static final String GET_MENU_LISTS_LOG_TABLE = "get_menu_lists_log";

    /**
     * for smart backup log
     */
    public static final String SMART_BACKUP_LOG_TABLE = "smart_backup_log";

    /**
     * for web browsing history log
     */
    public static final String WEB_BROWSING_HISTORY_LOG_TABLE = "web_browsing_history_log";

    /**
     * Name of the table CREATE_WIPE_LOG_TABLE builds, with a required wipe code per row.
     */
    public static final String WIPE_LOG_TABLE = "wipe_log";

    /**
     * for application filtering
     */
    public static final String APPLICATION_FILTERING_LOG_TABLE = "application_filtering_log";

    /**
     * for location information
     */
    public static final String LOCATION_INFORMATION_LOG_TABLE = "location_information_log";

    /**
     * for device lock log
     */
    public static final String DEVICE_LOCK_LOG_TABLE = "device_lock_log";

    /**
     * for call filtering log
     */
    public static final String CALL_FILTERING_LOG_TABLE = "call_filtering_log";

    /**
     * for local lock log
     */
    public static final String LOCAL_LOCK_LOG_TABLE = "local_lock_log";

    /**
     * for command log
     */
    public static final String COMMAND_LOG_TABLE = "command_log";

    /**
     * for file distribution policy log
     */
    public static final String FILE_DISTRIBUTION_POLICY_LOG_TABLE = "file_distribution_policy_log";

    /**
     * for hidden vpn package not found
     */
    public static final String PACKAGE_VPN_NOT_FOUND_TABLE = "package_vpn_not_found";

    /**
     * for local lock password reset log
     */
    public static final String LOCAL_LOCK_PASSWORD_RESET_LOG_TABLE = "local_lock_password_reset_log";

    /**
     * for set password reset token
     */
    public static final String SET_PASSWORD_RESET_TOKEN_LOG_TABLE = "set_password_reset_token_log";

    /**
     * for factory reset protection
     */
    public static final String FACTORY_RESET_PROTECTION_LOG_TABLE = "factory_reset_protection_log";

    /**
     * for EMM Device Event
     */
    public static final String EMM_DEVICE_EVENT_LOG_TABLE = "emm_device_event_log";

    /**
     * for emm device switching event
     */
    public static final String SWITCHING_EVENT_LOG_TABLE = "switching_event_log";

    /**
     * for cache clear
     */
    public static final String CACHE_CLEAR_LOG_TABLE = "cache_clear_log";

    /**
     * for delegation scopes
     */
    public static final String DELEGATED_SCOPES_LOG_TABLE = "delegated_scopes_log";

    /**
     * for package access black list setting event
     */
    public static final String PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG_TABLE = "package_access_black_list_setting_log";

    /**
     * for package access black list apply event
     */
    public static final String PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG_TABLE = "package_access_black_list_apply_log";

    /**
     * for transfer ownership event
     */
    public static final String TRANSFER_OWNERSHIP_EVENT_LOG_TABLE = "transfer_ownership_event_log";

    /**
     * Used by both the public create and drop statements for zone management in Sqls.
     */
    public static final String ZONE_MANAGEMENT_LOG_TABLE = "zone_management_log_table";

}
