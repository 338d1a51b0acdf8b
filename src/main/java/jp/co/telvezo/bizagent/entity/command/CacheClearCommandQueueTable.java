/*
 * Reads and updates the cache clear command queue in the command queue content provider, one row
 * per command identifier and package name, with a command_state column. Commands enter through
 * insertIfUnregistered and change state via updateState. They are looked up per package by
 * getFirstToBeExecuted or across the queue by getFirstIdentifierInQueue, and
 * deleteExecutedCommands clears rows in the EXECUTED state. Every method is static and goes
 * through the same URI, and each query closes its cursor with try-with-resources.
 */
package jp.co.telvezo.bizagent.entity.command;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.provider.command.CommandQueueColumns.Consts.Common.CommandState;
import jp.co.telvezo.bizagent.provider.command.CommandQueueProvider;

/**
 * キャッシュクリアコマンドキューDB List structure
 */
public class CacheClearCommandQueueTable {

    /**
     * Returns false without writing when the context or command is null, or when the identifier or
     * package name is null or empty. Only command_id and package_name are put, so the new row's
     * state comes from whatever the provider or table assigns. No lookup for an existing row is
     * made here: success means only that the provider returned a non-null URI.
     */
    public static boolean insertIfUnregistered(Context context, CacheClearCommand cacheClearCommand) {
        if (context == null || cacheClearCommand == null) {
            return false;
        }

        if (TextUtils.isEmpty(cacheClearCommand.getIdentifier())) {
            return false;
        }

        if (TextUtils.isEmpty(cacheClearCommand.getPackageName())) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("command_id", cacheClearCommand.getIdentifier());
        values.put("package_name", cacheClearCommand.getPackageName());

        ContentResolver contentResolver = context.getContentResolver();

        Uri uri = contentResolver.insert(CommandQueueProvider.CACHE_CLEAR_COMMAND_URI(context), values);
        return uri != null;
    }

    /**
     * 実行状態、または、実行済みの状態を変更する
     * @param context アプリケーションのコンテキスト
     * @param id レコードID
     * @param state 変更する状態
     * @return 変更されたレコード数
     */
    public static int updateState(Context context, long id, int state) {

        if (context == null) {
            return 0;
        }

        // Negative ids or states are rejected and reported as zero updated rows, the same result
        // as a missing context or an id that matches nothing.
        if (id < 0 || state < 0) {
            return 0;
        }

        ContentResolver contentResolver = context.getContentResolver();
        String where = "_id = ?";
        // The id is passed as a bound argument rather than spliced into the where clause.
        String[] selectionArgs = { String.valueOf(id) };

        ContentValues values = new ContentValues();
        values.put("command_state", state);

        return contentResolver.update(
                CommandQueueProvider.CACHE_CLEAR_COMMAND_URI(context), values, where, selectionArgs);
    }

    /**
     * 「実行済み」のコマンドをテーブルから削除する
     * @param context アプリケーションのコンテキスト
     * @return 削除されたレコード数
     */
    public static int deleteExecutedCommands(Context context) {
        if (context == null) {
            return 0;
        }

        ContentResolver contentResolver = context.getContentResolver();

        String selection = "command_state = ?";
        // Only rows in EXECUTED are removed. Rows in other states stay queued.
        String[] selectionArgs = { String.valueOf(CommandState.EXECUTED) };

        return contentResolver.delete(CommandQueueProvider.CACHE_CLEAR_COMMAND_URI(context), selection, selectionArgs);
    }

    /**
     * テーブルのコマンドをすべて削除する
     * @param context アプリケーションのコンテキスト
     * @return 削除されたレコード数
     */
    public static int deleteAll(Context context) {
        if (context == null) {
            return 0;
        }
        ContentResolver contentResolver = context.getContentResolver();

        // A null selection removes every row, whatever its state.
        return contentResolver.delete(
                CommandQueueProvider.CACHE_CLEAR_COMMAND_URI(context), null, null);
    }

