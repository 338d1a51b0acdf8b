/*
 * Holds one queued setting command as an immutable triple of command identifier, option type and
 * option value. Either constructor fills the fields once; the Content-based one reads type and
 * value from the supplied object. getContent rebuilds a Content from the stored strings on each
 * call.
 */
package jp.co.telvezo.bizagent.entity.command;

import jp.co.telvezo.bizagent.webapi.commandsetting.CommandSetting;

/**
 * 設定コマンドキューDBのクラス
 */
public final class CommandSettingCommand {

    /** コマンドIDの値 */
    private final String mIdentifier;
    /** 設定するオプションの種類 */
    private final String mType;
    /** 設定するオプションの値 */
    private final String mValue;

    /**
     * コンストラクタ
     * @param identifier コマンドID
     * @param content 設定するオプションの種類と値
     */
    public CommandSettingCommand(String identifier, CommandSetting.Content content) {
        mIdentifier = identifier;
        // Content must be non-null here; a null content throws NullPointerException at getType.
        mType = content.getType();
        mValue = content.getValue();
    }

    /**
     * コンストラクタ
     * @param identifier コマンドID
     * @param type 設定するオプションの種類
     * @param value 設定するオプションの値
     */
    public CommandSettingCommand(String identifier, String type, String value) {
        mIdentifier = identifier;
        mType = type;
        mValue = value;
    }

    /**
     * コマンドIDの値を取得する
     * @return コマンドID
     */
    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * 設定するオプションの種類と値のラッパークラスを返す
     * @return 設定するオプションの種類と値のラッパークラス
     */
    public CommandSetting.Content getContent() {
        // A new Content is built on each call, so setting type or value on the returned object
        // leaves this command unchanged.
        CommandSetting.Content content = new CommandSetting.Content();
        content.setType(mType);
        content.setValue(mValue);
        return content;
    }

    /**
     * 設定するオプションの種類を取得する
     * @return 設定するオプションの名前
     */
    public String getType() {
        return mType;
    }

    /**
     * 設定するオプションの値を取得する
     * @return オプションの値
     */
    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Identifier: ");
        builder.append(mIdentifier);
        builder.append(", Type: ");
        builder.append(mType);
        builder.append(", Value: ");
        builder.append(mValue);
        return builder.toString();
    }
}
