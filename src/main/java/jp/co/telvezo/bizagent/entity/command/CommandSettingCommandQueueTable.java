/*
 * Stores and queries setting commands in the command queue content provider, each row holding
 * command_id, type, value and a command_state. The public static methods only delegate to a
 * private query class. That class reads rows through a CursorFetcher subclass that maps the
 * current row to a CommandSettingCommand, and writes them through a ContentValuesPutter subclass.
 * Lookups sort by _id, so the oldest matching row wins. The methods cover appending once per
 * identifier, fetching the oldest not-executed command, marking an identifier executed, and
 * deleting by identifier or all at once.
 */
package jp.co.telvezo.bizagent.entity.command;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.command.CommandQueueColumns.Consts.Common.CommandState;
import jp.co.telvezo.bizagent.provider.command.CommandQueueProvider;

public class CommandSettingCommandQueueTable {

    /**
     * Reads from the setting command URI; getResult builds a command from the command_id, type and
     * value columns of the row the fetcher is on, leaving command_state out.
     */
    private static class CommandSettingCommandFetcher extends CursorFetcher<CommandSettingCommand> {

        public CommandSettingCommandFetcher(Context context) {
            super(context, CommandQueueProvider.COMMAND_SETTINGS_COMMAND_URI(context));
        }

        @Override
        protected CommandSettingCommand getResult() {
            return new CommandSettingCommand(
                    getString("command_id"),
                    getString("type"),
                    getString("value"));
        }

    }
    private static class CommandSettingCommandPutter extends ContentValuesPutter<CommandSettingCommand> {

        public CommandSettingCommandPutter(Context context) {
            super(context, CommandQueueProvider.COMMAND_SETTINGS_COMMAND_URI(context));
        }

        @Override
        protected ContentValues createValues(CommandSettingCommand command, Object... params) {
            ContentValues values = new ContentValues();
            values.put(
                    "command_id", command.getIdentifier());
            values.put(
                    "type", command.getContent().getType());
            values.put(
                    "value", command.getContent().getValue());
            return values;
        }

        @Override
        public boolean relativeInsert(CommandSettingCommand command, Object... params) {
            // Success means the provider returned a non-null URI for the inserted row; the extra
            // params are forwarded unchanged.
            return (insert(command, params) != null);
        }

    }

    /**
     * Returns every row ordered by _id, or null for a null context.
     */
    public static final List<CommandSettingCommand> getAllCommands(Context context) {
        return CommandSettingCommandTableQuery.getAll(context);
    }

    public static final CommandSettingCommand getCommand(Context context, String identifier) {
        return CommandSettingCommandTableQuery.getCommand(context, identifier);
    }

    /**
     * Returns the oldest NOT_EXECUTED command, or null when there is none or the context is null.
     */
    public static final CommandSettingCommand getNotExecutedCommand(Context context) {
        return CommandSettingCommandTableQuery.getNotExecutedCommand(context);
    }

    public static final boolean isExecuted(Context context, String identifier) {
        return CommandSettingCommandTableQuery.isExecuted(context, identifier);
    }

    public static final boolean hasNotExecutedCommand(Context context) {
        return CommandSettingCommandTableQuery.hasNotExecutedCommand(context);
    }

    /**
     * Appends only when no row with the same identifier exists in any state. Returns false for a
     * null context, command or identifier, or when such a row already exists.
     */
    public static final boolean appendIfUnregistred(Context context, CommandSettingCommand command) {
        return CommandSettingCommandTableQuery.insertIfUnregistred(context, command);
    }

    /**
     * The count of changed rows is discarded by this wrapper; a null identifier changes nothing.
     */
    public static final void updateStateExecuted(Context context, String identifier) {
        CommandSettingCommandTableQuery.updateStateExecuted(context, identifier);
    }

    /**
     * The deleted row count is discarded; a null identifier deletes nothing.
     */
    public static final void deleteByCommandId(Context context, String identifier) {
        CommandSettingCommandTableQuery.deleteByCommandId(context, identifier);
    }

    public static final void deleteAll(Context context) {
        CommandSettingCommandTableQuery.deleteAll(context);
    }


    private static final class CommandSettingCommandTableQuery {

        /**
         * Selections use ? placeholders, so identifiers and state values are passed as arguments
         * rather than spliced into the query text.
         */
        private static final String SELECTION_STATE
                = "command_state = ?";
        private static final String SELECTION_COMMAND_ID
                = "command_id = ?";
        private static final String SELECTION_COMMAND_ID_AND_STATE
                = "command_id = ? AND command_state = ?";

