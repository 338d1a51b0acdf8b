/*
 * Runs stepwise data migrations and records progress as one integer stored in preferences under
 * data_migration_version_key. Step 1 migrates the direct boot remote wipe data and step 2 the
 * secure setting preferences, and each step runs only while the stored value is below its number.
 * migration checks for completion, runs the pending steps in order and stops at the first failure.
 * It writes the current version only after all steps succeed and reports any failure through a log
 * entry and a notification. Steps are not recorded one by one, so after a failure a later call
 * starts again from the lowest pending step.
 */
package jp.co.telvezo.bizagent.main;

import android.content.Context;
import android.util.Log;

import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.controller.SwitchingEventController;
import jp.co.telvezo.bizagent.main.directboot.DirectBootUtil;
import jp.co.telvezo.bizagent.securesetting.provider.SecureSettingProviderUtil;

/**
 * <h1>データマイグレーション管理クラス</h1>
 * データマイグレーション管理を行うクラス
 */
public class DataMigrationManager {

    private static final String TAG = "DataMigrationManager";

    /** Migrationキー */
    private static final int DATA_MIGRATION_VERSION_NONSET = 0;
    /** Migrationキー リモートワイプ対応*/
    private static final int DATA_MIGRATION_VERSION_DIRECT_BOOT_REMOTE_WIPE = 1;
    /** Migrationキー セキュアストレージ改善対応*/
    private static final int DATA_MIGRATION_VERSION_SECURE_SETTING_PREF = 2;

    /** 現在の最新のMigrationキー設定 */
    private static final int DATA_MIGRATION_VERSION_CURRENT = DATA_MIGRATION_VERSION_SECURE_SETTING_PREF;

    /**
     * コンストラクタ
     */
    public DataMigrationManager() {

    }

    /**
     * 「保存したバージョン」を取得
     */
    // 保存してあるデータマイグレーションのバージョンを取得します。
    private int getOldDataMigrationVersion(final Context context) {

        // Unset, or any exception while reading, gives DATA_MIGRATION_VERSION_NONSET, so every
        // migration step is treated as pending.
        int migrationVersion = DATA_MIGRATION_VERSION_NONSET;
        try {
            int temp = AgentUtil.readPreferencesInt(context, "data_migration_version_key", DATA_MIGRATION_VERSION_NONSET);
            migrationVersion = temp;
        } catch (Exception e) {
            // NOP
        }
        return migrationVersion;
    }

    /**
     * データマイグレーション完了判定
     */
    // Direct Boot 機能による、リモートワイプ機能マイグレーションが完了しているか判定します。
    public boolean checkMigrationDirectBootRemoteWipeCompleted(final Context context) {
        // Public, so callers can check this one step; true when the stored value is 1 or 2.
        return getOldDataMigrationVersion(context) >= DATA_MIGRATION_VERSION_DIRECT_BOOT_REMOTE_WIPE;
    }

    // セキュアストレージ機能によるマイグレーションが完了しているか判定します。
    private boolean checkMigrationSecureShieldPrefsCompleted(final Context context) {
        return getOldDataMigrationVersion(context) >= DATA_MIGRATION_VERSION_SECURE_SETTING_PREF;
    }

    /**
     * マイグレーション完了判定チェック
     */
    public boolean isMigrationCompleted(final Context context) {

        // 最新のデータマイグレーション完了後の場合は、バージョン読み込みのエラーを除きtrue
        if (getOldDataMigrationVersion(context) == DATA_MIGRATION_VERSION_CURRENT) {
            // Equality, not >=: a stored value above 2 is not complete, yet both step checks then
            // pass, so migration runs no step and rewrites the value to 2.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新した情報を保存
     */
    public boolean versionUpdate(final Context context) {
        boolean result;
        try {
            // Always writes the current version, 2, not the number of the last step run; any
            // exception is logged and returned as false.
            result = AgentUtil.writePreferencesInt(context, "data_migration_version_key", DATA_MIGRATION_VERSION_CURRENT);
        } catch (Exception e) {
            Log.d(TAG, "Migration versionUpdate failed.", e);
            result = false;
        }
        return result;
    }

    /**
     * マイグレーション実行処理
     */
    public boolean migration(final Context context) {
        // Starts true so that, with no step pending, the flow still reaches the version write.
        boolean result = true;

        // 保存してあるデータマイグレーションのバージョン取得
        if (isMigrationCompleted(context)) {
            // 最新のDATA_MIGRATION_VERSION_CURRENTと同等のバージョンの場合はマイグレーションはしない
            return result;
        }

        // DATA_MIGRATION_VERSION_DIRECT_BOOT_REMOTE_WIPEへの対応
        if (!checkMigrationDirectBootRemoteWipeCompleted(context)) {
            // A stored 0 runs this step and then the next one; a stored 1 skips straight to the
            // next step.
            result = DirectBootUtil.migrationDirectBootRemoteWipeData(context);
            if (!result) {
                Log.d(TAG, "Migration Error : migration DATA_MIGRATION_VERSION_DIRECT_BOOT_REMOTE_WIPE.");
            }
        }

        // SECURE_SETTING_PREFへの対応
        if (result) {
            // Skipped when the first step failed, so step 2 never runs before step 1 has
            // succeeded.
            if (!checkMigrationSecureShieldPrefsCompleted(context)) {
                result = SecureSettingProviderUtil.migrationSecureSettingPrefData(context);
                if (!result) {
                    Log.d(TAG, "Migration Error : migration DATA_MIGRATION_VERSION_SECURE_SETTING_PREF.");
                }
            }
        }

        // マイグレーションのバージョンを更新
        if (result) {
            result = versionUpdate(context);
            if (result) {
                Log.d(TAG, "Migration Success.");
            } else {
                Log.d(TAG, "Migration Error : set DATA_MIGRATION_VERSION_KEY.");
                notifyDataMigrationFailed(context);
            }

        } else {
            // A failed step also skips the version write, so the stored version stays as it was.
            notifyDataMigrationFailed(context);
        }

        return result;
    }

    // データマイグレーションエラー時共通処理
    private void notifyDataMigrationFailed(final Context context) {
        // 失敗ログ作成
        SwitchingEventController eventCtrl = new SwitchingEventController(context);
        // Reads the stored version again; no failure path has updated it, so the log records the
        // version from before this run.
        eventCtrl.createMigrationFailureLog(getOldDataMigrationVersion(context));

        //ノーティフィケーション
        AgentNotifications.notifyDataMigrationFailed(context);
    }
}
