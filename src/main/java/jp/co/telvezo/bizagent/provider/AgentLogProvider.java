/*
 * Exposes one SQLite database of device-agent log tables through a content provider, plus static
 * helpers that reach it through ContentResolver. Each table has a URI path, a match code
 * registered in createMatcher, and a table name returned by getUriTables. query, insert, update
 * and delete turn the URI into a table and pass the caller's selection to SQLiteDatabase. Rows
 * carry a state column: getAgentLog and getSettingLog fetch rows in state 0 or 2 dated before now,
 * and updateAgentLogState rewrites their state. The delete and reset helpers either discard rows
 * in the upload state or move them back so they are fetched again. AgentLogHelper creates the
 * tables and applies the schema steps for older database versions.
 */
package jp.co.telvezo.bizagent.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.Iterator;
import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.optimallib.android.database.CursorHelper;

public class AgentLogProvider extends ContentProvider
{
	/**
	 * Resource id of the authority string. getAuthority resolves it on each call, and onCreate
	 * reads the same resource for the matcher, so the URIs built by the static helpers carry the
	 * authority the provider registers.
	 */
	public static final int AUTHORITY_ID = R.string.authority_log;

	/**
	 * Filter on a single row id through a bound parameter; deleteAgentLog passes the id as its
	 * only argument.
	 */
	private static final String ID_MATCH_WHERE =  "_id = ?";
	/**
	 * Filter on one state value. The reset and bulk delete helpers use it, binding a constant from
	 * AgentLogColumns.State as the single argument.
	 */
	public static final String STATE_MATCH_WHERE =  "state = ?";
	/**
	 * Selects rows in state 0 dated before the bound time. getAgentLog binds
	 * System.currentTimeMillis(), so rows dated in the future are left out.
	 */
	private static final String GET_AGENT_LOG_WHERE = "date < ? AND state = 0";
	/**
	 * Uses the same time cut as GET_AGENT_LOG_WHERE, but for setting_log rows in state 2 whose
	 * guid equals the second bound argument.
	 */
	private static final String GET_AGENT_SETTING_LOG_WHERE = "date < ? AND state = 2 AND guid = ?";

	/**
	 * Writable database opened once in onCreate and used by every CRUD method; it stays null if
	 * onCreate returned false.
	 */
	private SQLiteDatabase mDb;
	/**
	 * Maps a URI path to one of the int codes below. It is built in onCreate, so the CRUD methods
	 * need onCreate to have succeeded.
	 */
	private UriMatcher mMatcher;

	/**
	 * Pairs each setting kind with two GUID strings; getLogGuid looks up a constant by the first
	 * string and returns the second. Lookups compare only the setting GUID and walk the constants
	 * in declaration order.
	 */
	public enum SettingLogTypes
	{
		// コード     SettingGuid                                LogGuid
		HOOK_CHANNEL_SETTING               ("{9005678D-4109-4E65-B4E2-9266573D0061}","{45B61F84-4156-4CF9-8D45-2A8EA1FB7FFF}"),
		BLUETOOTH_SETTING                  ("{60192F8B-9580-424B-BFCF-35D821CB9432}","{C31ABCC5-5713-4C5C-BB14-194C7744B873}"),
		SDCARD_SETTING                     ("{BE342363-D6BC-4735-8EEE-D180D48E53F2}","{076C7F45-4E0C-46EF-BD5B-BCF4B988C3C7}"),
		CAMERA_SETTING                     ("{D88E0EA7-C8DF-4B1A-916B-72984B09B502}","{F37E3D0D-B0C9-4E8C-99DF-73FC83B43687}"),
		APPLICATION_FILTERING_SETTING      ("{E88DCE64-CF8C-487C-816B-CF04CD7826B5}","{4D249483-2D3C-4976-89A7-E14B489DDDB1}"),
		BOOKMARKS_SETTING                  ("{269C1664-1DC4-4534-B175-E513F402DAFE}","{E9EA98A6-4675-4664-BC61-EBF87DBBFF8D}"),
		WEB_FILTERING_SETTING              ("{C43F70C1-E547-4000-AFD1-E7C8E0A429E6}","{3570135F-41F2-4702-8B9D-4DDCE262D113}"),
		WIFI_SETTING                       ("{9E05C245-0DF7-4078-A761-C838384EC15B}","{F60BE7BB-F269-49B8-9051-5F04E694FB46}"),
		WIFI_FILTERING_SETTING             ("{05C480F8-9A9F-4C3C-9B2A-A5C48F9CF65C}","{793BF7C6-1847-4E9D-9819-3F3BC818B398}"),
		CONTACTS_SETTING                   ("{BCD4E4A1-0C6F-48E0-B40F-D49BCFF0B354}","{F08ADE23-4E2C-466C-8DFB-31CCA24F3E3C}"),
		LOCAL_LOCK_SETTING                 ("{D014BAFC-8DA3-448E-9B84-8AF942FA5E24}","{7717F673-BFD6-4AFD-B485-F0F45F5A6A70}"),
		ENCRYPTION_SETTING                 ("{B0C7272B-9F84-4346-9D7B-D8D0F2A38D3D}","{4896092B-31EB-4179-9E90-ACFE2066C71E}"),
		CALL_FILTERING_SETTING             ("{5C7AA282-87AE-4D53-B59E-6A62ACD613EB}","{0F84F8ED-00FA-4374-87DD-423A66984428}"),
		LOCATION_INFROMATION_SETTING       ("{3F10013A-B7FB-4E45-95BC-0ABA1CF9926D}","{FC97A03E-2815-40E3-B135-9EA22BF05833}"),
		SECURE_SETTING_SETTING             ("{C3C2721A-09B3-49A7-BA2C-F2E989BA98DE}","{6C94298B-5036-4544-9087-DC604BACAFF6}"),
		LOCAL_LOCK_PASSWORD_RESET_SETTING  ("{658ABD2C-2E96-4099-AFD0-1225504EA65E}","{751AA3A4-DCA5-4185-960C-28749F37F1CB}"),
		SET_PASSWORD_RESET_SETTING         ("{B3F1BE16-D743-4B19-9638-F01DA0333498}","{9A5CFE69-3544-48CA-97F6-992D0C18CCA1}"),
		FILE_DISTRIBUTION_SETTING          ("{FB8D1628-A6D4-4231-9674-C46DF9325F88}","{BB5C2929-E739-4E29-9D00-18AEA72F5F1B}"),
		USB_SETTING                        ("{85B5074F-BAAE-4BFE-974D-4B66C29B4A56}","{01342485-8C8C-444A-9E36-DBD809FA5319}"),
		COMMAND_SETTING                    ("{70B5AE93-D96C-4046-9738-757851CB791F}","{4B118716-CA20-41C9-902F-B7106C86E565}"),
		CA_CERTIFICATE_SETTING             ("{363DAD01-320F-4DC8-B5F1-93DB5A57036B}","{7662747A-E689-4BEE-8432-EF5EE8E94432}"),
		CLIENT_CERTIFICATE_SETTING         ("{ADF4AB35-0D8B-42E4-874C-8F0668DDA228}","{B6D525DE-B96F-49B9-84CD-482CF2693ECA}"),
		SAFEMODE_SETTING                   ("{085D8D5B-7339-438A-B4FF-A4E2172E0AF8}","{5016A4D4-694E-4398-90F1-9B3A770DD0E5}"),
		FILE_DISTRIBUTION_SERVER_SETTING   ("{524D898C-AB92-414F-84EB-7AD0A3B35976}","{99B6EAC7-2A34-4B44-8598-25933AF00731}"),
		APPLICATION_PERMISSION_SETTING     ("{CEC0F5A5-6E28-42A2-B367-96ADC5537DCC}","{FFA6E3D1-FD5A-49A3-9C4D-93DDE9761858}"),
		DEFAULT_RUNTIME_PERMISSION_SETTING ("{D2FA2744-6105-4278-8C61-95950704D611}","{76CF09FD-736B-47B3-AEB3-DF5F98838883}"),
		ANDROID_DO_SECURITY_SETTING        ("{C9F6B387-0C1C-4B8C-B478-19131208B41B}","{1619F46B-03D2-4AA5-81E8-30E6F8561C37}"),
		PACKAGE_ACCESS_BLACK_LIST_SETTING ("{FE0172BF-DAF5-415E-9B6E-ECD46A8C3B28}","{43CFF4D5-081B-467B-B60B-5D9BF14E83A3}"),
		/**
		 * This constant's setting GUID is the same string as the one above. getLogGuid(String)
		 * therefore returns the previous constant's log GUID for it, and this constant's own log
		 * GUID is only reachable through getLogGuid() on the constant.
		 */
		PACKAGE_ACCESS_BLACK_LIST_APPLY_SETTING
		                                   ("{FE0172BF-DAF5-415E-9B6E-ECD46A8C3B28}","{F2ADFD05-A367-41BC-92AA-FB1D2271D33F}"),
		DEVICE_ACTION_LOG_SETTING          ("{CAD37DFA-F7CC-46C1-AB3F-CD29375AB7CF}","{1DA1217B-2DA4-4F17-BAFE-7888F2B9B9DC}"),
		SYSTEM_UPDATE_POLICY_SETTING       ("{BB6F7CA1-EC9B-46C6-A171-0B19B008E5D9}","{B25A5390-EE3D-44F2-BB19-21B3787D7B4D}"),
		CACHE_CLEAR_SETTING                ("{BD834AD4-8802-4C89-8F8F-8288D6A1D5CA}","{F73EADE3-21DF-453C-8EBA-74B670AD8C74}"),
		VPN_ALWAYS_ON_SETTING              ("{F8878641-5140-4593-9EF2-3224CC8E6BDE}","{B50CB517-5B8C-4892-AD8A-BFEEF406DF9B}"),
		GRANT_CERTIFICATE_SETTING          ("{F45A9B9A-B465-4497-AB74-E40BB5B6913D}","{F39C01B4-09C1-45F6-BE34-B5E19E2B7063}"),
		DELEGATION_LOG_SETTING             ("{C9EA2E3B-75B9-4B75-B26C-49B1874394B0}","{25E1A9FF-B86E-4D22-9131-30F2F49C4DF7}"),
		FACTORY_RESET_PROTECTION_SETTING   ("{BDAEAE7B-5F76-45BB-84C1-93035B65E3DA}","{16B7CA84-ADB3-453A-A990-0C34801C50AF}");