        /**
         * Every single-row lookup sorts by _id so that fetch(0) yields the oldest matching row.
         */
        private static final String SORT_ORDER_ID_ASC = "_id ASC";

        /**
         * すべての設定コマンドを取得する
         * @param context アプリケーションコンテキスト
         * @return すべての設定コマンドから成るリスト、またはnull
         */
        public static final List<CommandSettingCommand> getAll(Context context) {
            return getAll(context, null, null);
        }

        /**
         * 指定したweb api idを持つ設定コマンドを取得する
         * @param context アプリケーションコンテキスト
         * @param identifier 取得したい設定コマンドのweb api id
         * @return web api idが一致するの設定コマンド、該当するものがない場合はnull
         */
        public static final CommandSettingCommand getCommand(Context context, String identifier) {
            return getByCommandId(context, identifier);
        }

        /**
         * 設定コマンドが実行済みかどうかを調べる
         * @param context アプリケーションコンテキスト
         * @param identifier 調べる設定コマンドのweb api id
         * @return 実行済みならtrue
         */
        public static final boolean isExecuted(Context context, String identifier) {
            if (context == null || identifier == null) {
                return false;
            }
            // True only when a row with this identifier is in EXECUTED; an unknown identifier, or
            // one still in another state, gives false.
            return getFirst(context, SELECTION_COMMAND_ID_AND_STATE, new String[] {
                    identifier, String.valueOf(CommandState.EXECUTED)
            }) != null;
        }

        /**
         * 未実行の設定コマンドが残っているかどうかを調べる
         * @param context アプリケーションコンテキスト
         * @return 残っていたらtrue
         */
        public static final boolean hasNotExecutedCommand(Context context) {
            if (context == null) {
                return false;
            }
            // True if at least one row is still in NOT_EXECUTED.
            return getFirst(context, SELECTION_STATE, new String[] {
                    String.valueOf(CommandState.NOT_EXECUTED)
            }) != null;
        }

        /**
         * 設定コマンドを登録する。既に登録されているコマンドの場合は登録しない
         * @param context アプリケーションコンテキスト
         * @param command 登録するコマンド
         * @return 登録に成功したらtrue
         */
        public static final boolean insertIfUnregistred(Context context, CommandSettingCommand command) {
            if (context == null || command == null) {
                return false;
            }
            String identifier = command.getIdentifier();
            if (identifier == null) {
                return false;
            }
            ContentResolver resolver = context.getContentResolver();
            CommandSettingCommandFetcher fetcher
                    = new CommandSettingCommandFetcher(context);
            // The existence check passes no sort order and matches the identifier in any state, so
            // even an EXECUTED row with the same identifier blocks a new insert.
            fetcher.executeQuery(null, SELECTION_COMMAND_ID, new String[] {
                    identifier,
            }, null);
            boolean isSuccess = false;
            try {
                // A null first result is taken to mean no existing row; only then is the command
                // inserted and isSuccess can become true.
                if (fetcher.fetch(0) == null) {
                    // newly registered
                    CommandSettingCommandPutter putter
                            = new CommandSettingCommandPutter(context);
                    isSuccess = putter.relativeInsert(command);
                }
            } finally {
                // The fetcher is closed whether or not an insert happened, even when it throws.
                fetcher.close();
            }
            return isSuccess;
        }

        /**
         * 設定コマンドの状態を実行済みに変更する
         * @param context アプリケーションコンテキスト
         * @param identifier 実行済みにする設定コマンドのあるWeb API ID
         * @return 変更された設定コマンドの数
         */
        public static final int updateStateExecuted(Context context, String identifier) {
            int nTable = 0;
            // A null identifier changes nothing and returns 0. Every row with this command_id is
            // set to EXECUTED.
            if (identifier != null) {
                ContentValues values = new ContentValues();
                // The state is stored as the EXECUTED constant, the same value isExecuted queries
                // for.
                values.put(
                        "command_state",
                        CommandState.EXECUTED);
                nTable = update(context, values, SELECTION_COMMAND_ID,
                        new String[] {identifier});

            }
            return nTable;
        }

        /**
         * すべての設定コマンドを削除する
         * @param context アプリケーションコンテキスト
         * @return 削除されたコマンドの数
         */
        public static final int deleteAll(Context context) {
            // Null selection and arguments remove every row, whatever its state.
            return delete(context, null, null);
        }

