/*
 * Copies the data that remote wipe needs into the Direct Boot providers and moves the two provider
 * databases into device-protected storage. migrationProvider does nothing unless the device is on
 * API 24 or later and per-user encryption is active; when it runs, it relocates the prefs and log
 * database files. migrationDirectBootRemoteWipeData rebuilds rows instead: it replaces the
 * destination wipe log with the source log, then replaces thirteen named preference entries. Each
 * of those two steps is one ContentResolver batch against its provider's authority, and a batch
 * counts as successful only when it returns one result per operation.
 */
package jp.co.telvezo.bizagent.main.directboot;

import android.app.admin.DevicePolicyManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.AgentPrefsProvider;
import jp.co.telvezo.bizagent.provider.directboot.DirectBootAgentLogProvider;
import jp.co.telvezo.bizagent.provider.directboot.DirectBootAgentPrefsProvider;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * DirectBootでの移行処理ユーティリティクラス.
 */
public class DirectBootUtil {

    /**
     * ログ.
     */
    private static final String TAG = DirectBootUtil.class.getSimpleName();

    /**
     * 制限無しリミット.
     */
    private static final int NO_LIMIT = -1;

    /**
     * Direct Bootのリモート初期化に使用するデータの移行.
     * @param context コンテキスト.
     * @return 移行の成否.
     */
    public static boolean migrationDirectBootRemoteWipeData(Context context) {
        // The log is migrated before the preferences, and the method stops at the first failure.
        // Because the two steps use separate batches, a false result can still leave the wipe log
        // already replaced.
        if (!migrationWipeLog(context)) {
            Log.d(TAG, "migration WipeLog failed.");
            return false;
        }

        if (!migrationWipeData(context)) {
            Log.d(TAG, "migration WipeData failed.");
            return false;
        }
        return true;
    }

    /**
     * Wipeログ移行処理.
     * @param context コンテキスト.
     * @return 移行の成否.
     */
    private static boolean migrationWipeLog(Context context) {

        // 操作コマンド列(移行先の登録と移行元の削除用のコマンドを登録する)
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // 移行処理前に移行後領域のリモート初期化ログを削除する
        Cursor wipeLogCursor = DirectBootAgentLogProvider.getAgentLog(context,
                DirectBootAgentLogProvider.WIPE_LOG_URI(context), null, NO_LIMIT);
        // Every existing row in the destination log gets a delete operation keyed by its _id, so
        // the copy below replaces earlier migrated entries instead of appending to them. A null or
        // empty cursor adds nothing.
        try {
            if (wipeLogCursor != null && wipeLogCursor.moveToFirst()) {
                int columnIdIndex = wipeLogCursor.getColumnIndex("_id");
                final String selection = "_id = ?";
                do {
                    String[] selectionArgs = {wipeLogCursor.getString(columnIdIndex)};

                    ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(
                            DirectBootAgentLogProvider.WIPE_LOG_URI(context));
                    builder.withSelection(selection, selectionArgs);
                    operations.add(builder.build());
                } while (wipeLogCursor.moveToNext());
            }
        } finally {
            // The cursor is closed here, before the batch runs, because each queued operation
            // already holds the id string it needs.
            if (wipeLogCursor != null) {
                wipeLogCursor.close();
            }
        }

        // 移行後領域へ移行元のリモート初期化ログを登録する
        Cursor originalWipeCursor = AgentLogProvider.getAgentLog(context,
                AgentLogProvider.WIPE_LOG_URI(context), null, NO_LIMIT);
        // Only the wipe and date columns are copied. The source log rows are read here but never
        // changed.
        try {
            if (originalWipeCursor != null && originalWipeCursor.moveToFirst()) {

                // リモートワイプフラグの取得用インデックス
                int wipeIndex = originalWipeCursor.getColumnIndex("wipe");
                // 日時の取得用インデックス
                int dateIndex = originalWipeCursor.getColumnIndex("date");

                do {
                    // リモートワイプ結果
                    int wipeData = originalWipeCursor.getInt(wipeIndex);
                    // 結果格納日時
                    long dateData = originalWipeCursor.getLong(dateIndex);
                    // Inserts are appended after all deletes, and applyBatch runs operations in
                    // list order, so the old destination rows are gone before the copies land.
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                            DirectBootAgentLogProvider.WIPE_LOG_URI(context));
                    builder.withValue("date", dateData);
                    builder.withValue("wipe", wipeData);
                    operations.add(builder.build());
                } while (originalWipeCursor.moveToNext());
            }
        } finally {
            if (originalWipeCursor != null) {
                originalWipeCursor.close();
            }
        }

        // With no destination rows and no source rows there is nothing to do, and this counts as
        // success without touching the provider.
        if (operations.size() <= 0) {
            return true;
        }

        boolean succeeded = true;
        try {
            // Success means one result per operation. For example, two old destination rows and
            // three source rows make five operations, so five results are needed.
            ContentProviderResult[] results =
                    context.getContentResolver().applyBatch(DirectBootAgentLogProvider.getAuthority(context), operations);
            if (operations.size() != results.length) {
                succeeded = false;
            }
        } catch (OperationApplicationException e) {
            succeeded = false;
            e.printStackTrace();
        } catch (RemoteException e) {
            succeeded = false;
            e.printStackTrace();
        }

