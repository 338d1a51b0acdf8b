/*
 * Holds a command configuration as a tree of map-convertible objects: CommandSetting keeps a list
 * of Command objects under the commands key, each Command has an identifier and a nested Content,
 * and each Content has type and value strings. setFromDataMap at each level asks DataMapUtil to
 * build the level below from its nested map, passing the target class. toDataMap writes the same
 * keys back out, level by level.
 */
package jp.co.telvezo.bizagent.webapi.commandsetting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * コマンド設定に使用するDto。
 */
public class CommandSetting implements IDataMapper {
    public static final String GUID = "{70B5AE93-D96C-4046-9738-757851CB791F}";

    /**
     * Map key under which the command list is stored and read.
     */
    public static final String MAP_KEY_COMMANDS = "commands";

    /** コマンドのデータ */
    private List<Command> mCommands;

    public CommandSetting() {
    }
    /**
     * Mapから値を取得するコンストラクタです。
     *
     * @param map
     *            値が格納されたMap
     */
    public CommandSetting(final Map<String, Object> map) {
        this.setFromDataMap(map);
    }

    @Override
    public void setFromDataMap(final Map<String, Object> map) {
        // Passes null as the default and Command.class as the element type, so each list entry is
        // built as a Command from its own nested map.
        this.mCommands = DataMapUtil.getDataMapList(map, MAP_KEY_COMMANDS, null, Command.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        final Map<String, Object> map = new HashMap<>();
        DataMapUtil.putDataMapList(map, MAP_KEY_COMMANDS, this.mCommands);
        return map;
    }

    public List<Command> getCommands() {
        return this.mCommands;
    }

    public void setCommands(final List<Command> commands) {
        this.mCommands = commands;
    }

    /**
     * コマンドのDto。
     */
    public static class Command implements IDataMapper {
        /** 識別子のキー */
        public static final String MAP_KEY_IDENTIFIER = "identifier";
        /** 内容のキー */
        public static final String MAP_KEY_CONTENT = "content";
        /** 識別子 */
        private String mIdentifier;
        /** 内容 */
        private Content mContent;


        public Command() {
        }

        public Command(final Map<String, Object> map) {
            this.setFromDataMap(map);
        }

        @Override
        public void setFromDataMap(final Map<String, Object> map) {
            this.mIdentifier = DataMapUtil.getString(map, MAP_KEY_IDENTIFIER, null);
            // Content.class lets DataMapUtil build the nested content map as a Content; the
            // default here is null.
            this.mContent = DataMapUtil.getDataMap(map, MAP_KEY_CONTENT, null, Content.class);
        }

        @Override
        public Map<String, Object> toDataMap() {
            final Map<String, Object> map = new HashMap<>();
            DataMapUtil.putString(map, MAP_KEY_IDENTIFIER, this.mIdentifier);
            DataMapUtil.putDataMap(map, MAP_KEY_CONTENT, this.mContent);
            return map;
        }
        public String getIdentifier() {
            return this.mIdentifier;
        }

        public void setIdentifier(final String identifier){
            this.mIdentifier = identifier;
        }
        public Content getContent(){
            return this.mContent;
        }
        public void setContent(final Content content){
            this.mContent = content;
        }
    }
    /**
     * Declared beside Command rather than inside it; in this file it is used as a Command's
     * content field.
     */
    public static class Content implements IDataMapper {
        /** タイプのキー */
        public static final String MAP_KEY_TYPE = "type";
        /** 値のキー */
        public static final String MAP_KEY_VALUE = "value";

        /** タイプ */
        private String mType;
        /** 値 */
        private String mValue;

        public Content() {
        }

        public Content(final Map<String, Object> map) {
            this.setFromDataMap(map);
        }

        @Override
        public void setFromDataMap(final Map<String, Object> map) {
            // Both type and value are read as plain strings with null as the default; nothing here
            // ties the value to a particular type.
            this.mType = DataMapUtil.getString(map, MAP_KEY_TYPE, null);
            this.mValue = DataMapUtil.getString(map, MAP_KEY_VALUE, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            final Map<String, Object> map = new HashMap<>();
            DataMapUtil.putString(map, MAP_KEY_TYPE, this.mType);
            DataMapUtil.putString(map, MAP_KEY_VALUE, this.mValue);
            return map;
        }
    public String getType() {
        return this.mType;
    }

    public void setType(final String type) {
        this.mType = type;
    }

    public String getValue() {
        return this.mValue;
    }

    public void setValue(final String value) {
        this.mValue = value;
    }
    }
}