		private final String settingGuid;
		private final String logGuid;

		private SettingLogTypes(String settingGuid, String logGuid)
		{
			this.settingGuid = settingGuid;
			this.logGuid = logGuid;
		}

		public String getSettingGuid()
		{
			return this.settingGuid;
		}

		public String getLogGuid()
		{
			return this.logGuid;
		}

		/**
		 * Scans values() in declaration order and returns the log GUID of the first constant whose
		 * setting GUID equals the argument. A null or unknown argument matches nothing, since
		 * equals(null) is false, so the method returns null.
		 */
		public static final String getLogGuid(String settingGuid)
		{
			SettingLogTypes[] array = values();
			for (SettingLogTypes types : array)
			{
				if (types.settingGuid.equals(settingGuid))
				{
					return types.getLogGuid();
				}
			}
			return null;
		}
	};

	/**
	 * Match codes for the URI paths, each distinct, from 1 to 29. A new table needs a code here,
	 * an addURI in createMatcher, cases in getType, insert, update, delete, getUriTables and
	 * getUriWhere, and a URI helper. If bulk reset and delete should reach it, it also needs an
	 * entry in getAgentLogUris.
	 */
	private static final int LOCAL_LOCK_LOG = 1;
	private static final int DEVICE_LOCK_LOG = 2;
	private static final int APPLICATION_FILTERING_LOG = 3;
	private static final int WIPE_LOG = 4;
	private static final int SMART_BACKUP_LOG = 5;
	private static final int SETTING_LOG = 6;
	private static final int SETTING_LOG_REASON = 7;
	private static final int SETTING_LOG_COUNT = 8;
	private static final int WEB_BROWSING_HISTORY_LOG = 9;
	private static final int CALL_FILTERIMG_LOG = 10;
	private static final int LOCATION_INFORMATION_LOG = 11;
	private static final int GET_MENU_LISTS_LOG = 12;
	private static final int LOCAL_LOCK_PASSWORD_RESET_LOG = 13;
	private static final int FILE_DISTRIBUTION_POLICY_LOG = 14;
	private static final int COMMAND_LOG = 15;
	private static final int ZONE_MANAGEMENT_LOG = 16;
	private static final int EMM_DEVICE_EVENT_LOG = 17;
	private static final int SET_PASSWORD_RESET_TOKEN_LOG = 18;
	private static final int PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG = 19;
	private static final int PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG = 20;
	private static final int TRANSFER_OWNERSHIP_EVENT_LOG = 21;
	private static final int SWITCHING_EVENT_LOG = 22;
	private static final int PACKAGE_VPN_NOT_FOUND_LOG = 23;
	private static final int CACHE_CLEAR_EVENT_LOG = 24;
	private static final int GRANT_CERTIFICATE_LOG = 25;
	private static final int GRANT_CERTIFICATE_SETTING_LOG = 26;
	private static final int NAME_CERT_REMOVE_LOG = 27;
	private static final int FACTORY_RESET_PROTECTION_LOG = 28;
	private static final int DELEGATED_SCOPE_LOG = 29;

