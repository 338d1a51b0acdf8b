/*
 * Holds the table and column names, integer value constants and CREATE/DROP statements for the two
 * antivirus settings tables served by AntivirusSettingProvider. The values in Consts are taken
 * from the intValue of the web API's scan target and schedule enums, so numbers stored in these
 * columns match the ones those types use. Sqls inserts those constants into its DDL as column
 * defaults, and AntivirusBusterSetting offers table-qualified column names.
 */
package jp.co.telvezo.bizagent.provider;

import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.ScheduleScan;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.ScheduleUpdate;

public class AntivirusSettingColumns {

	public static final String VIRUS_BUSTER_SETTING_TABLE = "virus_buster_setting";
	public static final String VIRUS_BUSTER_SETUP_SETTING_TABLE = "virus_buster_setup_setting";

	/**
	 * The _id name follows the BaseColumns convention, and both tables declare it INTEGER PRIMARY
	 * KEY.
	 */
	public static final String ID = "_id";

	// ウィルスバスタの設定Column用
	public static final String ANTIVIRUS_ENABLED = "antivirus_enabled";
	public static final String SCAN_TARGET = "scan_target";
	public static final String REALTIME_SCAN_ENABLED = "realtime_scan_enabled";
	public static final String SCAN_SCHEDULE_KIND = "scan_schedule_kind";
	public static final String SCAN_SCHEDULE_DAY_OF_WEEK = "scan_schedule_day_of_week";
	public static final String SCAN_SCHEDULE_HOUR = "scan_schedule_hour";
	public static final String UPDATE_SCHEDULE_KIND = "update_schedule_kind";
	public static final String SCAN_AFTER_UPDATE = "scan_after_update";
	public static final String UNINSTALL_PROTECTION_ENABLED = "uninstall_protection_enabled";
	public static final String UNINSTALL_PROTECTION_PASSWORD = "uninstall_protection_password";

	// ウィルスバスタのセットアップ設定Column用
	public static final String LICENSED = "licensed";
	public static final String PACKAGE_NAME = "package_name";
	public static final String LABEL = "label";
	public static final String VERSION_CODE = "version_code";
	public static final String URL = "url";

    /**
     * ENABLE and DISABLE are the 1/0 flags for the boolean-style INTEGER columns; DISABLE is the
     * default for each such column in both tables.
     */
    public static class Consts {
        public static final int ENABLE = 1;
        public static final int DISABLE = 0;

        public static class ScanTarget {
	        /**
	         * These are not compile-time constants: they are computed when this class is first
	         * loaded, which also loads the enum they read.
	         */
	        public static final int NONE = jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.ScanTarget.ScanTargetType.NONE.intValue();
	        public static final int ALL_FILES = jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.ScanTarget.ScanTargetType.ALL_FILES.intValue();
	        public static final int APK_FILES_ONLY = jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.ScanTarget.ScanTargetType.APK_FILES_ONLY.intValue();
        }

        /**
         * Kind, DayOfWeek and Hour follow the same pattern, giving the stored codes for the scan
         * schedule columns.
         */
        public static class ScanSchedule {
	        public static class Kind {
                public static final int NONE = ScheduleScan.ScanScheduleKind.NONE.intValue();
                public static final int EVERY_DAY = ScheduleScan.ScanScheduleKind.EVERY_DAY.intValue();
                public static final int EVERY_WEEK = ScheduleScan.ScanScheduleKind.EVERY_WEEK.intValue();
	        }

	        public static class DayOfWeek {
                public static final int NONE = ScheduleScan.ScanScheduleDayOfWeek.NONE.intValue();
                public static final int SUNDAY = ScheduleScan.ScanScheduleDayOfWeek.SUNDAY.intValue();
                public static final int MONDAY = ScheduleScan.ScanScheduleDayOfWeek.MONDAY.intValue();
                public static final int TUESDAY = ScheduleScan.ScanScheduleDayOfWeek.TUESDAY.intValue();
                public static final int WEDNESDAY = ScheduleScan.ScanScheduleDayOfWeek.WEDNESDAY.intValue();
                public static final int THURSDAY = ScheduleScan.ScanScheduleDayOfWeek.THURSDAY.intValue();
                public static final int FRIDAY = ScheduleScan.ScanScheduleDayOfWeek.FRIDAY.intValue();
                public static final int SATURDAY = ScheduleScan.ScanScheduleDayOfWeek.SATURDAY.intValue();
	        }

	        public static class Hour {
                public static final int NONE = ScheduleScan.ScanScheduleHour.NONE.intValue();
	        }
        }

        public static class UpdateSchedule {
	        public static class Kind {
                /**
                 * Update schedule codes come from a separate enum, so their numbering is
                 * independent of the scan schedule Kind codes even where names like EVERY_DAY
                 * repeat.
                 */
                public static final int NONE = ScheduleUpdate.ScheduleUpdateKind.NONE.intValue();
                public static final int EVERY_MONTH = ScheduleUpdate.ScheduleUpdateKind.EVERY_MONTH.intValue();
                public static final int EVERY_WEEK = ScheduleUpdate.ScheduleUpdateKind.EVERY_WEEK.intValue();
                public static final int EVERY_DAY = ScheduleUpdate.ScheduleUpdateKind.EVERY_DAY.intValue();
	        }
        }
    }