        /**
         * 指定したweb api idを持つ設定コマンドを削除する
         * @param context アプリケーションコンテキスト
         * @param identifier 削除する設定コマンドのWeb API ID
         * @return 削除された設定コマンド数
         */
        public static final int deleteByCommandId(Context context, String identifier) {
            // A null identifier returns 0 without deleting; otherwise every row with that
            // command_id is deleted, whatever its state.
            return identifier != null ? delete(
                    context, SELECTION_COMMAND_ID, new String[] {identifier}) : 0;
        }

        /**
         * 指定したweb api idを持つ設定コマンドを取得する、空の場合はnull
         * @param context アプリケーションコンテキスト
         * @param identifier 取得する設定コマンドのweb api id
         * @return webapiIdを持つコマンド
         */
        public static final CommandSettingCommand getByCommandId(Context context, String identifier) {
            if (context == null || identifier == null) {
                return null;
            }
            CommandSettingCommandFetcher fetcher
                    = new CommandSettingCommandFetcher(context);
            // When several rows share one identifier, the lowest _id is the one returned.
            fetcher.executeQuery(
                    null, SELECTION_COMMAND_ID, new String[] {identifier}, SORT_ORDER_ID_ASC);
            CommandSettingCommand returnValue = fetcher.fetch(0);
            fetcher.close();
            return returnValue;
        }

        /**
         * 該当するコマンドのうち最初のコマンドを取得する、空の場合はnull
         * @param context アプリケーションコンテキスト
         * @param selection 条件
         * @param args 引数
         * @return 該当する最初のコマンド、該当するものがない場合はnull
         */
        private static final CommandSettingCommand getFirst(Context context,
                                                            String selection, String[] args) {
            if (context == null) {
                return null;
            }
            CommandSettingCommandFetcher fetcher
                    = new CommandSettingCommandFetcher(context);
            // Shared by isExecuted, hasNotExecutedCommand and getNotExecutedCommand; the first two
            // only test the result against null.
            fetcher.executeQuery(null, selection, args, SORT_ORDER_ID_ASC);
            CommandSettingCommand returnValue = fetcher.fetch(0);
            fetcher.close();
            return returnValue;
        }

        /**
         * 該当する設定コマンドのリストを取得する、ない場合はnull
         * @param context アプリケーションコンテキスト
         * @param selection 条件
         * @param args 引数
         * @return 該当する設定コマンドのリスト
         */
        private static final List<CommandSettingCommand> getAll(Context context,
                                                                    String selection, String[] args) {
            if (context == null) {
                return null;
            }
            CommandSettingCommandFetcher fetcher
                    = new CommandSettingCommandFetcher(context);
            fetcher.executeQuery(null, selection, args, SORT_ORDER_ID_ASC);
            // fetchAll gathers every matching row into a list; with the null selection from the
            // one-argument getAll, that is the whole table in _id order.
            List<CommandSettingCommand> returnValue = fetcher.fetchAll();
            fetcher.close();
            return returnValue;
        }

        /**
         * 未実行の最初のコマンドを取得する
         * @param context アプリケーションコンテキスト
         * @return 実行待ちの最初の設定コマンド
         */
        public static final CommandSettingCommand getNotExecutedCommand(Context context) {
            // NOT_EXECUTED rows come back oldest first, one per call; the same row keeps coming
            // back until its state is changed or it is deleted.
            return context != null ? getFirst(context, SELECTION_STATE, new String[] {
                    String.valueOf(CommandState.NOT_EXECUTED)
            }) : null;
        }

        /**
         * 該当する設定コマンドのレコードを更新する
         * @param context アプリケーションコンテキスト
         * @param values 更新値
         * @param selection 条件
         * @param args 引数
         * @return 更新されたコマンドの数
         */
        public static final int update(Context context,
                                        ContentValues values, String selection, String[] args) {
            // A null context returns 0 without touching the provider; otherwise the provider's
            // updated row count is returned.
            return context != null ? context.getContentResolver().update(
                    CommandQueueProvider.COMMAND_SETTINGS_COMMAND_URI(context), values, selection, args) : 0;
        }

        /**
         * 該当する設定コマンドレコードを削除する
         * @param context アプリケーションコンテキスト
         * @param selection 条件
         * @param args 引数
         * @return 削除されたコマンドの数
         */
        private static final int delete(Context context, String selection, String[] args) {
            // Same null handling as update: a null context deletes nothing and returns 0.
            return context != null ? context.getContentResolver().
                    delete(
                            CommandQueueProvider.COMMAND_SETTINGS_COMMAND_URI(context), selection, args) : 0;
        }

    }
}
