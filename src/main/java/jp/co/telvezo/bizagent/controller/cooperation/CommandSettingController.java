/*
 * Queues the commands received in a setting, starts the service that runs commands, and reads the
 * command execution log back as an event sequence. registerCommands turns each received command
 * into a queue entry, and executeCommand only starts CommandService. getCommandLog reads log rows
 * through AgentLogProvider and then flags the rows it read as uploaded.
 */
package jp.co.telvezo.bizagent.controller.cooperation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.entity.command.CommandSettingCommand;
import jp.co.telvezo.bizagent.entity.command.CommandSettingCommandQueueTable;
import jp.co.telvezo.bizagent.entity.event.CommandSettingLogTable;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.service.CommandService;
import jp.co.telvezo.bizagent.webapi.commandsetting.CommandEventProperty;
import jp.co.telvezo.bizagent.webapi.commandsetting.CommandEventSequence;
import jp.co.telvezo.bizagent.webapi.commandsetting.CommandSetting;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

/**
 * 指定されたコマンドをコマンドキューに登録、　コマンドを実行、コマンド実行のログを返却する.
 */
public class CommandSettingController {

    private Context mContext;

    /**
     * Log table URI, resolved once per instance from the context and used both to read rows and to
     * flag them.
     */
    private final Uri COMMAND_LOG_URI;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト.
     */
    public CommandSettingController(Context context) {
        mContext = context;
        COMMAND_LOG_URI = AgentLogProvider.COMMAND_LOG_URI(context);
    }

    /**
     * 指定されたコマンドをコマンドキューに登録する.
     *
     * @param command 設定するコマンドの内容.
     */
    public void registerCommands(CommandSetting command) {
        // A null setting, or one whose command list is null, queues nothing.
        if (command == null) {
            return;
        }
        List<CommandSetting.Command> commands = command.getCommands();
        if (commands != null) {
            for(CommandSetting.Command cmd : commands) {
                CommandSettingCommand commandSettingCommand
                        = new CommandSettingCommand(cmd.getIdentifier(), cmd.getContent());
                // Each command becomes an identifier/content pair, and whether an already queued
                // entry is added again is decided inside appendIfUnregistred.
                CommandSettingCommandQueueTable.appendIfUnregistred(mContext, commandSettingCommand);
            }
        }
    }

    /**
     * 指定されたコマンドを実行を開始する.
     */
    public void executeCommand() {
        Intent intent = new Intent(mContext, CommandService.class);
        // Returns as soon as the start request is made; nothing here waits for the outcome or
        // reports it.
        mContext.startService(intent);
    }

    /**
     * ALM Agentのコマンド実行ログを取得する.
     *
     * @return コマンド実行ログ.
     */
    public EventSequence getCommandLog() {
        CommandEventSequence eventSequence = new CommandEventSequence();
        // The row limit comes from the sequence's own maximum size, so one call fills at most one
        // sequence.
        Cursor c = AgentLogProvider.getAgentLog(
                mContext, COMMAND_LOG_URI, null, eventSequence.getMaxSize());
        if (c != null) {
            if (c.moveToFirst()) {
                // Ids are collected next to the events so the same rows can be flagged after the
                // loop; the list is sized from the cursor count.
                List<String> reasonIds = new ArrayList<>(c.getCount());

                // getColumnIndex returns -1 for a missing column, so the provider's rows must
                // carry all four columns or the getters below are handed -1.
                int columnIdIdx = c.getColumnIndex("_id");
                int columnDateIdx = c.getColumnIndex("date");
                int columnReasonIdx = c.getColumnIndex("reason");
                int columnIdentifierIdx = c.getColumnIndex("identifier");

                do {
                    String id = c.getString(columnIdIdx);
                    CommandEventProperty eventProperty = CommandSettingLogTable.convertEventProperty(
                            c.getLong(columnDateIdx),
                            c.getInt(columnReasonIdx),
                            c.getString(columnIdentifierIdx));
                    reasonIds.add(id);
                    eventSequence.addEventProperty(eventProperty);
                } while (c.moveToNext());

                // The flag is set here at read time, inside this getter, whether or not the caller
                // goes on to use the returned sequence.
                if (!reasonIds.isEmpty()) {
                    // ログDBの送信済みフラグを更新する.
                    AgentLogProvider.updateAgentLogState(
                            mContext, COMMAND_LOG_URI, reasonIds, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            // The cursor is closed for both an empty and a non-empty result; a null cursor yields
            // an empty sequence.
            c.close();
        }
        return eventSequence;
    }
}