        return succeeded;
    }

    /**
     * 使用データ移行処理.
     * @param context コンテキスト.
     * @return 移行の成否.
     */
    private static boolean migrationWipeData(Context context) {

        // 移行対象のキー
        String[] keys = new String[]{
                "default_polling_interval",
                "longpoll_timeout",
                "longpoll_connection",
                "network_state_type",
                "rpc_url",
                "company_guid",
                "agent_guid",
                "subscription_url",
                "is_wipe",
                "last_try_connect_time",
                "last_success_connect_time",
                "polling",
                "valid_use_factory_reset_flag",
        };

        // 実行するコマンド列
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // 移行先の登録済みデータを削除するためのコマンドを用意
        final String where = "name = ?";
        // A delete for each of the thirteen keys is queued first, so a key that the sources cannot
        // supply ends up absent in the destination rather than keeping a stale value.
        for (int index = 0, length = keys.length; index < length; index++) {
            String[] whereArg = new String[]{keys[index]};
            ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(
                    DirectBootAgentPrefsProvider.AGENT_PREFS_URI(context));
            builder.withSelection(where, whereArg);
            operations.add(builder.build());
        }

        // 移行元データを登録するためのコマンド列を用意(取得できたものだけ移行する)
        for (int index = 0, length = keys.length; index < length; index++) {
            // AgentUtil builds each insert from the key's stored value. A null return is skipped,
            // which leaves that key deleted.
            ContentProviderOperation operation = AgentUtil.getSharedPreferencesInsertOperation(context, keys[index]);
            if (operation != null) {
                operations.add(operation);
            }
        }
        // Provider/valid_use_factory_reset_flagが存在する場合のみ実行
        for (int index = 0, length = keys.length; index < length; index++) {
            // Only the factory reset flag key passes this check, so this loop adds at most one
            // operation, and it reads the value from AgentPrefsProvider rather than through
            // AgentUtil.
            if (!"valid_use_factory_reset_flag".equals(keys[index])) {
                continue;
            }
            ContentProviderOperation operation = getAgentPrefsProviderInsertOperations(context, keys[index]);
            if (operation != null) {
                operations.add(operation);
            }
        }

        boolean succeeded = true;
        // The batch is never empty here because the thirteen deletes are always queued, so
        // applyBatch always runs against the Direct Boot prefs authority.
        try {
            // コマンドを実行
            ContentProviderResult[] results =
                    context.getContentResolver().applyBatch(DirectBootAgentPrefsProvider.getAuthority(context), operations);

            // 実行したコマンドの件数と結果の件数が一致していれば成功とする.
            if (operations.size() == results.length) {
                succeeded = true;
            } else {
                succeeded = false;
            }
        } catch (OperationApplicationException e) {
            succeeded = false;
            e.printStackTrace();
        } catch (RemoteException e) {
            succeeded = false;
            e.printStackTrace();
        }

        return succeeded;
    }

    /**
     * Provider/valid_use_factory_reset_flagが存在する場合のみ取得.
     * @param context コンテキスト.
     * @param key キー.
     * @return 実行オペレーション.
     */
    private static ContentProviderOperation getAgentPrefsProviderInsertOperations(Context context, String key) {
        // Returns null, meaning no operation, when an argument is null, when the provider has no
        // value for the key, or when the key is not the factory reset flag.
        if (context == null || key == null) {
            return null;
        }
        String value = AgentPrefsProvider.getPrefsData(context, key);
        if (value == null) {
            return null;
        }
        // キーが一致しなければ null を返す
        if (!"valid_use_factory_reset_flag".equals(key)) {
            return null;
        }
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                DirectBootAgentPrefsProvider.AGENT_PREFS_URI(context));
        builder.withValue("name", key);
        // The stored string becomes a Boolean. parseBoolean gives true only for "true" in any
        // letter case, so "TRUE" maps to true while "1" or "yes" map to false.
        builder.withValue("value", Boolean.parseBoolean(value));
        return builder.build();
    }

    /**
     * Provider移行処理.
     * @param context 呼び出し元のContext.
     */
    public static void migrationProvider(Context context) {
        // Device-protected storage and moveDatabaseFrom need API 24, so on older devices the
        // databases stay where they are.
        if (! BuildInfomation.isSupportedNougatApi()) {
            return;
        }
        if (! isDirectBootModeAvailable(context)) {
            return;
        }

        // moveDatabaseFrom moves each named database, together with its journal files, out of the
        // given context's storage and into the device-protected storage.
        Context deviceProtectedContext = context.createDeviceProtectedStorageContext();
        deviceProtectedContext.moveDatabaseFrom(context,
                DirectBootAgentPrefsProvider.getDatabaseName());
        deviceProtectedContext.moveDatabaseFrom(context,
                DirectBootAgentLogProvider.getDatabaseName());
    }

    /**
     * Direct Boot Mode を使用可能か.
     * @param context Context
     * @return true: 可能, false: 不可能
     */
    public static boolean isDirectBootModeAvailable(Context context) {
        // Per-user encryption status is what file-based encryption reports. Full-disk encryption,
        // no encryption and devices below API 24 all give false.
        if (! BuildInfomation.isSupportedNougatApi()) {
            return false;
        }
        DevicePolicyManager dpm =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm.getStorageEncryptionStatus()
                == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER;
    }
}