    /**
     * 実行対象のコマンドを取り出す
     * @param context アプリケーションのコンテキスト
     * @param packageName 対象パッケージ名
     * @return 実行対象のコマンドが存在しない場合、またはエラーの場合は戻り値はnull、存在する場合オブジェクトを返す
     */
    public static CacheClearCommand getFirstToBeExecuted(Context context, String packageName) {
        if (context == null) {
            return null;
        }

        // A null or empty package name returns null without querying.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Picks the lowest-_id row in TO_BE_EXECUTED for this package.
        String selection = "package_name = ? AND command_state = ?";
        String[] selectionArgs = { packageName, String.valueOf(CommandState.TO_BE_EXECUTED) };
        String sortOrder = "_id ASC";

        ContentResolver contentResolver = context.getContentResolver();

        try (Cursor c = contentResolver.query(
                CommandQueueProvider.CACHE_CLEAR_COMMAND_URI(context),
                new String[]{"_id", "command_id"},
                selection,
                selectionArgs,
                sortOrder)) {
            if (c != null) {
                // The object is created before knowing whether a row exists; with no row, null is
                // returned instead. Only _id and command_id are filled in, so the package name
                // stays unset on the result.
                CacheClearCommand cacheClearCommand = new CacheClearCommand();

                int id = c.getColumnIndex("_id");
                int commandId = c.getColumnIndex("command_id");
                // Only the first row is read, which under the _id ascending order is the oldest
                // matching one.
                if (c.moveToNext()) {
                    cacheClearCommand.setId(c.getLong(id));
                    cacheClearCommand.setIdentifier(c.getString(commandId));
                } else {
                    return null;
                }

                return cacheClearCommand;
            }
        }

        // Reached only when the provider returns no cursor.
        return null;
    }

    /**
     * キューの最初のデータ(待ち受け状態または実行中)
     * 実行中のコマンドが存在する場合、そのCommandIdを返す。アイドル状態の場合、待ち受け状態の最初のコマンドを返す。
     * @param context アプリケーションのコンテキスト
     * @return 上記条件でのコマンドID
     */
    public static String getFirstIdentifierInQueue(Context context) {
        if (context == null) {
            return null;
        }

        String selection = "command_state = ? OR command_state = ?";
        String[] selectionArgs = {
                String.valueOf(CommandState.NOT_EXECUTED), String.valueOf(CommandState.TO_BE_EXECUTED) };
        // Rows in the two states are ordered by state descending, so whichever state value is
        // numerically larger is returned ahead of the other regardless of age, and ties go to the
        // lowest _id.
        String sortOrder = "command_state DESC, _id ASC";

        ContentResolver contentResolver = context.getContentResolver();

        try (Cursor c = contentResolver.query(
                CommandQueueProvider.CACHE_CLEAR_COMMAND_URI(context),
                new String[]{ "command_id" },
                selection,
                selectionArgs,
                sortOrder)) {

            if (c != null) {
                int commandId = c.getColumnIndex("command_id");

                if (c.moveToNext()) {
                    return c.getString(commandId);
                }
            }
        }

        return null;
    }

    /**
     * コマンド一覧を取得する
     */
    public static List<CacheClearCommand> getCommandList(final Context context, final String commandId) {

        // context must be non-null, since it is dereferenced without a check. Rows in EXECUTED are
        // excluded. A null cursor gives null, and no matching rows gives an empty list.
        String selection = "command_id = ? AND command_state <> ?";
        String[] selectionArgs = { commandId, String.valueOf(CommandState.EXECUTED) };

        List<CacheClearCommand> cacheClearCommands = null;
        // Same ordering as getFirstIdentifierInQueue: the higher state value first, then the
        // oldest _id.
        String sortOrder = "command_state DESC, _id ASC";

        try (Cursor c = context.getContentResolver().query(
                CommandQueueProvider.CACHE_CLEAR_COMMAND_URI(context),
                null,
                selection,
                selectionArgs,
                sortOrder)) {

            if (c != null) {
                cacheClearCommands = new ArrayList<>();

                // Column indices are looked up once before the loop; the projection is null, so
                // every column the provider exposes is returned.
                int id = c.getColumnIndex("_id");
                int cacheClearCommandId = c.getColumnIndex("command_id");
                int packageName = c.getColumnIndex("package_name");

                // Each row becomes a new CacheClearCommand with id, identifier and package name;
                // the state column is not copied.
                while (c.moveToNext()) {
                    CacheClearCommand cacheClearCommand = new CacheClearCommand();
                    cacheClearCommand.setId(c.getLong(id));
                    cacheClearCommand.setIdentifier(c.getString(cacheClearCommandId));
                    cacheClearCommand.setPackageName((c.getString(packageName)));
                    cacheClearCommands.add(cacheClearCommand);
                }
            }
        }

        return cacheClearCommands;
    }
}