	public static final Uri LOCAL_LOCK_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "local_lock_log");
	}

	public static final Uri DEVICE_LOCK_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "device_lock_log");
	}

	public static final Uri APPLICATION_FILTERING_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "application_filtering_log");
	}

	public static final Uri WIPE_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "wipe_log");
	}

	public static final Uri SMART_BACKUP_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "smart_backup_log");
	}

	public static final Uri WEB_BROWSING_HISTORY_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "web_browsing_history_log");
	}

	/**
	 * URI of setting_log. It and the reason and count URIs are handled apart from the agent logs,
	 * by deleteAllSettingLog and resetSettingLogState.
	 */
	public static final Uri SETTING_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "setting_log");
	}

	public static final Uri SETTING_LOG_REASON_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "setting_log_reason");
	}

	public static final Uri SETTING_LOG_COUNT_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "setting_log_count");
	}

	public static final Uri CALL_FILTERIMG_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "call_filtering_log");
	}

	public static final Uri LOCATION_INFORMATION_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "location_information_log");
	}

	public static final Uri GET_MENU_LISTS_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "get_menu_lists_log");
	}

	public static final Uri LOCAL_LOCK_PASSWORD_RESET_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "local_lock_password_reset_log");
	}

	public static final Uri SET_PASSWORD_RESET_TOKEN_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "set_password_reset_token_log");
	}

	public static final Uri FILE_DISTRIBUTION_POLICY_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "file_distribution_policy_log");
	}

	public static final Uri COMMAND_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "command_log");
	}

	/**
	 * This path keeps the _table suffix, matching both createMatcher and the table name in
	 * getUriTables.
	 */
	public static final Uri ZONE_MANAGEMENT_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "zone_management_log_table");
	}

	public static final Uri EMM_DEVICE_EVENT_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "emm_device_event_log");
	}

	public static final Uri PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "package_access_black_list_setting_log");
	}

	public static final Uri PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "package_access_black_list_apply_log");
	}

	public static final Uri TRANSFER_OWNERSHIP_EVENT_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "transfer_ownership_event_log");
	}

	public static final Uri SWITCHING_EVENT_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "switching_event_log");
	}

	/**
	 * This path is listed in createMatcher and in the CRUD switches but not in getAgentLogUris, so
	 * no bulk reset or bulk delete reaches it.
	 */
	public static final Uri PACKAGE_VPN_NOT_FOUND_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "package_vpn_not_found");
	}

	public static final Uri CACHE_CLEAR_EVENT_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "cache_clear_log");
	}

	public static final Uri GRANT_CERTIFICATE_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "grant_certificate");
	}

	public static final Uri GRANT_CERTIFICATE_SETTING_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "grant_certificate_setting_log");
	}

	public static final Uri NAME_CERT_REMOVE_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "name_cert_remove");
	}

	public static final Uri FACTORY_RESET_PROTECTION_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "factory_reset_protection_log");
	}

	public static final Uri DELEGATED_SCOPES_LOG_URI(Context context)
	{
		return Uri.withAppendedPath(getContentUri(context), "delegated_scopes_log");
	}

	/**
	 * Builds a fresh array of the 25 table URIs that resetAgentLogState and deleteAllAgentLog loop
	 * over. setting_log, setting_log_reason, setting_log_count and package_vpn_not_found are left
	 * out; the setting-log helpers handle the first three.
	 */
	private static final Uri[] getAgentLogUris(Context context)
	{
		Uri[] uris = new Uri[] { LOCAL_LOCK_LOG_URI(context),
				DEVICE_LOCK_LOG_URI(context),
				APPLICATION_FILTERING_LOG_URI(context),
				WIPE_LOG_URI(context), SMART_BACKUP_LOG_URI(context),
				WEB_BROWSING_HISTORY_LOG_URI(context),
				CALL_FILTERIMG_LOG_URI(context),
				LOCATION_INFORMATION_LOG_URI(context),
				GET_MENU_LISTS_LOG_URI(context),
				LOCAL_LOCK_PASSWORD_RESET_LOG_URI(context),
				FILE_DISTRIBUTION_POLICY_LOG_URI(context),
				COMMAND_LOG_URI(context),
				ZONE_MANAGEMENT_LOG_URI(context),
				EMM_DEVICE_EVENT_LOG_URI(context),
				SET_PASSWORD_RESET_TOKEN_LOG_URI(context),
				PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG_URI(context),
				PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG_URI(context),
				TRANSFER_OWNERSHIP_EVENT_LOG_URI(context),
				SWITCHING_EVENT_LOG_URI(context),
				CACHE_CLEAR_EVENT_LOG_URI(context),
				GRANT_CERTIFICATE_LOG_URI(context),
				GRANT_CERTIFICATE_SETTING_LOG_URI(context),
				NAME_CERT_REMOVE_LOG_URI(context),
				FACTORY_RESET_PROTECTION_LOG_URI(context),
				DELEGATED_SCOPES_LOG_URI(context)};
		return uris;
	}

	/**
	 * Returns false when no Context is available, leaving mMatcher and mDb unset. Otherwise it
	 * builds the matcher from the authority resource and opens the writable database through
	 * AgentLogHelper.
	 */
	@Override
	public boolean onCreate()
	{
		Context context = getContext();
		if (context == null)
		{
			return false;
		}

		mMatcher = createMatcher(context.getString(R.string.authority_log));

		AgentLogHelper helper = new AgentLogHelper(context);
		// The database is opened once and reused by every later call; no method here closes it.
		mDb = helper.getWritableDatabase();

		return true;
	}

	/**
	 * Paths are registered without an id segment. A URI with an appended id, such as the
	 * .../wipe_log/5 that insert returns, gets NO_MATCH from this matcher.
	 */
	private UriMatcher createMatcher(String authority)
	{
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, "local_lock_log", LOCAL_LOCK_LOG);
		matcher.addURI(authority, "device_lock_log", DEVICE_LOCK_LOG);
		matcher.addURI(authority, "application_filtering_log",
				APPLICATION_FILTERING_LOG);
		matcher.addURI(authority, "wipe_log", WIPE_LOG);
		matcher.addURI(authority, "smart_backup_log", SMART_BACKUP_LOG);
		matcher.addURI(authority, "setting_log", SETTING_LOG);
		matcher.addURI(authority, "setting_log_reason", SETTING_LOG_REASON);
		matcher.addURI(authority, "setting_log_count", SETTING_LOG_COUNT);
		matcher.addURI(authority, "web_browsing_history_log",
				WEB_BROWSING_HISTORY_LOG);
		matcher.addURI(authority, "call_filtering_log", CALL_FILTERIMG_LOG);
		matcher.addURI(authority, "location_information_log",
				LOCATION_INFORMATION_LOG);
		matcher.addURI(authority, "get_menu_lists_log",
				GET_MENU_LISTS_LOG);
		matcher.addURI(authority, "local_lock_password_reset_log",
				LOCAL_LOCK_PASSWORD_RESET_LOG);
		matcher.addURI(authority, "set_password_reset_token_log",
				SET_PASSWORD_RESET_TOKEN_LOG);
		matcher.addURI(authority, "file_distribution_policy_log",
				FILE_DISTRIBUTION_POLICY_LOG);
		matcher.addURI(authority, "command_log", COMMAND_LOG);
		matcher.addURI(authority, "zone_management_log_table", ZONE_MANAGEMENT_LOG);
		matcher.addURI(authority, "emm_device_event_log", EMM_DEVICE_EVENT_LOG);
		matcher.addURI(authority, "package_access_black_list_setting_log", PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG);
		matcher.addURI(authority, "package_access_black_list_apply_log", PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG);
		matcher.addURI(authority, "transfer_ownership_event_log", TRANSFER_OWNERSHIP_EVENT_LOG);
		matcher.addURI(authority, "switching_event_log", SWITCHING_EVENT_LOG);
		matcher.addURI(authority, "package_vpn_not_found", PACKAGE_VPN_NOT_FOUND_LOG);
		matcher.addURI(authority, "cache_clear_log", CACHE_CLEAR_EVENT_LOG);
		matcher.addURI(authority, "grant_certificate", GRANT_CERTIFICATE_LOG);
		matcher.addURI(authority, "grant_certificate_setting_log", GRANT_CERTIFICATE_SETTING_LOG);
		matcher.addURI(authority, "name_cert_remove", NAME_CERT_REMOVE_LOG);
		matcher.addURI(authority, "factory_reset_protection_log", FACTORY_RESET_PROTECTION_LOG);
		matcher.addURI(authority, "delegated_scopes_log", DELEGATED_SCOPE_LOG);

		return matcher;
	}

	/**
	 * Returns a directory MIME type for each known code and null for anything else. No item types
	 * exist, because no registered path takes an id.
	 */
	@Override
	public String getType(Uri uri)
	{
		switch (mMatcher.match(uri))
		{
			case LOCAL_LOCK_LOG:
				return "vnd.android.cursor.dir/bizagent.log.locallock";
			case DEVICE_LOCK_LOG:
				return "vnd.android.cursor.dir/bizagent.log.devicelock";
			case APPLICATION_FILTERING_LOG:
				return "vnd.android.cursor.dir/bizagent.log.applicationfiltering";
			case WIPE_LOG:
				return "vnd.android.cursor.dir/bizagent.log.wipe";
			case SMART_BACKUP_LOG:
				return "vnd.android.cursor.dir/bizagent.log.smartbackup";
			case SETTING_LOG:
				return "vnd.android.cursor.dir/bizagent.log.setting";
			case SETTING_LOG_REASON:
				return "vnd.android.cursor.dir/bizagent.log.setting.reason";
			case SETTING_LOG_COUNT:
				return "vnd.android.cursor.dir/bizagent.log.setting.count";
			case WEB_BROWSING_HISTORY_LOG:
				return "vnd.android.cursor.dir/bizagent.log.webhistory";
			case CALL_FILTERIMG_LOG:
				return "vnd.android.cursor.dir/bizagent.log.callfiltering";
			case LOCATION_INFORMATION_LOG:
				return "vnd.android.cursor.dir/bizagent.log.locationinformation";
			case GET_MENU_LISTS_LOG:
				return "vnd.android.cursor.dir/bizagent.log.securesetting";
			case LOCAL_LOCK_PASSWORD_RESET_LOG:
				return "vnd.android.cursor.dir/bizagent.log.locallock_password_reset";
			case FILE_DISTRIBUTION_POLICY_LOG:
				return "vnd.android.cursor.dir/bizagent.log.file_distribution_policy";
			case COMMAND_LOG:
				return "vnd.android.cursor.dir/bizagent.log.command";
			case ZONE_MANAGEMENT_LOG:
				return "vnd.android.cursor.dir/bizagent.log.zonemanagement";
			case EMM_DEVICE_EVENT_LOG:
				return "vnd.android.cursor.dir/bizagent.log.emm_device_event";
			case SET_PASSWORD_RESET_TOKEN_LOG:
				return "vnd.android.cursor.dir/bizagent.log.set_password_reset_token";
			case PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG:
				return "vnd.android.cursor.dir/bizagent.log.package_access_black_list_setting_log";
			case PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG:
				return "vnd.android.cursor.dir/bizagent.log.package_access_black_list_apply_log";
			case TRANSFER_OWNERSHIP_EVENT_LOG:
				return "vnd.android.cursor.dir/bizagent.log.transfer_ownership_event_log";
			case SWITCHING_EVENT_LOG:
				return "vnd.android.cursor.dir/bizagent.log.switching_event_log";
			case PACKAGE_VPN_NOT_FOUND_LOG:
				return "vnd.android.cursor.dir/bizagent.log.package_vpn_not_found";
			case CACHE_CLEAR_EVENT_LOG:
				return "vnd.android.cursor.dir/bizagent.log.cache_clear";
			case GRANT_CERTIFICATE_LOG:
				return "vnd.android.cursor.dir/bizagent.log.grant_certificate_log";
			case GRANT_CERTIFICATE_SETTING_LOG:
				return "vnd.android.cursor.dir/bizagent.log.grant_certificate_setting_log";
			case NAME_CERT_REMOVE_LOG:
				return "vnd.android.cursor.dir/bizagent.name_cert_remove";
			case FACTORY_RESET_PROTECTION_LOG:
				return "vnd.android.cursor.dir/bizagent.log.factory_reset_protection";
			case DELEGATED_SCOPE_LOG:
				return "vnd.android.cursor.dir/bizagent.log.delegated_scopes_management";

			default:
				return null;
		}
	}

	/**
	 * Unlike insert, update and delete, this method does not check the code first. getUriTables
	 * throws IllegalArgumentException for an unknown URI, which is caught here, so the result is
	 * null. An SQLiteException, such as one from a bad column in the selection, also yields null.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String orderBy)
	{
		Cursor c = null;

		try
		{
			String tables = getUriTables(uri);
			selection = getUriWhere(uri, selection);
			// groupBy, having and limit are null, and orderBy is passed straight through. Any
			// limit therefore arrives inside orderBy: "date asc limit 50" becomes ORDER BY date
			// asc limit 50.
			c = mDb.query(tables, projection, selection, selectionArgs,
					null, null, orderBy, null);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}

		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues)
	{
		// Every registered code is accepted; the switch only turns an unknown URI into null before
		// any database work.
		switch (mMatcher.match(uri))
		{
			case LOCAL_LOCK_LOG:
			case DEVICE_LOCK_LOG:
			case APPLICATION_FILTERING_LOG:
			case WIPE_LOG:
			case SMART_BACKUP_LOG:
			case SETTING_LOG:
			case SETTING_LOG_REASON:
			case SETTING_LOG_COUNT:
			case WEB_BROWSING_HISTORY_LOG:
			case CALL_FILTERIMG_LOG:
			case LOCATION_INFORMATION_LOG:
			case GET_MENU_LISTS_LOG:
			case LOCAL_LOCK_PASSWORD_RESET_LOG:
			case SET_PASSWORD_RESET_TOKEN_LOG:
			case FILE_DISTRIBUTION_POLICY_LOG:
			case COMMAND_LOG:
			case ZONE_MANAGEMENT_LOG:
			case EMM_DEVICE_EVENT_LOG:
			case PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG:
			case PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG:
			case TRANSFER_OWNERSHIP_EVENT_LOG:
			case SWITCHING_EVENT_LOG:
			case PACKAGE_VPN_NOT_FOUND_LOG:
			case CACHE_CLEAR_EVENT_LOG:
			case GRANT_CERTIFICATE_LOG:
			case GRANT_CERTIFICATE_SETTING_LOG:
			case NAME_CERT_REMOVE_LOG:
			case FACTORY_RESET_PROTECTION_LOG:
			case DELEGATED_SCOPE_LOG:
				break;
			default:
				return null;
		}

		Uri result = null;
		try
		{
			String tables = getUriTables(uri);
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, so only a real row
			// id produces a result; id 5 on .../wipe_log yields .../wipe_log/5. Tables with no
			// declared _id, such as grant_certificate, still return SQLite's rowid here.
			long id = mDb.insert(tables, null, initialValues);
			if (id != -1)
			{
				result = Uri.withAppendedPath(uri, String.valueOf(id));
			}
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs)
	{
		// Unknown URIs return 0 rows before any database work, matching the guard in insert.
		switch (mMatcher.match(uri))
		{
			case LOCAL_LOCK_LOG:
			case DEVICE_LOCK_LOG:
			case APPLICATION_FILTERING_LOG:
			case WIPE_LOG:
			case SMART_BACKUP_LOG:
			case SETTING_LOG:
			case SETTING_LOG_REASON:
			case SETTING_LOG_COUNT:
			case WEB_BROWSING_HISTORY_LOG:
			case CALL_FILTERIMG_LOG:
			case LOCATION_INFORMATION_LOG:
			case GET_MENU_LISTS_LOG:
			case LOCAL_LOCK_PASSWORD_RESET_LOG:
			case SET_PASSWORD_RESET_TOKEN_LOG:
			case FILE_DISTRIBUTION_POLICY_LOG:
			case COMMAND_LOG:
			case ZONE_MANAGEMENT_LOG:
			case EMM_DEVICE_EVENT_LOG:
			case PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG:
			case PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG:
			case TRANSFER_OWNERSHIP_EVENT_LOG:
			case SWITCHING_EVENT_LOG:
			case PACKAGE_VPN_NOT_FOUND_LOG:
			case CACHE_CLEAR_EVENT_LOG:
			case GRANT_CERTIFICATE_LOG:
			case GRANT_CERTIFICATE_SETTING_LOG:
			case NAME_CERT_REMOVE_LOG:
			case FACTORY_RESET_PROTECTION_LOG:
			case DELEGATED_SCOPE_LOG:
				break;
			default:
				return 0;
		}

		int num = 0;
		try
		{
			String tables = getUriTables(uri);
			where = getUriWhere(uri, where);
			// Returns the number of rows changed; a failing statement is caught below and reported
			// as 0.
			num = mDb.update(tables, values, where, selectionArgs);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}

		return num;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs)
	{
		// Same guard as in update: an unknown URI deletes nothing and returns 0.
		switch (mMatcher.match(uri))
		{
			case LOCAL_LOCK_LOG:
			case DEVICE_LOCK_LOG:
			case APPLICATION_FILTERING_LOG:
			case WIPE_LOG:
			case SMART_BACKUP_LOG:
			case SETTING_LOG:
			case SETTING_LOG_REASON:
			case SETTING_LOG_COUNT:
			case WEB_BROWSING_HISTORY_LOG:
			case CALL_FILTERIMG_LOG:
			case LOCATION_INFORMATION_LOG:
			case GET_MENU_LISTS_LOG:
			case LOCAL_LOCK_PASSWORD_RESET_LOG:
			case SET_PASSWORD_RESET_TOKEN_LOG:
			case FILE_DISTRIBUTION_POLICY_LOG:
			case COMMAND_LOG:
			case ZONE_MANAGEMENT_LOG:
			case EMM_DEVICE_EVENT_LOG:
			case PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG:
			case PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG:
			case TRANSFER_OWNERSHIP_EVENT_LOG:
			case SWITCHING_EVENT_LOG:
			case PACKAGE_VPN_NOT_FOUND_LOG:
			case CACHE_CLEAR_EVENT_LOG:
			case GRANT_CERTIFICATE_LOG:
			case GRANT_CERTIFICATE_SETTING_LOG:
			case NAME_CERT_REMOVE_LOG:
			case FACTORY_RESET_PROTECTION_LOG:
			case DELEGATED_SCOPE_LOG:
				break;
			default:
				return 0;
		}

		int num = 0;
		try
		{
			String tables = getUriTables(uri);
			where = getUriWhere(uri, where);
			// A null where deletes every row of the table, which deleteTargetUriAllAgentLog and
			// deleteAllData rely on.
			num = mDb.delete(tables, where, selectionArgs);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}

		return num;
	}

	/**
	 * A null context, URI or values returns null without calling the provider. Otherwise the
	 * provider's insert result is returned: the new row URI, or null.
	 */
	public static Uri insertAgentLog(Context context, Uri uri, ContentValues cv)
	{
		if ((context == null) || (uri == null) || (cv == null))
		{
			return null;
		}

		ContentResolver resolver = context.getContentResolver();
		if (resolver == null)
		{
			return null;
		}

		return resolver.insert(uri, cv);
	}

	/**
	 * Fetches rows in state 0 dated before now, oldest first. A positive limit is appended to the
	 * sort text, so limit 50 gives "date asc limit 50"; zero or a negative limit returns every
	 * matching row. The limit is a long turned into digits, so only a number reaches the SQL.
	 */
	public static Cursor getAgentLog(Context context, Uri uri, String[] projection, long limit)
	{
		if ((context == null) || (uri == null))
		{
			return null;
		}

		StringBuffer sortOrder = new StringBuffer();
		sortOrder.append("date");
		sortOrder.append(" asc");
		if (0 < limit)
		{
			sortOrder.append(" limit " + limit);
		}

		ContentResolver resolver = context.getContentResolver();
		String selection = GET_AGENT_LOG_WHERE;
		// The cut-off is taken at call time, so a row stored with a later date is picked up by a
		// later call.
		String[] selectionArgs = {
				String.valueOf(System.currentTimeMillis()) };
		return resolver.query(uri, projection,
				selection, selectionArgs, sortOrder.toString());
	}

	/**
	 * Uses the same ordering and limit handling as getAgentLog, but selects state 2 and the given
	 * guid. guid is bound as the second argument, so it is compared as a value, not spliced into
	 * the SQL.
	 */
	public static Cursor getSettingLog(Context context, Uri uri, String[] projection, long limit, String guid)
	{
		if ((context == null) || (uri == null))
		{
			return null;
		}

		StringBuffer sortOrder = new StringBuffer();
		sortOrder.append("date");
		sortOrder.append(" asc");
		if (0 < limit)
		{
			sortOrder.append(" limit " + limit);
		}

		ContentResolver resolver = context.getContentResolver();
		String selection = GET_AGENT_SETTING_LOG_WHERE;
		String[] selectionArgs = {
				String.valueOf(System.currentTimeMillis()), guid };
		return resolver.query(uri, projection,
				selection, selectionArgs, sortOrder.toString());
	}

	/**
	 * idsWhere is placed verbatim between the parentheses and nothing is bound; "3, 7" gives the
	 * where "_id IN  (3, 7 ) ". Only context, uri and idsWhere are checked here.
	 */
	public static int updateAgentLog(Context context, Uri uri, String idsWhere, ContentValues cv)
	{
		if ((context == null) || (uri == null) || (idsWhere == null))
		{
			return 0;
		}

		StringBuffer where = new StringBuffer()
				.append("_id").append(" IN ")
				.append(" (").append(idsWhere).append(" ) ");

		ContentResolver resolver = context.getContentResolver();
		return resolver.update(uri, cv, where.toString(), null);
	}

	/**
	 * Passing a null where and null arguments empties the table behind uri and returns the number
	 * of rows removed.
	 */
	public static int deleteTargetUriAllAgentLog(Context context, Uri uri)
	{
		if (context == null || uri == null)
		{
			return 0;
		}

		ContentResolver resolver = context.getContentResolver();
		return resolver.delete(uri, null, null);
	}

	/**
	 * Sets state on every listed id. The ids are joined with ", " straight into the where text
	 * rather than bound, so ["3", "7"] gives "_id IN  (3, 7 ) ". A null or empty list returns 0
	 * without a call, so no empty IN list is ever sent.
	 */
	public static int updateAgentLogState(Context context, Uri uri,
			List<String> ids, int state)
	{
		if ((context == null) || (uri == null)
				|| (ids == null) || (ids.isEmpty()))
		{
			return 0;
		}

		StringBuffer where = new StringBuffer();
		where.append("_id");
		where.append(" IN ");
		where.append(" (");
		Iterator<String> iterator = ids.iterator();
		while (iterator.hasNext())
		{
			where.append(iterator.next());
			// The separator is written only when another id follows, so the list never ends in a
			// comma.
			if (iterator.hasNext())
			{
				where.append(", ");
			}
		}
		where.append(" ) ");

		ContentValues cv = new ContentValues();
		cv.put("state", state);

		ContentResolver resolver = context.getContentResolver();
		return resolver.update(uri, cv, where.toString(), null);
	}

	/**
	 * Removes the rows in the upload state from one table and returns how many were deleted.
	 */
	public static int deleteUploadAgentLog(Context context, Uri uri)
	{
		if (context == null || uri == null)
		{
			return 0;
		}

		ContentResolver resolver = context.getContentResolver();
		String where = STATE_MATCH_WHERE;
		String[] selectionArgs = { String.valueOf(AgentLogColumns.State.STATE_UPLOAD) };
		return resolver.delete(uri, where, selectionArgs);
	}

	/**
	 * Deletes at most one row, matching _id against idWhere passed as a bound argument.
	 */
	public static int deleteAgentLog(Context context, Uri uri, String idWhere)
	{
		if (context == null || uri == null || idWhere == null)
		{
			return 0;
		}

		ContentResolver resolver = context.getContentResolver();
		String where = ID_MATCH_WHERE;
		String[] selectionArgs = { idWhere };
		return resolver.delete(uri, where, selectionArgs);
	}

	/**
	 * Housekeeping pass. It first deletes setting logs still in STATE_NONE, together with reason
	 * and count rows left without a parent. It then calls resetUploadState to return rows stuck in
	 * the upload state to the states the fetch methods select. Agent-log tables are only reset
	 * here, never deleted.
	 */
	public static void checkCondition(Context context)
	{
		if (context == null)
		{
			return;
		}

		ContentResolver resolver = context.getContentResolver();
		if (resolver == null)
		{
			return;
		}

		// Only the setting tables are pruned here: the filter binds STATE_NONE, and the orphan
		// sweep follows inside deleteAllSettingLog.
		deleteAllSettingLog(context, resolver, STATE_MATCH_WHERE, new String[] { String.valueOf(AgentLogColumns.State.STATE_NONE) });

		resetUploadState(context);
	}

	/**
	 * Runs both resets. Each touches only rows whose state equals STATE_UPLOAD, so rows in other
	 * states keep their values.
	 */
	public static void resetUploadState(Context context)
	{
		if (context == null)
		{
			return;
		}

		ContentResolver resolver = context.getContentResolver();
		if (resolver == null)
		{
			return;
		}

		resetAgentLogState(context, resolver);
		resetSettingLogState(context, resolver);
	}

	/**
	 * Issues one update per agent table, setting state back to STATE_NONE where it was
	 * STATE_UPLOAD. A table whose update fails in the provider counts as 0, and the loop moves on
	 * to the next URI.
	 */
	private static void resetAgentLogState(Context context, ContentResolver resolver)
	{
		String where = STATE_MATCH_WHERE;
		String[] selectionArgs = { String.valueOf(AgentLogColumns.State.STATE_UPLOAD) };
		ContentValues contentValues = new ContentValues();
		contentValues.put("state", AgentLogColumns.State.STATE_NONE);
		Uri[] uris = getAgentLogUris(context);
		for (Uri uri : uris)
		{
			resolver.update(uri, contentValues, where, selectionArgs);
		}
	}

	/**
	 * setting_log is the only setting table with a state column; reason and count rows have none
	 * and follow their parent row.
	 */
	private static void resetSettingLogState(Context context, ContentResolver resolver)
	{
		String where = STATE_MATCH_WHERE;
		String[] selectionArgs = { String.valueOf(AgentLogColumns.State.STATE_UPLOAD) };
		ContentValues contentValues = new ContentValues();
		// Setting logs go back to STATE_CREATED, not STATE_NONE, because getSettingLog only selects
		// state 2. Agent logs go back to STATE_NONE because getAgentLog only selects state 0.
		contentValues.put("state", AgentLogColumns.State.STATE_CREATED);
		// Targets setting_log only. That URI is not in getAgentLogUris, so resetAgentLogState
		// never reaches this table.
		resolver.update(SETTING_LOG_URI(context), contentValues, where, selectionArgs);
	}

	/**
	 * Deletes upload-state rows from every agent table, then from setting_log, after which
	 * orphaned reason and count rows are removed too. context must be non-null, since it is used
	 * without a check.
	 */
	public static void deleteAllUploadLog(Context context)
	{
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null)
		{
			return;
		}

		String[] selectionArgs = { String.valueOf(AgentLogColumns.State.STATE_UPLOAD) };
		deleteAllAgentLog(context, resolver, STATE_MATCH_WHERE, selectionArgs);
		deleteAllSettingLog(context, resolver, STATE_MATCH_WHERE, selectionArgs);
	}

	/**
	 * Empties every table in getAgentLogUris plus the three setting tables; the null where selects
	 * the unconditional branch of deleteAllSettingLog. package_vpn_not_found is in neither set and
	 * keeps its rows. context must be non-null.
	 */
	public static void deleteAllData(Context context)
	{
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null)
		{
			return;
		}

		deleteAllAgentLog(context, resolver, null, null);
		deleteAllSettingLog(context, resolver, null, null);
	}

	/**
	 * Applies one delete per agent table with the same filter; with a null where and null
	 * arguments, every row goes.
	 */
	private static void deleteAllAgentLog(Context context, ContentResolver resolver, String where, String[] selectionArgs)
	{
		Uri[] uris = getAgentLogUris(context);
		for (Uri uri : uris)
		{
			resolver.delete(uri, where, selectionArgs);
		}
	}

	/**
	 * With a filter, deletes the matching setting_log rows, reads the surviving _id values, and
	 * deletes setting_log_reason and setting_log_count rows whose parent_id is not among them.
	 * Without a filter, all three tables are emptied directly, since no parent survives.
	 */
	private static void deleteAllSettingLog(Context context, ContentResolver resolver, String where, String[] selectionArgs)
	{
		if (where != null)
		{
			// The parent delete comes before the id query, so the surviving ids exclude the rows
			// just removed and their children count as orphans.
			resolver.delete(SETTING_LOG_URI(context), where, selectionArgs);

			List<String> ids = null;

			Cursor cursor = null;
			try
			{
				// Reads every remaining _id with no filter, so orphans left by earlier runs are
				// swept as well as the ones just created.
				cursor = resolver.query(SETTING_LOG_URI(context), new String[] { "_id" }, null, null, null);
				if (cursor != null)
				{
					ids = CursorHelper.getStringListByPositionMoving(cursor, "_id");
				}
			}
			finally
			{
				// Closing in finally releases the cursor even if CursorHelper throws.
				if (cursor != null)
				{
					cursor.close();
				}
			}

			// 親の設定ログが残っていない理由・件数ログを削除する
			if (ids == null || ids.isEmpty())
			{
				// Reached when no parents are left, or when the query gave no cursor: every reason
				// and count row is removed without an IN list. This also keeps createInString from
				// being called with 0, where it returns null.
				resolver.delete(SETTING_LOG_REASON_URI(context), null, null);
				resolver.delete(SETTING_LOG_COUNT_URI(context), null, null);
			}
			else
			{
				where = "parent_id" + " NOT IN " + createInString(ids.size());
				// With surviving ids 4 and 9, the where is "parent_id NOT IN  ( ?, ? ) " and the
				// arguments are {"4", "9"}, one placeholder per id.
				selectionArgs = ids.toArray(new String[ids.size()]);
				resolver.delete(SETTING_LOG_REASON_URI(context), where, selectionArgs);
				resolver.delete(SETTING_LOG_COUNT_URI(context), where, selectionArgs);
			}
		}
		else
		{
			// With a null where, setting_log and both child tables are cleared unconditionally.
			resolver.delete(SETTING_LOG_URI(context), null, null);
			resolver.delete(SETTING_LOG_REASON_URI(context), null, null);
			resolver.delete(SETTING_LOG_COUNT_URI(context), null, null);
		}
	}

	/**
	 * Builds a placeholder list for size bound arguments: size 3 gives " ( ?, ?, ? ) ". A size of
	 * 0 or less returns null; the only caller passes the size of a non-empty list.
	 */
	private static final String createInString(int size)
	{
		if (size <= 0)
		{
			return null;
		}

		StringBuffer in = new StringBuffer(" ( ");
		in.append("?");
		// The first placeholder is written before the loop, so the loop adds size - 1 more, each
		// with its leading comma.
		size--;
		for (int i = 0; i < size; i++)
		{
			in.append(", ?");
		}

		return in.append(" ) ").toString();
	}

	/**
	 * Maps a match code to its table name; each path here equals its table name. An unknown URI
	 * throws IllegalArgumentException, which the CRUD methods catch and turn into null or 0.
	 */
	private String getUriTables(Uri uri)
	{
		switch (mMatcher.match(uri))
		{
			case LOCAL_LOCK_LOG:
				return "local_lock_log";
			case DEVICE_LOCK_LOG:
				return "device_lock_log";
			case APPLICATION_FILTERING_LOG:
				return "application_filtering_log";
			case WIPE_LOG:
				return "wipe_log";
			case SMART_BACKUP_LOG:
				return "smart_backup_log";
			case SETTING_LOG:
				return "setting_log";
			case SETTING_LOG_REASON:
				return "setting_log_reason";
			case SETTING_LOG_COUNT:
				return "setting_log_count";
			case WEB_BROWSING_HISTORY_LOG:
				return "web_browsing_history_log";
			case CALL_FILTERIMG_LOG:
				return "call_filtering_log";
			case LOCATION_INFORMATION_LOG:
				return "location_information_log";
			case GET_MENU_LISTS_LOG:
				return "get_menu_lists_log";
			case LOCAL_LOCK_PASSWORD_RESET_LOG:
				return "local_lock_password_reset_log";
			case SET_PASSWORD_RESET_TOKEN_LOG:
				return "set_password_reset_token_log";
			case FILE_DISTRIBUTION_POLICY_LOG:
				return "file_distribution_policy_log";
			case COMMAND_LOG:
				return "command_log";
			case ZONE_MANAGEMENT_LOG:
				return "zone_management_log_table";
			case EMM_DEVICE_EVENT_LOG:
				return "emm_device_event_log";
			case PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG:
				return "package_access_black_list_setting_log";
			case PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG:
				return "package_access_black_list_apply_log";
			case TRANSFER_OWNERSHIP_EVENT_LOG:
				return "transfer_ownership_event_log";
			case SWITCHING_EVENT_LOG:
				return "switching_event_log";
			case PACKAGE_VPN_NOT_FOUND_LOG:
				return "package_vpn_not_found";
			case CACHE_CLEAR_EVENT_LOG:
				return "cache_clear_log";
			case GRANT_CERTIFICATE_LOG:
				return "grant_certificate";
			case GRANT_CERTIFICATE_SETTING_LOG:
				return "grant_certificate_setting_log";
			case NAME_CERT_REMOVE_LOG:
				return "name_cert_remove";
			case FACTORY_RESET_PROTECTION_LOG:
				return "factory_reset_protection_log";
			case DELEGATED_SCOPE_LOG:
				return "delegated_scopes_log";

			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns the caller's selection unchanged for every known code and throws for unknown ones.
	 * It adds no filter of its own and acts as a second check that the URI is registered.
	 */
	private String getUriWhere(Uri uri, String where)
	{
		switch (mMatcher.match(uri))
		{
			case LOCAL_LOCK_LOG:
			case DEVICE_LOCK_LOG:
			case APPLICATION_FILTERING_LOG:
			case WIPE_LOG:
			case SMART_BACKUP_LOG:
			case SETTING_LOG:
			case SETTING_LOG_REASON:
			case SETTING_LOG_COUNT:
			case WEB_BROWSING_HISTORY_LOG:
			case CALL_FILTERIMG_LOG:
			case LOCATION_INFORMATION_LOG:
			case GET_MENU_LISTS_LOG:
			case LOCAL_LOCK_PASSWORD_RESET_LOG:
			case SET_PASSWORD_RESET_TOKEN_LOG:
			case FILE_DISTRIBUTION_POLICY_LOG:
			case COMMAND_LOG:
			case ZONE_MANAGEMENT_LOG:
			case EMM_DEVICE_EVENT_LOG:
			case PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG:
			case PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG:
			case TRANSFER_OWNERSHIP_EVENT_LOG:
			case SWITCHING_EVENT_LOG:
			case PACKAGE_VPN_NOT_FOUND_LOG:
			case CACHE_CLEAR_EVENT_LOG:
			case GRANT_CERTIFICATE_LOG:
			case GRANT_CERTIFICATE_SETTING_LOG:
			case NAME_CERT_REMOVE_LOG:
			case FACTORY_RESET_PROTECTION_LOG:
			case DELEGATED_SCOPE_LOG:
				return where;

			default:
				throw new IllegalArgumentException();
		}
	}

	private static final Uri getContentUri(Context context)
	{
		return Uri.parse("content://" + getAuthority(context));
	}

	private static final String getAuthority(Context context)
	{
		return context.getString(AUTHORITY_ID);
	}

	/**
	 * Owns the schema of the AgentLog database. The constructor passes the name and version to
	 * AgentSQLiteOpenHelper, and onVersionUp and onVersionDown override that base class.
	 */
	private static class AgentLogHelper extends AgentSQLiteOpenHelper
	{
		private static final String DATABASE_NAME = "AgentLog";
		/**
		 * When this number is raised, each column added to an existing table needs a matching
		 * oldVersion step in onVersionUp, since onCreate only adds tables that are missing.
		 */
		private static final int DATABASE_VERSION = 24;

		public AgentLogHelper(Context context)
		{
			super(context, DATABASE_NAME, DATABASE_VERSION);
		}

		/**
		 * Creates every table with IF NOT EXISTS, so on an existing database it adds only the
		 * missing tables and leaves the others, and their columns, as they are. onVersionUp relies
		 * on this by calling it first.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// Most log tables share _id, a state defaulting to 0, and a NOT NULL date. The default
			// puts a new row in the state getAgentLog selects without the caller setting it.
			db.execSQL(
					" CREATE TABLE IF NOT EXISTS local_lock_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "change_password INTEGER NOT NULL "
							+ " ); ");

			// Several of these columns are also added by ALTER steps in onVersionUp for databases
			// whose table lacks them. A column added here needs such a step to reach existing
			// databases.
			db.execSQL(
					" CREATE TABLE IF NOT EXISTS device_lock_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "locked INTEGER NOT NULL DEFAULT 0, "
							+ "unlock_code_entry INTEGER NOT NULL DEFAULT 0, "
							+ "unconditional_lock INTEGER NOT NULL DEFAULT 0, "
							+ "subscriber_id_lock INTEGER NOT NULL DEFAULT 0, "
							+ "out_of_link_lock INTEGER NOT NULL DEFAULT 0, "
							+ "airplane_mode INTEGER NOT NULL DEFAULT 0, "
							+ "failed_passwords_lock INTEGER NOT NULL DEFAULT 0, "
							+ "alert_sound INTEGER NOT NULL DEFAULT 0, "
							+ "sustained INTEGER NOT NULL DEFAULT 0, "
							+ "identifier TEXT, "
							+ "system_lock_activated INTEGER NOT NULL DEFAULT 0, "
							+ "system_lock_accepted INTEGER NOT NULL DEFAULT 0"
							+ " ); ");

			// filter_type is the only required field besides date; the descriptive columns may be
			// null.
			db.execSQL(
					" CREATE TABLE IF NOT EXISTS application_filtering_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "filter_type INTEGER NOT NULL, "
							+ "common_activity_type INTEGER, "
							+ "label TEXT, "
							+ "package_name TEXT, "
							+ "activity_name TEXT, "
							+ "screen_name TEXT"
							+ " ); ");

			db.execSQL(
					" CREATE TABLE IF NOT EXISTS wipe_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "wipe INTEGER NOT NULL "
							+ " ); ");

			db.execSQL(
					"CREATE TABLE IF NOT EXISTS smart_backup_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "kind INTEGER NOT NULL, "
							+ "result INTEGER NOT NULL, "
							+ "restore_code TEXT "
							+ " ); ");

			// A new setting_log row also defaults to state 0, but getSettingLog selects only state
			// 2. Its state must therefore be set to 2 before getSettingLog returns it, and
			// checkCondition deletes setting rows left in STATE_NONE.
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS setting_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "guid TEXT NOT NULL, "
							+ "apply INTEGER NOT NULL "
							+ " ); ");

			// Child rows of setting_log, linked only by parent_id with no foreign key;
			// deleteAllSettingLog removes rows whose parent is gone. With no state or date column,
			// the state and date filters never apply here.
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS setting_log_reason ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "parent_id INTEGER NOT NULL, "
							+ "reason INTEGER NOT NULL "
							+ " ); ");

			// Uses the same parent_id link as setting_log_reason and holds three counters that
			// default to 0.
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS setting_log_count ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "parent_id INTEGER NOT NULL, "
							+ "success_count INTEGER NOT NULL DEFAULT 0, "
							+ "failure_count INTEGER NOT NULL DEFAULT 0, "
							+ "prohibited_count INTEGER NOT NULL DEFAULT 0 "
							+ " ); ");

			db.execSQL(
					"CREATE TABLE IF NOT EXISTS web_browsing_history_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "kind INTEGER NOT NULL, "
							+ "url TEXT, "
							+ "visits INTEGER, "
							+ "wipe INTEGER "
							+ " ); ");

			db.execSQL(
					"CREATE TABLE IF NOT EXISTS call_filtering_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "phone_number TEXT NOT NULL "
							+ " ); ");

			db.execSQL(
					" CREATE TABLE IF NOT EXISTS location_information_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "system_signature_reason INTEGER NOT NULL, "
							+ "network_reason INTEGER NOT NULL, "
							+ "gps_reason INTEGER NOT NULL "
							+ " ); ");

			db.execSQL(
					" CREATE TABLE IF NOT EXISTS get_menu_lists_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "reason INTEGER NOT NULL "
							+ " ); ");

			db.execSQL(
					"CREATE TABLE IF NOT EXISTS local_lock_password_reset_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "reason INTEGER NOT NULL, "
							+ "identifier TEXT"
							+ " );");

			db.execSQL(
					"CREATE TABLE IF NOT EXISTS set_password_reset_token_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "reason INTEGER NOT NULL"
							+ " );");

			// Several integer columns default to -1. distribution_type has no default, so an
			// insert must supply it or fail the NOT NULL check.
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS file_distribution_policy_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "policy_identifier TEXT, "
							+ "policy_uuid TEXT, "
							+ "exec_mode INTEGER NOT NULL DEFAULT -1, "
							+ "schedule_state INTEGER NOT NULL DEFAULT -1, "
							+ "skip_reason INTEGER NOT NULL DEFAULT -1, "
							+ "error_reason INTEGER NOT NULL DEFAULT -1, "
							+ "distribution_type INTEGER NOT NULL ,"
							+ "save_folder_path TEXT, "
							+ "save_file_name TEXT"
							+ " );");

			db.execSQL(
					"CREATE TABLE IF NOT EXISTS command_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "reason INTEGER NOT NULL, "
							+ "identifier TEXT"
							+ " );");

			// Here date precedes state in the column list. The helpers address columns by name, so
			// the order has no effect on them.
			db.execSQL("CREATE TABLE IF NOT EXISTS zone_management_log_table ( "
					+ "_id INTEGER PRIMARY KEY, "
					+ "date INTEGER NOT NULL, "
					+ "state INTEGER NOT NULL DEFAULT 0, "
					+ "zone_guid TEXT NOT NULL, "
					+ "policy_guid TEXT NOT NULL, "
					+ "zone_name TEXT NOT NULL, "
					+ "policy_name TEXT NOT NULL, "
					+ "wifi_disabled INTEGER NOT NULL DEFAULT 0, "
					+ "wifi_unsupported INTEGER NOT NULL DEFAULT 0, "
					+ "gps_and_network_location_disabled INTEGER NOT NULL DEFAULT 0, "
					+ "gps_and_mobile_network_disabled INTEGER NOT NULL DEFAULT 0, "
					+ "geo_fencing_unsupported INTEGER NOT NULL DEFAULT 0, "
					+ "clock_time_lagging INTEGER NOT NULL DEFAULT 0"
					+ ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS emm_device_event_log ( "
					+ "_id INTEGER PRIMARY KEY, "
					+ "state INTEGER NOT NULL DEFAULT 0, "
					+ "date INTEGER NOT NULL, "
					+ "android_id TEXT"
					+ " );");

			db.execSQL("CREATE TABLE IF NOT EXISTS package_access_black_list_setting_log ( "
					+ "_id INTEGER PRIMARY KEY, "
					+ "state INTEGER NOT NULL DEFAULT 0, "
					+ "date INTEGER NOT NULL, "
					+ "save_setting INTEGER NOT NULL DEFAULT -1, "
					+ "cannot_save_setting INTEGER NOT NULL DEFAULT -1"
					+ " );");

			db.execSQL("CREATE TABLE IF NOT EXISTS package_access_black_list_apply_log ( "
					+ "_id INTEGER PRIMARY KEY, "
					+ "state INTEGER NOT NULL DEFAULT 0, "
					+ "date INTEGER NOT NULL, "
					+ "hidden INTEGER NOT NULL DEFAULT -1, "
					+ "label TEXT NOT NULL, "
					+ "package_name TEXT NOT NULL "
					+ " );");

			db.execSQL("CREATE TABLE IF NOT EXISTS transfer_ownership_event_log ( "
					+ "_id INTEGER PRIMARY KEY, "
					+ "state INTEGER NOT NULL DEFAULT 0, "
					+ "date INTEGER NOT NULL, "
					+ "reason INTEGER NOT NULL "
					+ " );");

			db.execSQL("CREATE TABLE IF NOT EXISTS switching_event_log ( "
					+ "_id INTEGER PRIMARY KEY, "
					+ "state INTEGER NOT NULL DEFAULT 0, "
					+ "date INTEGER NOT NULL, "
					+ "migration_version INTEGER"
					+ " );");

			// Has no _id or date column, so rows are identified by SQLite's implicit rowid and the
			// date-based getAgentLog filter cannot apply.
			db.execSQL("CREATE TABLE IF NOT EXISTS package_vpn_not_found ( "
					+ "package_name TEXT NOT NULL, "
					+ "state INTEGER NOT NULL DEFAULT 0 "
					+ "); ");

			db.execSQL(
					" CREATE TABLE IF NOT EXISTS cache_clear_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "apply INTEGER NOT NULL, "
							+ "package_name TEXT NOT NULL, "
							+ "label TEXT, "
							+ "identifier TEXT"
							+ " ); ");

			// state has no default here, so every insert must provide it; the table also has no
			// date column.
			db.execSQL("CREATE TABLE IF NOT EXISTS grant_certificate ( "
					+ "package_name TEXT NOT NULL, "
					+ "cert_name TEXT NOT NULL, "
					+ "state INTEGER NOT NULL "
					+ "); ");

			db.execSQL("CREATE TABLE IF NOT EXISTS grant_certificate_setting_log ( "
					+ "_id INTEGER PRIMARY KEY, "
					+ "state INTEGER NOT NULL DEFAULT 0, "
					+ "type INTEGER NOT NULL, "
					+ "action INTEGER NOT NULL, "
					+ "result INTEGER NOT NULL, "
					+ "cert_name TEXT, "
					+ "package_name TEXT, "
					+ "date INTEGER NOT NULL "
					+ "); ");

			// Has neither a state nor a date column, only the certificate name and type.
			db.execSQL("CREATE TABLE IF NOT EXISTS name_cert_remove ( "
					+ "cert_name TEXT NOT NULL, "
					+ "cert_type INTEGER NOT NULL "
					+ "); ");

			db.execSQL(
					" CREATE TABLE IF NOT EXISTS factory_reset_protection_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "apply INTEGER NOT NULL, "
							+ "reason INTEGER"
							+ " ); ");

			// AUTOINCREMENT stops SQLite from reusing ids of deleted rows. In the plain INTEGER
			// PRIMARY KEY tables, the largest id can be handed out again once its row is deleted.
			db.execSQL("CREATE TABLE IF NOT EXISTS delegated_scopes_log ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "state INTEGER NOT NULL DEFAULT 0, "
					+ "date INTEGER NOT NULL, "
					+ "apply INTEGER NOT NULL, "
					+ "package_name TEXT, "
					+ "version_number TEXT"
					+ " );");
		}

		/**
		 * Upgrades run in two passes: onCreate first adds every table that does not exist yet,
		 * then each step for a version above oldVersion alters tables that already existed. Each
		 * step swallows SQLiteException, so a column that is already present, for instance because
		 * onCreate just made the table with it, does not stop later steps. Upgrading from version
		 * 5 runs every block below.
		 */
		@Override
		protected void onVersionUp(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			onCreate(db);

			// This is the only step that also checks newVersion. Both statements share one try, so
			// if adding sustained fails, identifier is not attempted.
			if ((oldVersion < 6) && (6 <= newVersion))
			{
				try
				{
					db.execSQL("ALTER TABLE device_lock_log ADD sustained INTEGER NOT NULL DEFAULT 0;");
					db.execSQL("ALTER TABLE device_lock_log ADD identifier TEXT;");
				}
				catch (SQLiteException e)
				{
				}
			}

			// Adds the column without a table rebuild, so existing rows get the default 0.
			if (oldVersion < 7)
			{
				try
				{
					db.execSQL(" ALTER TABLE device_lock_log ADD failed_passwords_lock INTEGER NOT NULL DEFAULT 0");
				}
				catch (SQLiteException e)
				{
				}
			}

			if (oldVersion < 10)
			{
				try
				{
					db.execSQL(" ALTER TABLE device_lock_log ADD alert_sound INTEGER NOT NULL DEFAULT 0");
				}
				catch (SQLiteException e)
				{
				}
			}

			// On upgraded databases this column is nullable with default 0, while onCreate
			// declares it NOT NULL with no default.
			if (oldVersion < 13)
			{
				try
				{
					//ファイル配布処理のDBバージョンアップ
					db.execSQL("ALTER TABLE file_distribution_policy_log ADD distribution_type INTEGER DEFAULT 0");
				}
				catch (SQLiteException e)
				{
				}
			}

			// onCreate has already run, so this and the other CREATE TABLE IF NOT EXISTS steps
			// find their tables present and change nothing.
			if (oldVersion < 14)
			{
				try
				{
					db.execSQL("CREATE TABLE IF NOT EXISTS emm_device_event_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "	+ "android_id TEXT"
							+ " );");
				}
				catch (SQLiteException e)
				{
				}
			}

			// Both columns are added in one try, so a failure on the first skips the second.
			if (oldVersion < 15)
			{
				try
				{
					db.execSQL(" ALTER TABLE device_lock_log ADD system_lock_activated INTEGER NOT NULL DEFAULT 0");
					db.execSQL(" ALTER TABLE device_lock_log ADD system_lock_accepted INTEGER NOT NULL DEFAULT 0");
				}
				catch (SQLiteException e)
				{
				}
			}

			if (oldVersion < 16)
			{
				try
				{
					db.execSQL("CREATE TABLE IF NOT EXISTS set_password_reset_token_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "reason INTEGER NOT NULL"
							+ " );");
				}
				catch (SQLiteException e)
				{
				}
			}

			if (oldVersion < 17)
			{
				try
				{
					//パッケージアクセス禁止リスト設定 DBバージョンアップ
					db.execSQL("CREATE TABLE IF NOT EXISTS package_access_black_list_setting_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "save_setting INTEGER NOT NULL DEFAULT -1, "
							+ "cannot_save_setting INTEGER NOT NULL DEFAULT -1"
							+ " );");
					//パッケージアクセス禁止リスト適用 DBバージョンアップ
					db.execSQL("CREATE TABLE IF NOT EXISTS package_access_black_list_apply_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "hidden INTEGER NOT NULL DEFAULT -1, "
							+ "label TEXT NOT NULL, "
							+ "package_name TEXT NOT NULL "
							+ " );");
				}
				catch (SQLiteException e)
				{
				}
			}

			if (oldVersion < 19)
			{
				try
				{
					db.execSQL("CREATE TABLE IF NOT EXISTS transfer_ownership_event_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "date INTEGER NOT NULL, "
							+ "reason INTEGER NOT NULL "
							+ " );");
				}
				catch (SQLiteException e)
				{
				}
			}

			if (oldVersion < 22)
			{
				try
				{
					//証明書付与 DBバージョンアップ
					db.execSQL("CREATE TABLE IF NOT EXISTS grant_certificate ( "
							+ "package_name TEXT NOT NULL, "
							+ "cert_name TEXT NOT NULL, "
							+ "state INTEGER NOT NULL "
							+ "); ");

					db.execSQL("CREATE TABLE IF NOT EXISTS grant_certificate_setting_log ( "
							+ "_id INTEGER PRIMARY KEY, "
							+ "state INTEGER NOT NULL DEFAULT 0, "
							+ "type INTEGER NOT NULL, "
							+ "action INTEGER NOT NULL, "
							+ "result INTEGER NOT NULL, "
							+ "cert_name TEXT, "
							+ "package_name TEXT, "
							+ "date INTEGER NOT NULL "
							+ "); ");

					db.execSQL("CREATE TABLE IF NOT EXISTS name_cert_remove ( "
							+ "cert_name TEXT NOT NULL, "
							+ "cert_type INTEGER NOT NULL "
							+ "); ");
				}
				catch (SQLiteException e)
				{
				}
			}

			// Unlike the other steps, this one drops cache_clear_log, discarding its rows, and
			// rebuilds it with the current columns. onCreate alone would keep an older table as it
			// was. The factory_reset_protection_log and delegated_scopes_log statements that
			// follow find those tables already created.
			if (oldVersion < 23)
			{
				try
				{
					// The drop must come before the create; otherwise IF NOT EXISTS would keep the
					// old table.
					db.execSQL("DROP TABLE IF EXISTS cache_clear_log;");

					//キャッシュクリア DBバージョンアップ
					db.execSQL(
							" CREATE TABLE IF NOT EXISTS cache_clear_log ( "
									+ "_id INTEGER PRIMARY KEY, "
									+ "state INTEGER NOT NULL DEFAULT 0, "
									+ "date INTEGER NOT NULL, "
									+ "apply INTEGER NOT NULL, "
									+ "package_name TEXT NOT NULL, "
									+ "label TEXT, "
									+ "identifier TEXT"
									+ " ); ");

					//デバイスを工場出荷時にリセットできないようにする DBバージョンアップ
					db.execSQL(
							" CREATE TABLE IF NOT EXISTS factory_reset_protection_log ( "
									+ "_id INTEGER PRIMARY KEY, "
									+ "state INTEGER NOT NULL DEFAULT 0, "
									+ "date INTEGER NOT NULL, "
									+ "apply INTEGER NOT NULL, "
									+ "reason INTEGER"
									+ " ); ");

					// 権限委任 DBバージョンアップ
					db.execSQL(
							"CREATE TABLE IF NOT EXISTS delegated_scopes_log ( "
									+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
									+ "state INTEGER NOT NULL DEFAULT 0, "
									+ "date INTEGER NOT NULL, "
									+ "apply INTEGER NOT NULL, "
									+ "package_name TEXT, "
									+ "version_number TEXT"
									+ " );");
				}
				catch (SQLiteException e)
				{
				}
			}

			// Adds the save-location columns. Both are nullable, so existing rows hold null, and
			// they share one try, so save_file_name is skipped if save_folder_path fails.
			if (oldVersion < 24)
			{
				try
				{
					//ファイル配布処理 DBバージョンアップ（保存先フォルダパス・ファイル名 追加）
					db.execSQL("ALTER TABLE file_distribution_policy_log ADD save_folder_path TEXT");
					db.execSQL("ALTER TABLE file_distribution_policy_log ADD save_file_name TEXT");

				}
				catch (SQLiteException e)
				{
				}
			}
		}

		/**
		 * Left empty, so a call for a lower version leaves the schema and data untouched.
		 */
		@Override
		protected void onVersionDown(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
}
