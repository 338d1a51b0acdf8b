/*
 * Works through a stored command queue one entry per run. It takes the next not-executed command,
 * runs it with the executor chosen by its type, logs success or failure under its identifier and
 * marks it executed. It then sets an immediate alarm that starts this service again for the next
 * entry. The chain ends when the queue is empty, since that path returns before setting the alarm,
 * or when the polling state is off, in which case onDestroy also cancels any pending alarm.
 */
package jp.co.telvezo.bizagent.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.controller.cooperation.CommandExecutor;
import jp.co.telvezo.bizagent.controller.cooperation.CommandExecutorFactory;
import jp.co.telvezo.bizagent.controller.cooperation.CommandSettingController;
import jp.co.telvezo.bizagent.entity.command.CommandSettingCommand;
import jp.co.telvezo.bizagent.entity.command.CommandSettingCommandQueueTable;
import jp.co.telvezo.bizagent.entity.event.CommandSettingLogTable;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.BuildInfomation;

public class CommandService extends IntentService {

    CommandSettingController mCommandSettingController = null;

    public CommandService() {
        super(CommandService.class.getSimpleName());
    }

    public CommandService(String name) {
        super(name);
        mCommandSettingController = new CommandSettingController(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!AgentStateUtils.getPollingState(getApplicationContext())) {
            stopSelf();
            return;
        }

        CommandSettingCommand model = CommandSettingCommandQueueTable.getNotExecutedCommand
                (getApplicationContext());
        if (model == null) {
            return;
        }

        String identifier = model.getIdentifier();
        String type = model.getType();
        String value = model.getValue();
        // A command with an empty identifier, type or value is neither logged nor marked executed,
        // yet the next alarm is still set.
        if(!TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)){
            CommandExecutor executor = CommandExecutorFactory.create(getApplicationContext(), type);
            if (executor != null) {
                boolean result = executor.execute(type, value);
                if(result) {
                    CommandSettingLogTable.createCommandLogSucceeded(getApplicationContext(), identifier);
                }else {
                    CommandSettingLogTable.createCommandLogFailed(getApplicationContext(), identifier);
                }
            } else {
                // A type with no executor counts as a failure and is still marked executed.
                CommandSettingLogTable.createCommandLogFailed( getApplicationContext(), identifier);
            }
            CommandSettingCommandQueueTable.updateStateExecuted(getApplicationContext(), identifier);
        }
        runNextQueueAlarm();

    }

    @Override
    public void onDestroy() {
        // IntentService destroys itself once its queued intents are handled, so this runs after
        // every pass; while polling is on, the pending alarm is kept so the chain continues.
        if (!AgentStateUtils.getPollingState(getApplicationContext())) {
            stopNextQueueAlarm();
        }
        super.onDestroy();
    }

    private void runNextQueueAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if(alarmManager != null){
            // The trigger time is now; ELAPSED_REALTIME does not wake a sleeping device, so the
            // next run may wait until the device wakes.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), createPendingIntent());
        }

    }

    private void stopNextQueueAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if(alarmManager != null){
            alarmManager.cancel(createPendingIntent());
        }

    }

    /**
     * The same component and request code 0 are used each time, so cancel matches the
     * PendingIntent that runNextQueueAlarm set.
     */
    private PendingIntent createPendingIntent() {
        Intent intent = new Intent();
        intent.setClass(this, CommandService.class);
        if (BuildInfomation.isSupportedSApi()){
            return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

}
