/*
 * Stores, looks up, marks and removes device lock commands in a command queue that is reached
 * through a content provider URI. Each public static method hands off to a private nested query
 * class. That class turns DeviceLockCommand objects into ContentValues through a putter and reads
 * rows back through a cursor fetcher, and both are bound to the same device lock command URI. A
 * command is added with appendIfUnregistred, later marked with updateStateExecuted and checked
 * with isExecuted, and command_id is the key that every lookup, update and per-command delete
 * filters on. A null context makes each call return false, 0 or null without reaching the
 * provider.
 */
package jp.co.telvezo.bizagent.entity.command;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import java.util.List;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.command.CommandQueueColumns.Consts.Common.CommandState;
import jp.co.telvezo.bizagent.provider.command.CommandQueueProvider;

/**
 * 端末ロックコマンドキューテーブルにアクセスする為の静的メソッド郡。
 */
public class DeviceLockCommandQueueTable {

    /**
     * ロックコマンドテーブルを内部クラスとして抽象化したテーブルクエリクラス
     */
    private static final class DeviceLockCommandTableQuery {

        /** 並び順(ID昇順) */
        private final static String SORT_ORDER_ID_ASC = BaseColumns._ID
                + " ASC";

        /** ロックコマンドレコード取得条件。コマンドIDを指定します。 */
        private final static String SELECTION_COMMAND_ID = "command_id = ?";

        /** ロックコマンドレコード取得条件2。コマンドIDと状態どちらも指定します。 */
        private final static String SELECTION_COMMAND_ID_AND_STATE = "command_id = ? AND command_state = ?";

        /**
         * ロックコマンド用ContentValuesPutterです。
         */
        private static class RemoteLockCommandPutter extends
                ContentValuesPutter<DeviceLockCommand> {

            /**
             * このクラスを初期化します。
             * 
             * @param context
             *            コンテキスト
             * 
             */
            public RemoteLockCommandPutter(Context context) {
                // The putter and the fetcher below resolve the same device lock command URI from
                // the context, so rows written here are the rows read back.
                super(context, CommandQueueProvider
                        .DEVICE_LOCK_COMMAND_URI(context));
            }

            /**
             * 引数で指定された値をContentValuesに変換します。
             * 
             * @param value
             *            値
             * @param tag
             *            オプションのタグです。
             * @return 値を変換したContentValues
             */
            @Override
            protected ContentValues createValues(DeviceLockCommand value,
                    Object... tag) {
                // Builds a new row from the command's id, numeric type and lock message;
                // command_state is not put here, so this class does not choose the state a new row
                // starts in.
                ContentValues values = new ContentValues();
                values.put("command_id",
                        value.getIdentifier());
                // The command type must be non-null, because intValue is called on it directly;
                // the stored int is turned back into the enum by getResult.
                values.put("command_type", value
                        .getCommandType().intValue());
                values.put("lock_message",
                        value.getLockMessage());
                return values;
            }

            /**
             * 値の挿入します。
             * 
             * @param value
             *            挿入する値
             * @param tag
             *            識別用のタグ
             * @return 成否
             */
            @Override
            public boolean relativeInsert(DeviceLockCommand value,
                    Object... tag) {
                // Success means insert returned a non-null result; the tag arguments are forwarded
                // unchanged.
                return insert(value, tag) != null;
            }
        }

        /**
         * ロックコマンド用CursorFetcherです。
         */
        private static class RemoteLockCommandFetcher extends
                CursorFetcher<DeviceLockCommand> {

            /**
             * このクラスのインスタンスを初期化します。
             * 
             * @param context
             *            コンテキスト
             */

            public RemoteLockCommandFetcher(Context context) {
                super(context, CommandQueueProvider
                        .DEVICE_LOCK_COMMAND_URI(context));
            }

            /**
             * Cursorから値を作成します。
             * 
             * @return 値
             */
            @Override
            protected DeviceLockCommand getResult() {
                // Rebuilds a command from the current cursor row, reading the same three columns
                // createValues writes, so a stored command round-trips its id, type and lock
                // message but not its state.
                DeviceLockCommand command = new DeviceLockCommand();
                command.setIdentifier(getString("command_id"));
                // The int column is mapped back through
                // DeviceLockCommand.CommandType.valueOf(int), the reverse of the intValue call in
                // createValues.
                command.setCommandType(DeviceLockCommand.CommandType
                        .valueOf(getInt("command_type")));
                command.setLockMessage(getString("lock_message"));

                return command;
            }
        }

        /**
         * ロックコマンドテーブルのレコードを全て取得します。
         * 
         * @param context
         *            コンテキスト
         * @return 全てのレコードの結果のlist
         */
        public static final List<DeviceLockCommand> getAll(Context context) {
            // Null selection and arguments mean no WHERE filter, so every row comes back in
            // ascending _id order; a null context yields null rather than an empty list.
            return getAll(context, null, null);
        }

