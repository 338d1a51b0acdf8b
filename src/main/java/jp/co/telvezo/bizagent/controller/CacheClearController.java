/*
 * Queues cache-clear commands per package under a shared identifier, runs them through the device
 * owner and logs each outcome for upload. saveSetting adds one queue entry per package.
 * executeCacheClearCommand takes the commands that share the first queued identifier, marks each
 * TO_BE_EXECUTED and asks DeviceOwnerController to clear that package's data with this object as
 * callback. onApplicationUserDataCleared then finds the pending command for the package, writes a
 * cache clear log and marks the command EXECUTED, after which deleteExecutedCommands can remove
 * it. getCacheClearLog turns the log rows into an event sequence and marks them as uploaded.
 */
package jp.co.telvezo.bizagent.controller;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.controller.pm.PackageController;
import jp.co.telvezo.bizagent.entity.CacheClearTable;
import jp.co.telvezo.bizagent.entity.command.CacheClearCommand;
import jp.co.telvezo.bizagent.entity.command.CacheClearCommandQueueTable;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.command.CommandQueueColumns;
import jp.co.telvezo.bizagent.webapi.CacheClearSetting;
import jp.co.telvezo.bizagent.webapi.setting.CacheClearEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.CacheClearEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class CacheClearController implements DevicePolicyManager.OnClearApplicationUserDataListener {

    private final static String TAG = CacheClearController.class.getSimpleName();

    private Context context;

    private DeviceOwnerController deviceOwnerController;
    private PackageController packageController;

    public CacheClearController(Context context) {
        this.context = context;
        deviceOwnerController = new DeviceOwnerController(context);
        packageController = new PackageController(context);
    }

    /**
     * 設定を保存する
     */
    public void saveSetting(CacheClearSetting setting) {
        // Nothing is queued when the package list is null or empty, when the command is missing,
        // or when its identifier is empty.
        List<String> packageNames = setting.getPackageNames();
        CacheClearSetting.Command command = setting.getCommand();

        if (packageNames == null || packageNames.isEmpty() || command == null) {
            return;
        }

        String identifier = command.getIdentifier();
        if (TextUtils.isEmpty(identifier)) {
            return;
        }

        CacheClearCommand task;
        for (String packageName: packageNames) {
            // コマンドをキューに追加
            task = new CacheClearCommand();
            task.setIdentifier(identifier);
            task.setPackageName(packageName);
            // Every listed package shares one identifier, for example two packages under
            // identifier X give two candidate entries under X; whether a matching entry already
            // exists is left to insertIfUnregistered.
            CacheClearCommandQueueTable.insertIfUnregistered(context, task);
        }
    }

    /**
     * 実行済みのコマンドを削除する
     */
    public void deleteExecutedCommands() {
        CacheClearCommandQueueTable.deleteExecutedCommands(context);
    }

    /**
     * キャッシュクリアコマンドを実行する
     */
    public void executeCacheClearCommand() {
        // Only one identifier group is handled per call; commands under later identifiers wait for
        // a later call.
        String identifier = CacheClearCommandQueueTable.getFirstIdentifierInQueue(context);
        if (identifier == null) {
            return;
        }

        // キューの先頭から同一 identifier のコマンドを取得
        List<CacheClearCommand> commands = CacheClearCommandQueueTable.getCommandList(context, identifier);
        if (commands == null) {
            return;
        }
        // Each command is set to TO_BE_EXECUTED before its clear request, so that the callback can
        // find it by package through getFirstToBeExecuted.
        for (CacheClearCommand command: commands) {
            // コマンドを実行中に
            CacheClearCommandQueueTable.updateState(context, command.getId(), CommandQueueColumns.Consts.Common.CommandState.TO_BE_EXECUTED);
            // キャッシュ削除開始
            deviceOwnerController.clearApplicationUserData(command.getPackageName(), this);
        }
    }

    // キャッシュ削除完了通知
    @Override
    public void onApplicationUserDataCleared(String packageName, boolean succeeded) {
        // 実行中のコマンドを取得
        CacheClearCommand command = CacheClearCommandQueueTable.getFirstToBeExecuted(context, packageName);
        // 識別子
        String identifier = (command == null) ? null : command.getIdentifier();

        // アプリ名取得
        String appName = packageController.getApplicationLabel(packageName);
        // An empty label is stored in the log as null.
        if (TextUtils.isEmpty(appName)) {
            appName = null;
        }

        // キャッシュ削除ログ作成
        if (!CacheClearTable.createCacheClearLog(context, succeeded, packageName, appName, identifier)) {
            // When the log cannot be written, the state update below is skipped and the command
            // stays TO_BE_EXECUTED.
            Log.e(TAG, String.format("createCacheClearLog failed. %s", packageName));
            return;
        }
        // 実行済みコマンドに
        if (command != null) {
            // A callback with no pending command for the package still writes a log with a null
            // identifier, but updates no queue entry.
            CacheClearCommandQueueTable.updateState(context, command.getId(), CommandQueueColumns.Consts.Common.CommandState.EXECUTED);
        }
    }

    /**
     * キャッシュ削除実行ログ取得
     */
    public EventSequence getCacheClearLog() {
        EventSequence sequence = new CacheClearEventSequence();

        Uri uri = AgentLogProvider.CACHE_CLEAR_EVENT_LOG_URI(context);
        // Read with a limit argument of 100; the cursor starts before the first row, so moveToNext
        // visits every returned row.
        Cursor cursor = AgentLogProvider.getAgentLog(context, uri, null, 100L);
        if (cursor != null) {
            try {
                List<String> ids = new ArrayList<>(cursor.getCount());
                final int PROJECTED_INDEX_ID = cursor.getColumnIndex("_id");
                final int PROJECTED_INDEX_DATE = cursor.getColumnIndex("date");
                final int PROJECTED_INDEX_APPLY = cursor.getColumnIndex("apply");
                final int PROJECTED_INDEX_PACKAGE_NAME = cursor.getColumnIndex("package_name");
                final int PROJECTED_INDEX_APP_NAME = cursor.getColumnIndex("label");
                final int PROJECTED_INDEX_IDENTIFIER = cursor.getColumnIndex("identifier");
                while (cursor.moveToNext()) {
                    CacheClearEventProperty property = new CacheClearEventProperty();
                    property.setDate(new Date(cursor.getLong(PROJECTED_INDEX_DATE)));
                    // An apply value of 2 marks a successful clear; any other value reports the
                    // cache as not cleared.
                    property.setClearCache(cursor.getInt(PROJECTED_INDEX_APPLY) == 2);
                    property.setPackageName(cursor.getString(PROJECTED_INDEX_PACKAGE_NAME));
                    property.setAppName(cursor.getString(PROJECTED_INDEX_APP_NAME));
                    property.setIdentifier(cursor.getString(PROJECTED_INDEX_IDENTIFIER));

                    sequence.addEventProperty(property);
                    ids.add(cursor.getString(PROJECTED_INDEX_ID));
                }

                // The ids of every row turned into a property are marked STATE_UPLOAD once the
                // loop ends, and finally closes the cursor even if reading throws.
                if (!ids.isEmpty()) {
                    AgentLogProvider.updateAgentLogState(context, AgentLogProvider.CACHE_CLEAR_EVENT_LOG_URI(context), ids, AgentLogColumns.State.STATE_UPLOAD);
                }
            } finally {
                cursor.close();
            }
        }
        return sequence;
    }
}
