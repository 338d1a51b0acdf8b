package jp.co.telvezo.bizagent.entity.command;

/**
 * ロックコマンドキューDB内のデータ1レコード分
 */
public class DeviceLockCommand {
    // web api id
    private String mIdentifier;

    // コマンドタイプ
    private CommandType mCommandType;

    // ロックメッセージ
    private String mLockMessage;

    /**
     * コマンド種類
     */
    public enum CommandType {
        /**
         * These int codes are how the type is stored. valueOf(int) returns the first constant
         * whose code matches, so codes must stay unique.
         */
        NOT_SET(0),
        LOCK(1),
        UNLOCK(2),
        SYSTEM_LOCK(3);

        private int mType;
        private CommandType(int type) {
            mType = type;
        }

        /**
         * タイプをInteger値で取得する
         * @return int値
         */
        public int intValue() {
            return mType;
        }

        /**
         * int値からCommandTypeを返す
         * @param number 取得する種類を表す数値
         * @return 指定した値に対応する種類
         */
        public static CommandType valueOf(final int number) {
            // This overloads the enum's built-in valueOf(String). An int argument selects this
            // lookup instead.
            for (CommandType type : values()) {
                if (number == type.intValue()) {
                    return type;
                }
            }
            // Unknown codes fall back to NOT_SET rather than throwing. For example, valueOf(7)
            // gives NOT_SET.
            return CommandType.NOT_SET;
        }
    }

    /**
     * web api id をセットする
     * @param identifier 値
     */
    public void setIdentifier(final String identifier) {
        mIdentifier = identifier;
    }

    /**
     * web api id を取得する
     * @return web api id
     */
    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * コマンド種類をセットする
     * @param commandType コマンド種類の値
     */
    public void setCommandType(final CommandType commandType) {
        mCommandType = commandType;
    }

    /**
     * コマンド種類を取得する
     * @return コマンド種類
     */
    public CommandType getCommandType() {
        // This is null until set. It does not default to NOT_SET.
        return mCommandType;
    }

    /**
     * ロックメッセージをセットする
     * @param lockMessage ロックメッセージ
     */
    public void setLockMessage(final String lockMessage) {
        mLockMessage = lockMessage;
    }

    /**
     * ロックメッセージを取得する
     * @return ロックメッセージ
     */
    public String getLockMessage() {
        return mLockMessage;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Identifier: ");
        builder.append(mIdentifier);
        builder.append(", CommandType: ");
        // The enum prints its name, for example "LOCK", not its int code.
        builder.append(mCommandType);
        builder.append(", LockMessage: ");
        builder.append(mLockMessage);
        return builder.toString();
    }
}
