/*
 * Keeps a queue of local-lock password reset commands in a content provider table. Static methods
 * add a command once per id, mark it executed, test that state, and delete by id, by NOT_EXECUTED
 * state or all at once. Each public method hands off to a private nested query class whose putter
 * and fetcher are both bound to the local-lock password reset command URI. Rows hold only the
 * command id and type, so a queued command's password and token are not stored and come back null
 * when read. A null context makes each call return false, 0 or null without reaching the provider.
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
 * Offers the same operations as DeviceLockCommandQueueTable plus deleteNotExecuted, and its rows
 * carry no per-command text column such as lock_message.
 */
public class LocalLockPasswordResetCommandQueueTable {

    /**
     * ロックコマンドテーブルを内部クラスとして抽象化したテーブルクエリクラス
     */
    private final static class LocalLockCommandTableQuery {

        /** 並び順(ID昇順) */
        private final static String SORT_ORDER_ID_ASC = BaseColumns._ID
                + " ASC";

        /** "command_state" Where条件 */
        private final static String SELECTION_STATE = "command_state = ?";

        /** ロックコマンドレコード取得条件。コマンドIDを指定します。 */
        private final static String SELECTION_COMMAND_ID = "command_id = ?";

        /** ロックコマンドレコード取得条件2。コマンドIDと状態どちらも指定します。 */
        private final static String SELECTION_COMMAND_ID_AND_STATE = SELECTION_COMMAND_ID
                + " AND "
                + "command_state"
                + " = ?";

