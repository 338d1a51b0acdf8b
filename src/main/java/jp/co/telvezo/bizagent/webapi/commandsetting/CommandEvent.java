/*
 * Wraps one command result so it can be turned into and rebuilt from a string-keyed map:
 * setFromDataMap reads the nested result from the command_result entry through DataMapUtil, and
 * toDataMap writes it back under that same key. The nested CommandResult carries an identifier and
 * two flags, acknowledged and error, each stored as its own map entry. setResult always keeps the
 * two flags opposite, whereas reading from a map sets each flag on its own, and getResult reports
 * only the acknowledged flag.
 */
package jp.co.telvezo.bizagent.webapi.commandsetting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * イベント履歴の送受信に使用する値のDto。
 */
public class CommandEvent implements IDataMapper {
    /**
     * Same string as the command history key in CommandEventSequence.
     */
    public static final String GUID = "{4B118716-CA20-41C9-902F-B7106C86E565}";

    /** コマンド結果のキー */
    public static final String MAP_KEY_COMMAND_RESULT = "command_result";

    /** コマンド結果 */
    private CommandResult mCommandResult;

    public CommandEvent() {
    }

    public CommandEvent(final Map<String, Object> map) {
        this.setFromDataMap(map);
    }

    @Override
    public void setFromDataMap(final Map<String, Object> map) {
        // null is passed as the default, and CommandResult.class tells DataMapUtil which mapper
        // type to build from the nested map.
        this.mCommandResult = DataMapUtil.getDataMap(map, MAP_KEY_COMMAND_RESULT, null, CommandResult.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        final Map<String, Object> map = new HashMap<>();
        DataMapUtil.putDataMap(map, MAP_KEY_COMMAND_RESULT, this.mCommandResult);
        return map;
    }

    public CommandResult getCommandResult() {
        return this.mCommandResult;
    }

    public void setCommandResult(final CommandResult commandResult) {
        this.mCommandResult = commandResult;
    }

    /**
     * コマンドの結果のDto。
     */
    public static class CommandResult implements IDataMapper {
        /** コマンド識別子のキー */
        public static final String MAP_KEY_IDENTIFIER = "identifier";
        /** コマンド結果(成功はacknowledged,失敗はerror)のキー */
        public static final String MAP_KEY_ACKNOWLEDGED = "acknowledged";
        public static final String MAP_KEY_ERROR = "error";

        /** コマンド識別子 */
        private String mIdentifier;
        /** コマンド結果(true:成功) */
        boolean mAcknowledged;
        /**
         * Error flag; no getter exposes it, so it is only set by setResult or read from and
         * written to the map.
         */
        boolean mError;

        @Override
        public void setFromDataMap(final Map<String, Object> map) {
            this.mIdentifier = DataMapUtil.getString(map, MAP_KEY_IDENTIFIER, null);
            this.mAcknowledged = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_ACKNOWLEDGED);
            this.mError = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_ERROR);
        }

        @Override
        public Map<String, Object> toDataMap() {
            final Map<String, Object> map = new HashMap<>();
            DataMapUtil.putString(map, MAP_KEY_IDENTIFIER, this.mIdentifier);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_ACKNOWLEDGED, this.mAcknowledged);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_ERROR, this.mError);
            return map;
        }

        public String getIdentifier() {
            return this.mIdentifier;
        }

        public void setIdentifier(final String identifier) {
            this.mIdentifier = identifier;
        }
        public boolean getResult() {
            return this.mAcknowledged;
        }

        /**
         * Sets both flags together: true gives acknowledged=true and error=false; false gives
         * acknowledged=false and error=true.
         */
        public void setResult(final boolean acknowledged)
        {
             if(acknowledged)
             {
                 this.mAcknowledged = true;
                 this.mError = false;
             }
             else{
                 this.mAcknowledged = false;
                 this.mError = true;
             }
         }
    }
}
