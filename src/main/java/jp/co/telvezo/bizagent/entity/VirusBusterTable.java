/*
 * Reads and writes two antivirus configuration records, each kept as a single row behind its own
 * AntivirusSettingProvider URI. The getters read the first cursor row and map its columns into
 * setting objects through the private get helpers. The setters build ContentValues through the
 * private set helpers, try an update and fall back to delete-then-insert. Null sub-objects are
 * skipped when writing, so their columns keep their stored values on the update path.
 */
package jp.co.telvezo.bizagent.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import jp.co.telvezo.bizagent.provider.AntivirusSettingColumns;
import jp.co.telvezo.bizagent.provider.AntivirusSettingProvider;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.ScanTarget;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.ScheduleScan;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.ScheduleUpdate;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.UninstallProtection;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterSetting;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterSetupSetting;
import jp.co.telvezo.optimallib.android.database.CursorHelper;

public class VirusBusterTable {

	/** 
	 * ウイルスバスター設定を取得する。
	 * @param c
	 *            コンテキスト
	 * @return VirusBusterSetting ウイルスバスター設定
	 */
	public static final VirusBusterSetting getVirusBusterSetting(Context c) {
		// Returns null when the cursor is null or the table is empty; with several rows, only the
		// first is read.
		VirusBusterSetting virusBusterSetting = null;
		Cursor cr = c.getContentResolver()
				.query(AntivirusSettingProvider.VIRUS_BUSTER_SETTING_URI(c),
						null, null, null, null);
		if (cr != null) {
			try {
				if (cr.getCount() > 0) {
					cr.moveToPosition(0);
					virusBusterSetting = new VirusBusterSetting();
					virusBusterSetting.setAntivirusEnabled(getAntivirusEnabled(cr));
					virusBusterSetting.setScanTarget(getScanTarget(cr));
					virusBusterSetting.setRealtimeScanEnabled(getRealtimeScanEnabled(cr));
					virusBusterSetting.setScheduleScan(getScanSchedule(cr));
					virusBusterSetting.setScheduleUpdate(getScheduleUpdate(cr));
					virusBusterSetting.setUninstallProtection(getUninstallProtection(cr));
				}
			} finally {
				cr.close();
			}
		}
		return virusBusterSetting;
	}

	/** 
	 * ウイルスバスター設定を保存する。
	 * @param c
	 *            コンテキスト
	 * @param vbSetting 保存するウイルスバスター設定
	 */
	public static final void setVirusBusterSetting(Context c, VirusBusterSetting vbSetting) {
		if(vbSetting != null){
			ContentValues contentValues = new ContentValues();
			setAntivirusEnabled(contentValues, vbSetting.isAntivirusEnabled());
			setScanTarget(contentValues, vbSetting.getScanTarget());
			setRealtimeScanEnabled(contentValues, vbSetting.isRealtimeScanEnabled());
			setScanSchedule(contentValues, vbSetting.getScheduleScan());
			setUpdateSchedule(contentValues, vbSetting.getScheduleUpdate());
			setUninstallProtection(contentValues, vbSetting.getUninstallProtection());
			// 変更
			ContentResolver cr = c.getContentResolver();
			// The update has no selection, so it applies to every row; a count of exactly 1 means
			// the single stored row was updated.
			int update = cr.update(AntivirusSettingProvider.VIRUS_BUSTER_SETTING_URI(c), contentValues,
					null, null);
			// Any other count, 0 for an empty table or more than 1, clears the table and inserts
			// one row so that a single record remains. Columns skipped for null sub-objects are
			// then absent from the new row.
			if(update != 1) {
				// 変更がなければ追加
				cr.delete(AntivirusSettingProvider.VIRUS_BUSTER_SETTING_URI(c), null, null);
				cr.insert(AntivirusSettingProvider.VIRUS_BUSTER_SETTING_URI(c), contentValues);
			}
		}
	}
	
