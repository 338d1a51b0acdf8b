/*
 * Registers commands received from the server into a command queue and runs the ones not yet
 * executed. initialize runs commands still pending from earlier. Each execute first registers a
 * new setting when a property value is present, then runs the queue only if the table still
 * reports unexecuted commands.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.cooperation.CommandSettingController;
import jp.co.telvezo.bizagent.entity.command.CommandSettingCommandQueueTable;
import jp.co.telvezo.bizagent.webapi.commandsetting.CommandSetting;

/**
 * コマンド制御するExecutive
 */
public class CommandSettingExecutive extends Executive {

    private CommandSettingController mController;

    public CommandSettingExecutive(Context context) {
        super(context);
        mController = new CommandSettingController(context);
    }

    @Override
    public void initialize() {
        if (CommandSettingCommandQueueTable.hasNotExecutedCommand(getContext())) {
            mController.executeCommand();
        }
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        Map<String, Object> commandSettingProperty = getPropertyValuePossibleNull();
        if (commandSettingProperty != null) {
            CommandSetting commandSetting = new CommandSetting(commandSettingProperty);
            mController.registerCommands(commandSetting);
        }
        // Checked after registering, so commands added in this cycle run in the same cycle.
        if (CommandSettingCommandQueueTable.hasNotExecutedCommand(getContext())) {
            mController.executeCommand();
        }
    }

    @Override
    public String getKey() {
        return "{70B5AE93-D96C-4046-9738-757851CB791F}";
    }
}