        /**
         * ロックコマンドが実行済みかどうかを取得します。
         * 
         * @param context
         *            コンテキスト
         * @param commandId
         *            ロックコマンドID
         * @return 取得できる場合、実行済みと判断
         */
        public static final boolean isExecuted(Context context, String commandId) {
            // A record counts as executed only once its state is EXECUTED, the value
            // updateStateExecuted writes. A null id, or a null context in getFirst, gives false.
            return commandId != null
                    && getFirst(
                            context,
                            SELECTION_COMMAND_ID_AND_STATE,
                            new String[] {
                                    commandId,
                                    String.valueOf(CommandState.EXECUTED) }) != null;
        }

        /**
         * 引数で指定されたロックコマンドが未登録（コマンドIDかぶりなし）の場合のみ、 コマンドキューに登録します。
         * 
         * @param context
         *            コンテキスト
         * @param command
         *            ロックコマンド
         * @return 登録の成否。成功の場合true
         */
        public static final boolean insertIfUnregistred(Context context,
                DeviceLockCommand command) {

            // A missing context or command counts as a failed registration and is reported as
            // false instead of throwing.
            if (context == null || command == null) {
                return false;
            }

            String commandId = command.getIdentifier();
            // The id is the duplicate key, so a command without one cannot be checked and is
            // refused.
            if (commandId == null) {
                return false;
            }

            context.getContentResolver();

            // Looks for any row with the same command_id whatever its state; no sort order is
            // passed because only existence matters here.
            CursorFetcher<DeviceLockCommand> fetcher = new RemoteLockCommandFetcher(
                    context);
            final String[] targetColumns = null;
            fetcher.executeQuery(targetColumns, SELECTION_COMMAND_ID,
                    new String[] { commandId }, null);

            boolean insertResult = false;
            try {
                // A null first row means no record has this id, and that is the only path that
                // leads to an insert; a duplicate id leaves insertResult false.
                DeviceLockCommand existCommand = fetcher.fetch(0);
                if (existCommand == null) {
                    insertResult = new RemoteLockCommandPutter(context)
                            .relativeInsert(command);
                }
            } finally {
                // close sits in finally, so it runs whether the fetch or the insert returns or
                // throws.
                fetcher.close();
            }

            // True only when no row had this id and the putter reported a successful insert.
            return insertResult;
        }

        /**
         * 引数で指定されたロックコマンドの状態を「実行済み」に変更します。
         * 
         * @param context
         *            コンテキスト
         * @param commandId
         *            ロックコマンドID
         * @return 更新件数
         */
        public final static int updateStateExecuted(Context context,
                String commandId) {
            int count = 0;

            if (commandId != null) {
                ContentValues values = new ContentValues();
                // EXECUTED marks the command executed, and isExecuted queries for this same value.
                // Every row with the id is updated, and a null id returns 0 without a query.
                values.put("command_state", CommandState.EXECUTED);

                // The provider's updated count is returned; for example, two rows sharing one id
                // give 2, and an id with no row gives 0.
                count = update(context, values, SELECTION_COMMAND_ID,
                        new String[] { commandId });
            }

            return count;
        }

        /**
         * ロックコマンドテーブルの全てのレコードを削除します。
         * 
         * @param context
         *            コンテキスト
         * @return 削除数
         */
        public final static int deleteAll(Context context) {
            // No selection is passed, so the delete is not limited by any column, and the count is
            // whatever the provider reports.
            return delete(context, null, null);
        }

        /**
         * 引数で指定されたロックコマンドIDのコマンドレコードを削除します。
         * 
         * @param context
         *            コンテキスト
         * @param commandId
         *            ロックコマンドID
         * @return 削除数
         */
        public final static int deleteByCommandId(Context context,
                String commandId) {
            int count = 0;

            // A null id returns 0 without calling the provider.
            if (commandId != null) {
                count = delete(context, SELECTION_COMMAND_ID,
                        new String[] { commandId });
            }

            return count;
        }

        /**
         * ロックコマンドテーブルから、最初にヒットしたレコードを取得します。取得レコードの昇順番を保証するため、ID昇順で行います。
         * 
         * @param context
         *            コンテキスト
         * @param selection
         *            WHERE句
         * @param selectionArgs
         *            WHERE句の引数
         * @return 最初にヒットしたレコード
         */
        private static final DeviceLockCommand getFirst(Context context,
                String selection, String[] selectionArgs) {

            // Stays null when the context is null or no row matches, which isExecuted reads as not
            // found.
            DeviceLockCommand command = null;

            if (context != null) {
                CursorFetcher<DeviceLockCommand> fetcher = new RemoteLockCommandFetcher(
                        context);
                final String[] targetColumns = null;
                // Ascending _id makes the first row the matching one with the lowest _id, so
                // repeated calls pick the same record.
                final String sortOrder = SORT_ORDER_ID_ASC;
                fetcher.executeQuery(targetColumns, selection, selectionArgs,
                        sortOrder);
                // Only the first row is read; further matches are ignored.
                command = fetcher.fetch(0);
                fetcher.close();
            }

            return command;
        }