	/**
	 * Package-private so the provider's helper in this package can run these statements; defaults
	 * are concatenated at class load, e.g. antivirus_enabled gets DEFAULT 0 because DISABLE is 0.
	 */
	static class Sqls{
		static final String CREATE_VIRUS_BUSTER_SETTING_TABLE =
			"CREATE TABLE IF NOT EXISTS " + VIRUS_BUSTER_SETTING_TABLE + " ( "
			+ ID + " INTEGER PRIMARY KEY, "
			+ ANTIVIRUS_ENABLED + " INTEGER DEFAULT " + Consts.DISABLE + ", "
			+ SCAN_TARGET + " INTEGER DEFAULT " + Consts.ScanSchedule.DayOfWeek.NONE + ", "
			+ REALTIME_SCAN_ENABLED + " INTEGER DEFAULT " + Consts.DISABLE + ", "
			+ SCAN_SCHEDULE_KIND + " INTEGER DEFAULT " + Consts.ScanSchedule.Kind.NONE + ", "
			+ SCAN_SCHEDULE_DAY_OF_WEEK + " INTEGER DEFAULT " + Consts.ScanSchedule.DayOfWeek.NONE + ", "
			+ SCAN_SCHEDULE_HOUR + " INTEGER DEFAULT " + Consts.ScanSchedule.Hour.NONE + ", "
			+ UPDATE_SCHEDULE_KIND + " INTEGER DEFAULT " + Consts.UpdateSchedule.Kind.NONE + ", "
			+ SCAN_AFTER_UPDATE + " INTEGER DEFAULT " + Consts.DISABLE + ", "
			+ UNINSTALL_PROTECTION_ENABLED + " INTEGER DEFAULT " + Consts.DISABLE + ", "
			+ UNINSTALL_PROTECTION_PASSWORD + " TEXT "
			+ " );";

		/**
		 * IF EXISTS lets the DROP succeed when the table was never created.
		 */
		static final String DROP_VIRUS_BUSTER_SETTING_TABLE =
			"DROP TABLE IF EXISTS " + VIRUS_BUSTER_SETTING_TABLE + " ;" ;

		/**
		 * version_code defaults to 0, so a row inserted without it reads back as 0 rather than
		 * NULL.
		 */
		static final String CREATE_VIRUS_BUSTER_SETUP_SETTING_TABLE =
			"CREATE TABLE IF NOT EXISTS " + VIRUS_BUSTER_SETUP_SETTING_TABLE + " ( "
			+ ID + " INTEGER PRIMARY KEY, "
			+ LICENSED + " INTEGER DEFAULT " + Consts.DISABLE + ", "
			+ LABEL + " TEXT, "
			+ PACKAGE_NAME + " TEXT, "
			+ VERSION_CODE + " INTEGER DEFAULT 0, "
			+ URL + " TEXT "
			+ " );";

		static final String DROP_VIRUS_BUSTER_SETUP_SETTING_TABLE =
			"DROP TABLE IF EXISTS " + VIRUS_BUSTER_SETUP_SETTING_TABLE + " ;" ;
	}

    /**
     * Qualified names such as virus_buster_setting.scan_target keep a column unambiguous when a
     * query names more than one table.
     */
    public static class AntivirusBusterSetting {
		public static final String TABLE_NAME = VIRUS_BUSTER_SETTING_TABLE;

	    public static final String ID = TABLE_NAME + "." + AntivirusSettingColumns.ID;
	    public static final String ANTIVIRUS_ENABLED = TABLE_NAME + "." + AntivirusSettingColumns.ANTIVIRUS_ENABLED;
	    public static final String SCAN_TARGET = TABLE_NAME + "." + AntivirusSettingColumns.SCAN_TARGET;
	    public static final String REALTIME_SCAN_ENABLED = TABLE_NAME + "." + AntivirusSettingColumns.REALTIME_SCAN_ENABLED;
	    public static final String SCAN_SCHEDULE_KIND = TABLE_NAME + "." + AntivirusSettingColumns.SCAN_SCHEDULE_KIND;
	    public static final String SCAN_SCHEDULE_DAY_OF_WEEK = TABLE_NAME + "." + AntivirusSettingColumns.SCAN_SCHEDULE_DAY_OF_WEEK;
	    public static final String SCAN_SCHEDULE_HOUR = TABLE_NAME + "." + AntivirusSettingColumns.SCAN_SCHEDULE_HOUR;
	    public static final String UPDATE_SCHEDULE_KIND = TABLE_NAME + "." + AntivirusSettingColumns.UPDATE_SCHEDULE_KIND;
	    public static final String SCAN_AFTER_UPDATE = TABLE_NAME + "." + AntivirusSettingColumns.SCAN_AFTER_UPDATE;
	    public static final String UNINSTALL_PROTECTION_ENABLED = TABLE_NAME + "." + AntivirusSettingColumns.UNINSTALL_PROTECTION_ENABLED;
	    public static final String UNINSTALL_PROTECTION_PASSWORD = TABLE_NAME + "." + AntivirusSettingColumns.UNINSTALL_PROTECTION_PASSWORD;
    }
}
