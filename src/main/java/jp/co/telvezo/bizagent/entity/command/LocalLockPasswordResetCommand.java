/*
 * Holds one local-lock password reset command: its identifier, type, password and token, with an
 * enum that maps the type to an int code for storage. An instance is either built empty, to be
 * filled from a database row, or built from a LocalLockPasswordResetSetting, which always sets the
 * type to RESET_PASSWORD_ALPHABETIC when the setting carries a command.
 */
package jp.co.telvezo.bizagent.entity.command;

import jp.co.telvezo.bizagent.webapi.setting.locallock.LocalLockPasswordResetSetting;

/**
 * 端末ローカルロック解除コマンドデータクラス。
 */
public class LocalLockPasswordResetCommand {

    /**
     * コマンドタイプ
     */
    public enum CommandType {
        /**
         * NOT_SET is the fallback that valueOf(int) returns for any code that matches no constant.
         */
        NOT_SET(0),

        /**
         * 英字を含むパスワードをリセットする。
         */
        RESET_PASSWORD_ALPHABETIC(1)
        ;

        /** 内部値 */
        private int mType;

        /**
         * Private constructor.
         * 
         * @param type
         *            内部値
         */
        private CommandType(int type) {
            mType = type;
        }

        /**
         * CommandType の 内部値を取得します。
         * 
         * @return 内部値
         */
        public int intValue() {
            return mType;
        }

        /**
         * 内部値 から CommandType に変換します。
         * 
         * @param type
         *            内部値
         * @return CommandType
         */
        public static CommandType valueOf(int type) {
            // A linear search compares each constant's int code; for example, valueOf(1) gives
            // RESET_PASSWORD_ALPHABETIC and valueOf(5) matches nothing and gives NOT_SET, so it
            // never returns null. It overloads the enum's valueOf(String) and does not replace it.
            CommandType list[] = values();
            for (CommandType item : list) {
                if (type == item.intValue()) {
                    return item;
                }
            }

            return NOT_SET;
        }
    }

    // -------------------------------------------------------------
    // ロックコマンド項目
    // -------------------------------------------------------------

    /**
     * コマンド識別文字列。
     */
    private String mIdentifier;

    /**
     * コマンドタイプ。
     */
    private CommandType mCommandType;

    /**
     * ロック解除時に送信するパスワード
     */
    private String mPassword;

    /**
     * パスワードリセット時の認証トークン。
     */
    private String mToken;

    /**
     * Default Constructor.
     */
    public LocalLockPasswordResetCommand() {
    }

    /**
     * LocalLockPasswordResetSetting からこのクラスのインスタンスを作成します。
     * 
     * @param src
     *            読み込み元
     */
    public LocalLockPasswordResetCommand(LocalLockPasswordResetSetting src) {
        // With a null setting, or a setting without a command, every field stays null, including
        // the type, which is then null rather than NOT_SET.
        if (src != null) {
            LocalLockPasswordResetSetting.Command command = src.getCommand();
            if (command != null) {
                mIdentifier = command.getIdentifier();
                // The id comes from the nested command, while the password and token come from the
                // outer setting.
                mPassword = src.getPassword();
                mCommandType = CommandType.RESET_PASSWORD_ALPHABETIC;
                mToken = src.getToken();
            }
        }
    }

    /**
     * コマンド識別文字列を設定します。
     * 
     * @param identifier
     *            値
     */
    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    /**
     * コマンド識別文字列を取得します。
     * 
     * @return 値
     */
    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * コマンドタイプを設定します。
     * 
     * @param type
     *            値
     */
    public void setCommandType(CommandType type) {
        mCommandType = type;
    }

    /**
     * コマンドタイプを取得します。
     * 
     * @return 値
     */
    public CommandType getCommandType() {
        return mCommandType;
    }

    /**
     * パスワードを設定します。
     * 
     * @param password
     *            値
     */
    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * パスワードを取得します。
     * 
     * @return 値
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * パスワードリセット時の認証トークンを設定します。
     * 
     * @param token
     *            認証トークン
     */
    public void setToken(String token) {
        mToken = token;
    }

    /**
     * パスワードリセット時の認証トークンを取得します。
     * 
     * @return 値
     */
    public String getToken() {
        return mToken;
    }

    // -------------------------------------------------------------
    // その他
    // -------------------------------------------------------------

    @Override
    public String toString() {
        // The password and token are printed as fixed asterisks, so neither their values nor
        // whether they are null ever appear in the output; the id and type are printed as they
        // are.
        String str = "Identifier: " + mIdentifier + ", CommandType: "
                + mCommandType + ", Password: ********, "
                + "PasswordResetToken: ********";
        return str;
    }
}
