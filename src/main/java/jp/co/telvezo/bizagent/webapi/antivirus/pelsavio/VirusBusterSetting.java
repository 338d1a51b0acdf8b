/*
 * Gathers the antivirus settings under a fixed GUID: two booleans and four nested objects (scan
 * target, scan schedule, update schedule and uninstall protection). setFromDataMap reads every
 * field on each call. It uses false for the booleans and null for the nested parts as the defaults
 * passed, and gives each nested part's class to DataMapUtil.getDataMap. toDataMap writes all six
 * keys in the same order, passing the nested parts to DataMapUtil.putDataMap. The no-argument
 * constructor leaves the booleans false and the nested parts null until setters or setFromDataMap
 * run.
 */
package jp.co.telvezo.bizagent.webapi.antivirus.pelsavio;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * VirusBusterの設定値を保持するクラスです
 * 
 */
public class VirusBusterSetting implements IDataMapper {
    /**
     * This GUID differs from VirusBusterEvent.GUID, so settings and events stay under separate
     * keys.
     */
    public static final String GUID = "{23ED2F00-D83A-4F42-B5FF-69F80F65263A}";

    private static final String MAP_KEY_ANTIVIRUS_ENABLED = "antivirus_enabled";
    private static final String MAP_KEY_SCAN_TARGET = "scan_target";
    private static final String MAP_KEY_REALTIME_SCAN_ENABLED = "realtime_scan_enabled";
    private static final String MAP_KEY_SCHEDULE_SCAN = "schedule_scan";
    private static final String MAP_KEY_SCHEDULE_UPDATE = "schedule_update";
    private static final String MAP_KEY_UNINSTALL_PROTECTION = "uninstall_protection";

    private boolean mAntivirusEnabled;
    private ScanTarget mScanTarget;
    private boolean mRealtimeScanEnabled;
    private ScheduleScan mScheduleScan;
    private ScheduleUpdate mScheduleUpdate;
    private UninstallProtection mUninstallProtection;

    /**
     * Every nested getter returns null until a setter or setFromDataMap fills it.
     */
    public VirusBusterSetting() {
        // Nothing to do
    }

    public VirusBusterSetting(Map<String, Object> dataMap) {
        // Decoding runs inside the constructor, so the object is populated as soon as it is built
        // from a map.
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        mAntivirusEnabled = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_ANTIVIRUS_ENABLED, false);
        // Null is passed as the default, so a map without a usable value here leaves mScanTarget
        // null. The same holds for the other three nested reads.
        mScanTarget = DataMapUtil.getDataMap(dataMap, MAP_KEY_SCAN_TARGET, null, ScanTarget.class);
        mRealtimeScanEnabled = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_REALTIME_SCAN_ENABLED, false);
        mScheduleScan = DataMapUtil.getDataMap(dataMap, MAP_KEY_SCHEDULE_SCAN, null, ScheduleScan.class);
        mScheduleUpdate = DataMapUtil.getDataMap(dataMap, MAP_KEY_SCHEDULE_UPDATE, null, ScheduleUpdate.class);
        mUninstallProtection = DataMapUtil.getDataMap(dataMap, MAP_KEY_UNINSTALL_PROTECTION, null, UninstallProtection.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putPrimitiveBoolean(dataMap, MAP_KEY_ANTIVIRUS_ENABLED, mAntivirusEnabled);
        // Nested parts are passed as held, even when null; how a null part is written is left to
        // DataMapUtil.putDataMap.
        DataMapUtil.putDataMap(dataMap, MAP_KEY_SCAN_TARGET, mScanTarget);
        DataMapUtil.putPrimitiveBoolean(dataMap, MAP_KEY_REALTIME_SCAN_ENABLED, mRealtimeScanEnabled);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_SCHEDULE_SCAN, mScheduleScan);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_SCHEDULE_UPDATE, mScheduleUpdate);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_UNINSTALL_PROTECTION, mUninstallProtection);
        return dataMap;
    }

    /**
     * アンチウィルス（パターンファイル）の機能が有効かを取得します
     * 
     * @return アンチウィルス（パターンファイル）の機能が有効か
     */
    public boolean isAntivirusEnabled() {
        return mAntivirusEnabled;
    }

    /**
     * アンチウィルス（パターンファイル）の機能の有効フラグを設定します
     * 
     * @param antivirusEnabled アンチウィルス（パターンファイル）の機能の有効フラグ
     */
    public void setAntivirusEnabled(boolean antivirusEnabled) {
        mAntivirusEnabled = antivirusEnabled;
    }

    /**
     * スキャン対象を取得します
     * 
     * @return スキャン対象
     */
    public ScanTarget getScanTarget() {
        // Returns the held object itself, so changes made through it show up in a later toDataMap.
        return mScanTarget;
    }

    /**
     * スキャン対象を設定します
     * 
     * @param scanTarget スキャン対象
     */
    public void setScanTarget(ScanTarget scanTarget) {
        mScanTarget = scanTarget;
    }

    /**
     * リアルタイムスキャンの機能が有効かを取得します
     * 
     * @return リアルタイムスキャンの機能が有効か
     */
    public boolean isRealtimeScanEnabled() {
        return mRealtimeScanEnabled;
    }

    /**
     * リアルタイムスキャンの機能の有効フラグを設定します
     * 
     * @param realtimeScanEnabled リアルタイムスキャンの機能の有効フラグ
     */
    public void setRealtimeScanEnabled(boolean realtimeScanEnabled) {
        mRealtimeScanEnabled = realtimeScanEnabled;
    }

    /**
     * スケジュールスキャンの設定を取得します
     * 
     * @return スケジュールスキャンの設定
     */
    public ScheduleScan getScheduleScan() {
        // The returned ScheduleScan is shared with this object. Its parts may be NONE or null, so
        // callers should check isInRange before using a day or hour.
        return mScheduleScan;
    }

    /**
     * スケジュールスキャンの設定を設定します
     * 
     * @param scheduleScan スケジュールスキャンの設定
     */
    public void setScheduleScan(ScheduleScan scheduleScan) {
        mScheduleScan = scheduleScan;
    }

    /**
     * アップデートのスケジュールの設定を取得します
     * 
     * @return アップデートのスケジュールの設定
     */
    public ScheduleUpdate getScheduleUpdate() {
        // May return null when no update schedule was read or set.
        return mScheduleUpdate;
    }

    /**
     * アップデートのスケジュールを設定します
     * 
     * @param scheduleUpdate アップデートのスケジュールの設定
     */
    public void setScheduleUpdate(ScheduleUpdate scheduleUpdate) {
        mScheduleUpdate = scheduleUpdate;
    }

    /**
     * アンインストール保護の設定を取得します
     * 
     * @return アンインストール保護の設定
     */
    public UninstallProtection getUninstallProtection() {
        // Returns the shared object, which holds the password as read; it may be null.
        return mUninstallProtection;
    }

    /**
     * アンインストール保護の設定を設定します
     * 
     * @param uninstallProtection アンインストール保護の設定
     */
    public void setUninstallProtection(UninstallProtection uninstallProtection) {
        mUninstallProtection = uninstallProtection;
    }

}
