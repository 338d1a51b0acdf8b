/*
 * Collects the command log. execute() builds a CommandSettingController for the current context
 * and passes getCommandLog() to putLogProperty, and periodicExecute() only calls periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.cooperation.CommandSettingController;
import jp.co.telvezo.bizagent.executive.Executive;

public class CommandEventExecutive extends Executive {


    public CommandEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{4B118716-CA20-41C9-902F-B7106C86E565}";
    }

    @Override
    public void initialize() {

    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {

        // Built fresh on each call; this executive keeps no state between runs.
        CommandSettingController controller = new CommandSettingController(getContext());

        putLogProperty(controller.getCommandLog());

    }
}