	/**
	 * ウイルスバスターセットアップ設定を取得する。
	 * @param c コンテキスト
	 * @return 
	 */
	public static final VirusBusterSetupSetting getVirusBusterSetupSetting(Context c){
		// Uses the same one-row read as getVirusBusterSetting, mapping the licensed, label,
		// package_name, version_code and url columns; returns null for a null cursor or empty
		// table.
		VirusBusterSetupSetting vbSetupSetting = null;
		Cursor cr = c.getContentResolver().query(AntivirusSettingProvider.VIRUS_BUSTER_SETUP_SETTING_URI(c),
				null, null, null, null);
		if(cr != null) {
			try {
				if(cr.getCount() > 0) {
					cr.moveToPosition(0);
					vbSetupSetting = new VirusBusterSetupSetting();
					vbSetupSetting.setLicensed(CursorHelper.getBoolean(cr, "licensed"));
					vbSetupSetting.setLabel(CursorHelper.getString(cr, "label"));
					vbSetupSetting.setPackageName(CursorHelper.getString(cr, "package_name"));
					vbSetupSetting.setVersionCode(CursorHelper.getInt(cr, "version_code"));
					vbSetupSetting.setUrl(CursorHelper.getString(cr, "url"));
				}
			}
			finally {
				cr.close();
			}
		}
	   return vbSetupSetting;
	}

	/**
	 * ウイルスバスターセットアップ設定を保存する。
	 * @param c
	 *            コンテキスト
	 * @param vbSetting 保存するウイルスバスターセットアップ設定
	 */
	public static final void setVirusBusterSetupSetting(Context c, VirusBusterSetupSetting vbSetting) {
		if (vbSetting != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("licensed", vbSetting.isLicensed());
			contentValues.put("label", vbSetting.getLabel());
			contentValues.put("package_name", vbSetting.getPackageName());
			contentValues.put("version_code", vbSetting.getVersionCode());
			contentValues.put("url", vbSetting.getUrl());
			ContentResolver cr = c.getContentResolver();
			// Follows the same update-or-replace pattern as setVirusBusterSetting, except that
			// every column is always written here.
			int update = cr.update(AntivirusSettingProvider.VIRUS_BUSTER_SETUP_SETTING_URI(c), contentValues, null, null);
			if (update != 1) {
				cr.delete(AntivirusSettingProvider.VIRUS_BUSTER_SETUP_SETTING_URI(c), null, null);
				cr.insert(AntivirusSettingProvider.VIRUS_BUSTER_SETUP_SETTING_URI(c), contentValues);
			}
		}
	}

	private static final boolean getAntivirusEnabled(Cursor cr) {
		boolean isAntivirusEnabled = false;
		isAntivirusEnabled = CursorHelper.getBoolean(cr, "antivirus_enabled");
		return isAntivirusEnabled;
	}

	private static final ScanTarget getScanTarget(Cursor cr) {
		ScanTarget scanTarget = new ScanTarget();
		// The stored integer is converted back through ScanTargetType.valueOf, reversing the
		// constants chosen in setScanTarget.
		int scanTargetOfDb = CursorHelper.getInt(cr, "scan_target");
		scanTarget.setType(ScanTarget.ScanTargetType.valueOf(Integer.valueOf(scanTargetOfDb)));
		return scanTarget;
	}

	private static final boolean getRealtimeScanEnabled(Cursor cr) {
		boolean isRealtimeScanEnabled = false;
		isRealtimeScanEnabled = CursorHelper.getBoolean(cr, "realtime_scan_enabled");
		return isRealtimeScanEnabled;
	}

	private static final ScheduleScan getScanSchedule(Cursor cr) {
		ScheduleScan scheduleScan = new ScheduleScan();
		int scanScheduleKindOfDb = CursorHelper.getInt(cr, "scan_schedule_kind");
		int scanScheduleDayOfWeekOfDb = CursorHelper.getInt(cr, "scan_schedule_day_of_week");
		int scanScheduleHourOfDb = CursorHelper.getInt(cr, "scan_schedule_hour");
		// Kind and day of week are converted from boxed Integers, while the hour is passed as a
		// primitive int to its valueOf.
		scheduleScan.setScanScheduleKind(ScheduleScan.ScanScheduleKind.valueOf(Integer.valueOf(scanScheduleKindOfDb)));
		scheduleScan.setScanScheduleDayOfWeek(ScheduleScan.ScanScheduleDayOfWeek.valueOf(Integer.valueOf(scanScheduleDayOfWeekOfDb)));
		scheduleScan.setScanScheduleHour(ScheduleScan.ScanScheduleHour.valueOf(scanScheduleHourOfDb));
		return scheduleScan;
	}

