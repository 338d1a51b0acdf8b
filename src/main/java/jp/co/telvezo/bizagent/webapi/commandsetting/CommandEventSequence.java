/*
 * Names the command history sequence: its key is the same string as CommandEvent.GUID and it caps
 * the history at 3000 entries.
 */
package jp.co.telvezo.bizagent.webapi.commandsetting;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

/**
 * イベント履歴に使用する定数の定義クラス。
 */
public class CommandEventSequence extends EventSequence {
    /** コマンド履歴のキー */
    private static final String GUID_COMMAND_EVENT = "{4B118716-CA20-41C9-902F-B7106C86E565}";

    /** 上限数 */
    private static final int MAX_SIZE = 3000;

    @Override
    public String getKey() {
        return GUID_COMMAND_EVENT;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }
}