        /**
         * ロックコマンドテーブルから、引数の条件に一致するレコードの一覧を取得します。取得レコードの昇順番を保証するため、ID昇順で行います。
         * 
         * @param context
         *            コンテキスト
         * @param selection
         *            WHERE句
         * @param selectionArgs
         *            WHERE句の引数
         * @return 一覧を格納したリスト
         */
        private static final List<DeviceLockCommand> getAll(Context context,
                String selection, String[] selectionArgs) {

            // Null, not an empty list, is returned for a null context, so callers must check for
            // it.
            List<DeviceLockCommand> lockCommandList = null;

            if (context != null) {
                CursorFetcher<DeviceLockCommand> fetcher = new RemoteLockCommandFetcher(
                        context);
                final String[] targetColumns = null;
                final String sortOrder = SORT_ORDER_ID_ASC;
                fetcher.executeQuery(targetColumns, selection, selectionArgs,
                        sortOrder);
                // The list follows the cursor's ascending _id order.
                lockCommandList = fetcher.fetchAll();
                fetcher.close();
            }

            return lockCommandList;
        }

        /**
         * ロックコマンドテーブルに引数の条件で更新を実行します。
         * 
         * @param context
         *            コンテキスト
         * @param values
         *            ロックコマンドのレコードの新しい値
         * @param selection
         *            WHERE句
         * @param selectionArgs
         *            WHERE句の引数
         * @return 更新件数
         */
        public final static int update(Context context,
                ContentValues values, String selection, String[] selectionArgs) {
            int count = 0;
            if (context != null) {
                // The provider's return value is passed through as the updated row count; a null
                // context gives 0 without reaching the resolver.
                count = context.getContentResolver().update(
                        CommandQueueProvider.DEVICE_LOCK_COMMAND_URI(context),
                        values, selection, selectionArgs);
            }

            return count;
        }

        /**
         * ロックコマンドテーブルから、引数の条件のレコードを削除します。
         * 
         * @param context
         *            コンテキスト
         * @param selection
         *            WHERE句
         * @param selectionArgs
         *            WHERE句の引数
         * @return 削除件数
         */
        private final static int delete(Context context, String selection,
                String[] selectionArgs) {
            int count = 0;
            if (context != null) {
                // Deletes on the device lock URI; with null selection and arguments, as from
                // deleteAll, no WHERE condition limits it.
                count = context.getContentResolver().delete(
                        CommandQueueProvider.DEVICE_LOCK_COMMAND_URI(context),
                        selection, selectionArgs);
            }
            return count;
        }
    }

    /**
     * ロックコマンドテーブルのレコードを全て取得します。
     * 
     * @param context
     *            コンテキスト
     * @return 全てのレコードの結果のlist
     */
    public static final List<DeviceLockCommand> getAllCommands(Context context) {
        // Entry point for reading; the result may be null when the context is null.
        return DeviceLockCommandTableQuery.getAll(context);
    }

    /**
     * ロックコマンドが実行済みかどうかを取得します。
     * 
     * @param context
     *            コンテキスト
     * @param commandId
     *            ロックコマンドID
     * @return 実行済みと判断
     */
    public static final boolean isExecuted(Context context, String commandId) {
        // True only after updateStateExecuted has set the row for this id to EXECUTED.
        return DeviceLockCommandTableQuery.isExecuted(context, commandId);
    }

    /**
     * 引数で指定されたロックコマンドが未登録（コマンドIDかぶりなし）の場合のみ、コマンドキューに登録します。
     * 
     * @param context
     *            コンテキスト
     * @param command
     *            ロックコマンド
     * @return 登録の成否。成功の場合true
     */
    public static final boolean appendIfUnregistred(Context context,
            DeviceLockCommand command) {
        // False covers both invalid input and an id that is already queued, so callers cannot tell
        // the two apart from the result.
        return DeviceLockCommandTableQuery.insertIfUnregistred(context, command);
    }

    /**
     * 引数で指定されたロックコマンドの状態を「実行済み」に変更します。
     * 
     * @param context
     *            コンテキスト
     * @param commandId
     *            ロックコマンドID
     * 
     */
    public static final void updateStateExecuted(Context context,
            String commandId) {
        // The updated row count is discarded, so callers get no signal when the id matched
        // nothing.
        DeviceLockCommandTableQuery.updateStateExecuted(context, commandId);
    }

    /**
     * 引数で指定されたロックコマンドのレコードを削除します。
     * 
     * @param context
     *            コンテキスト
     * @param commandId
     *            ロックコマンドID
     */
    public static final void deleteByCommandId(Context context, String commandId) {
        // The deleted count is dropped, and a null id does nothing.
        DeviceLockCommandTableQuery.deleteByCommandId(context, commandId);
    }

    /**
     * ロックコマンドキューの全レコードを削除します。
     * 
     * @param context
     *            コンテキスト
     */
    public static final void deleteAll(Context context) {
        // Clears every row whatever its state; the deleted count is dropped.
        DeviceLockCommandTableQuery.deleteAll(context);
    }
}