	private static final ScheduleUpdate getScheduleUpdate(Cursor cr) {
		ScheduleUpdate scheduleUpdate = new ScheduleUpdate();
		int updateScheduleKindOfDb = CursorHelper.getInt(cr, "update_schedule_kind");
		boolean isScanAfterUpdate = CursorHelper.getBoolean(cr, "scan_after_update");
		scheduleUpdate.setScheduleUpdateKind(ScheduleUpdate.ScheduleUpdateKind.valueOf(Integer.valueOf(updateScheduleKindOfDb)));
		scheduleUpdate.setScanAfterUpdate(isScanAfterUpdate);
		return scheduleUpdate;
	}

	private static final UninstallProtection getUninstallProtection(Cursor cr) {
		UninstallProtection uninstallProtection = new UninstallProtection();
		boolean isUninstallProtectionEnabled = CursorHelper.getBoolean(cr, "uninstall_protection_enabled");
		String uninstallProtectionPassword = CursorHelper.getString(cr, "uninstall_protection_password");
		uninstallProtection.setEnabled(isUninstallProtectionEnabled);
		uninstallProtection.setPassword(uninstallProtectionPassword);
		return uninstallProtection;
	}

	private static final void setAntivirusEnabled(ContentValues contentValues, boolean isAntivirusEnabled) {
		contentValues.put("antivirus_enabled", isAntivirusEnabled);
	}
	
	private static final void setScanTarget(ContentValues contentValues, ScanTarget scanTarget) {
		if(scanTarget != null) {
			// Defaults to NONE when neither flag is set; if both isAllFiles and isApkFilesOnly are
			// true, ALL_FILES wins because it is checked first. A null ScanTarget writes no
			// scan_target value.
			int scanTargetOfDb = AntivirusSettingColumns.Consts.ScanTarget.NONE;
			if(scanTarget.isAllFiles()){
				scanTargetOfDb = AntivirusSettingColumns.Consts.ScanTarget.ALL_FILES;
			}
			else if(scanTarget.isApkFilesOnly()){
				scanTargetOfDb = AntivirusSettingColumns.Consts.ScanTarget.APK_FILES_ONLY;
			}
			contentValues.put("scan_target", scanTargetOfDb);
		}
	}
	
	private static final void setRealtimeScanEnabled(ContentValues contentValues, boolean isRealtimeScanEnabled) {
		contentValues.put("realtime_scan_enabled", isRealtimeScanEnabled);
	}
	
	private static final void setScanSchedule(ContentValues contentValues, ScheduleScan scheduleScan) {
		if(scheduleScan != null) {
			// Each schedule part is stored as its intValue so getScanSchedule can rebuild it with
			// the matching valueOf.
			contentValues.put("scan_schedule_kind", 
					scheduleScan.getScanScheduleKind().intValue());
			contentValues.put("scan_schedule_day_of_week", 
					scheduleScan.getScanScheduleDayOfWeek().intValue());
			contentValues.put("scan_schedule_hour", 
					scheduleScan.getScanScheduleHour().intValue());
		}
	}
	
	private static final void setUpdateSchedule(ContentValues contentValues, ScheduleUpdate scheduleUpdate) {
		if(scheduleUpdate != null) {
			contentValues.put("update_schedule_kind", 
					scheduleUpdate.getScheduleUpdateKind().intValue());
			// The kind is stored as an int for getScheduleUpdate to convert back, and the
			// scan-after-update flag as a boolean.
			contentValues.put("scan_after_update", scheduleUpdate.isScanAfterUpdate());
		}
	}
	
	private static final void setUninstallProtection(ContentValues contentValues, UninstallProtection uninstallProtection) {
		if(uninstallProtection != null) {
			contentValues.put("uninstall_protection_enabled", 
					uninstallProtection.isEnabled());
			// A null password is not written, so on the update path the stored password stays; the
			// enabled flag is written regardless.
			if(uninstallProtection.getPassword() != null) {
				contentValues.put("uninstall_protection_password",
						uninstallProtection.getPassword());
			}
		}
	}
}