        /**
         * ロックコマンド用ContentValuesPutterです。
         */
        private static class LocalLockPasswordResetCommandPutter extends
                ContentValuesPutter<LocalLockPasswordResetCommand> {

            /**
             * このクラスを初期化します。
             * 
             * @param context
             *            コンテキスト
             */
            public LocalLockPasswordResetCommandPutter(Context context) {
                // The putter and the fetcher below resolve the same password reset URI, so rows
                // written here are the rows read back.
                super(context, CommandQueueProvider
                        .LOCAL_LOCK_PASSWORD_RESET_COMMAND_URI(context));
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
            protected ContentValues createValues(
                    LocalLockPasswordResetCommand value, Object... tag) {
                // Only command_id and command_type are written; the command's password and token
                // are left out of the row, and command_state is not set here.
                ContentValues values = new ContentValues();
                values.put("command_id",
                        value.getIdentifier());
                // The type must be non-null because intValue is called on it; a command built from
                // a setting with no command has a null type, but it also has a null id and is
                // refused by insertIfUnregistred before reaching here.
                values.put(
                        "command_type",
                        value.getCommandType().intValue());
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
            public boolean relativeInsert(LocalLockPasswordResetCommand value,
                    Object... tag) {
                // True when insert returns a non-null result; the tag arguments are forwarded as
                // given.
                return insert(value, tag) != null;
            }
        }

        /**
         * ロックコマンド用CursorFetcherです。
         */
        private static class LocalLockPasswordResetCommandFetcher extends
                CursorFetcher<LocalLockPasswordResetCommand> {

            /**
             * このクラスのインスタンスを初期化します。
             * 
             * @param context
             *            コンテキスト
             */

            public LocalLockPasswordResetCommandFetcher(Context context) {
                super(context, CommandQueueProvider
                        .LOCAL_LOCK_PASSWORD_RESET_COMMAND_URI(context));
            }

            /**
             * Cursorから値を作成します。
             * 
             * @return 値
             */
            @Override
            protected LocalLockPasswordResetCommand getResult() {
                // Builds a command from the current cursor row with only its id and type; the
                // password and token stay null because no column holds them.
                LocalLockPasswordResetCommand command = new LocalLockPasswordResetCommand();
                command.setIdentifier(getString("command_id"));
                // Maps the stored int back through valueOf(int): 1 gives
                // RESET_PASSWORD_ALPHABETIC, and any other code gives NOT_SET.
                command.setCommandType(LocalLockPasswordResetCommand.CommandType
                        .valueOf(getInt("command_type")));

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
        public static final List<LocalLockPasswordResetCommand> getAll(
                Context context) {
            // No selection is passed, so all rows in every state come back in ascending _id order;
            // the result is null when the context is null.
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
            // The arguments follow the placeholders in SELECTION_COMMAND_ID_AND_STATE, which
            // expands to "command_id = ? AND command_state = ?". The id comes first, then state
            // EXECUTED, the value updateStateExecuted writes. A null id gives false without a query.
            return commandId != null
                    && getFirst(
                            context,
                            SELECTION_COMMAND_ID_AND_STATE,
                            new String[] {
                                    commandId,
                                    String.valueOf(CommandState.EXECUTED) })
                            != null;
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
                LocalLockPasswordResetCommand command) {

            // Invalid input returns false rather than throwing.
            if (context == null || command == null) {
                return false;
            }

            String commandId = command.getIdentifier();
            // The id is the duplicate key, so a command without one, such as one built from a
            // setting that lacks a command, is refused.
            if (commandId == null) {
                return false;
            }

            // Queries by command_id only, so a row already marked EXECUTED still blocks a new
            // insert with the same id; no sort order is passed because only existence is tested.
            CursorFetcher<LocalLockPasswordResetCommand> fetcher = new LocalLockPasswordResetCommandFetcher(
                    context);
            final String[] targetColumns = null;
            fetcher.executeQuery(targetColumns, SELECTION_COMMAND_ID,
                    new String[] { commandId }, null);

            boolean insertResult = false;
            try {
                // A null first row means the id is free, and that is the only path to an insert.
                LocalLockPasswordResetCommand existCommand = fetcher.fetch(0);
                if (existCommand == null) {
                    insertResult = new LocalLockPasswordResetCommandPutter(context)
                            .relativeInsert(command);
                }
            } finally {
                // close sits in finally, so it runs whether the fetch or the insert returns or
                // throws.
                fetcher.close();
            }

            // True only when the id was absent and the insert returned a result.
            return insertResult;
        }

        /**
         * パスワードリセットコマンドの状態を「実行済み」に変更します。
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
                // EXECUTED is the state checked by isExecuted, while deleteNotExecuted removes
                // rows in NOT_EXECUTED. Every row with the id is updated.
                values.put("command_state", CommandState.EXECUTED);

                // Returns the provider's updated count: for example, 0 for an unknown id and 1 for
                // a single matching row.
                count = update(context, values, SELECTION_COMMAND_ID,
                        new String[] { commandId });
            }

            return count;
        }

        /**
         * 未実行のロックコマンドを削除します。
         * 
         * @param context
         *            コンテキスト
         * @return 削除数
         */
        public final static int deleteNotExecuted(Context context) {
            // Only rows whose command_state equals NOT_EXECUTED are removed. Rows set to EXECUTED
            // by updateStateExecuted remain.
            return delete(context, SELECTION_STATE,
                    new String[] { String.valueOf(CommandState.NOT_EXECUTED) });
        }

        /**
         * ロックコマンドテーブルの全てのレコードを削除します。
         * 
         * @param context
         *            コンテキスト
         * @return 削除数
         */
        public final static int deleteAll(Context context) {
            // No selection is passed, so rows in every state are removed, unlike
            // deleteNotExecuted.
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
        private static final LocalLockPasswordResetCommand getFirst(
                Context context, String selection, String[] selectionArgs) {

            // Stays null for a null context or no match, and isExecuted reads null as not
            // executed.
            LocalLockPasswordResetCommand command = null;

            if (context != null) {
                CursorFetcher<LocalLockPasswordResetCommand> fetcher = new LocalLockPasswordResetCommandFetcher(
                        context);
                final String[] targetColumns = null;
                // Ascending _id makes the returned row the matching one with the lowest _id.
                final String sortOrder = SORT_ORDER_ID_ASC;
                fetcher.executeQuery(targetColumns, selection, selectionArgs,
                        sortOrder);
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
        private static final List<LocalLockPasswordResetCommand> getAll(
                Context context, String selection, String[] selectionArgs) {

            // Null, not an empty list, is returned when the context is null.
            List<LocalLockPasswordResetCommand> lockCommandList = null;

            if (context != null) {
                CursorFetcher<LocalLockPasswordResetCommand> fetcher = new LocalLockPasswordResetCommandFetcher(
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
        public final static int update(Context context, ContentValues values,
                String selection, String[] selectionArgs) {
            int count = 0;
            if (context != null) {
                // The provider's result is passed through as the updated row count; a null context
                // gives 0.
                count = context.getContentResolver().update(
                        CommandQueueProvider
                                .LOCAL_LOCK_PASSWORD_RESET_COMMAND_URI(context),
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
                // Deletes on the password reset URI; with null selection and arguments, as from
                // deleteAll, no WHERE condition limits it.
                count = context
                        .getContentResolver()
                        .delete(CommandQueueProvider
                                .LOCAL_LOCK_PASSWORD_RESET_COMMAND_URI(context),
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
    public static final List<LocalLockPasswordResetCommand> getAllCommands(
            Context context) {
        // May return null for a null context, and each command in the list has a null password and
        // token.
        return LocalLockCommandTableQuery.getAll(context);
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
        // True only once updateStateExecuted has set the row for this id to EXECUTED.
        return LocalLockCommandTableQuery.isExecuted(context, commandId);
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
            LocalLockPasswordResetCommand command) {
        // False covers both invalid input and an id that is already queued, so the result cannot
        // tell them apart.
        return LocalLockCommandTableQuery.insertIfUnregistred(context, command);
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
        // The updated count is discarded, so an unmatched id gives no signal.
        LocalLockCommandTableQuery.updateStateExecuted(context, commandId);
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
        LocalLockCommandTableQuery.deleteByCommandId(context, commandId);
    }

    /**
     * ロックコマンドの未実行データを全て削除します。
     * 
     * @param context
     *            コンテキスト
     */
    public static final void deleteNotExecuted(Context context) {
        // Leaves executed rows in place, so isExecuted still answers true for them afterwards.
        LocalLockCommandTableQuery.deleteNotExecuted(context);
    }

    /**
     * ロックコマンドキューの全レコードを削除します。
     * 
     * @param context
     *            コンテキスト
     */
    public static final void deleteAll(Context context) {
        // Removes all rows in every state; the deleted count is dropped.
        LocalLockCommandTableQuery.deleteAll(context);
    }
}
