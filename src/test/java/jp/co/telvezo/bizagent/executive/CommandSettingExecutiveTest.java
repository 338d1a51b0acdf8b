package jp.co.telvezo.bizagent.executive;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitFor;
import static jp.co.telvezo.bizagent.executive.StandInAgent.waitForSyncPass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.entity.command.CommandSettingCommandQueueTable;
import jp.co.telvezo.bizagent.executive.event.CommandEventExecutive;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.service.CommandService;
import jp.co.telvezo.bizagent.webapi.commandsetting.CommandEvent;
import jp.co.telvezo.bizagent.webapi.commonagent.SyncToServerMessage;

/**
 * Queued server commands: the stand-in's command is queued and handed to CommandService,
 * which runs it and logs the result; the log goes back to the stand-in. Without the Remote Support
 * Live app its launch command ends as a failure and is not run again; with the app installed the
 * running agent service launches it, and its passes, which ask the app too, still sync. An app
 * signed otherwise than the agent is not asked, and the command fails.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandSettingExecutiveTest {

    private static final String AGENT_SIGNATURE = "3082010a02820101000a9e47";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;
    private ServiceController<OptimalAgentService> service;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("command-setting.xml");
        // As on a device the agent is signed; the Remote Support Live app is the maker's, signed alike.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(AGENT_SIGNATURE)};
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        agent.stop();
    }

    @Test
    public void launchCommandWithoutThePartnerAppIsReportedAsFailed() {
        agent.download();
        new CommandSettingExecutive(app).execute();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CommandService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(CommandService.class, started).create().handleIntent();
        assertFalse(CommandSettingCommandQueueTable.hasNotExecutedCommand(app));

        // The log query takes only rows dated strictly before now.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new CommandEventExecutive(app).execute();
        agent.upload();

        List<Map<String, Object>> events = agent.uploaded(CommandEvent.GUID);
        assertEquals(1, events.size());
        CommandEvent.CommandResult result = new CommandEvent(events.get(0)).getCommandResult();
        assertEquals("cmd-1", result.getIdentifier());
        assertTrue(result.toDataMap().containsKey(CommandEvent.CommandResult.MAP_KEY_ERROR));
        assertFalse(result.toDataMap().containsKey(CommandEvent.CommandResult.MAP_KEY_ACKNOWLEDGED));
    }

    @Test
    public void queuedCommandsRunOneAfterAnother() throws Exception {
        agent.stop();
        agent = new StandInAgent("command-setting-two.xml");
        agent.download();
        new CommandSettingExecutive(app).execute();

        // Each run takes one command and sets an alarm for the next; the service then ends.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(CommandService.class, started).create().handleIntent().destroy();
        assertTrue(CommandSettingCommandQueueTable.hasNotExecutedCommand(app));

        ShadowAlarmManager.ScheduledAlarm next = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(next);
        Robolectric.buildIntentService(CommandService.class, shadowOf(next.operation).getSavedIntent())
                .create().handleIntent().destroy();
        assertFalse(CommandSettingCommandQueueTable.hasNotExecutedCommand(app));
    }

    @Test
    public void launchCommandReachesTheInstalledAppAndTheNextPassStillSyncs() throws Exception {
        RemoteSupportLiveServiceStandIn.install(app, AGENT_SIGNATURE);
        service = Robolectric.buildService(OptimalAgentService.class).create().startCommand(0, 1);
        waitForSyncPass(app, this::runStartedServices);
        // CommandService runs the command on its own thread, asking the app to check and launch.
        waitFor(() -> runStartedServices() && !CommandSettingCommandQueueTable.hasNotExecutedCommand(app));

        // The next pass, pushed over the hook channel, still syncs; the command's log has reached the stand-in.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(app).clearBroadcastIntents();
        agent.sendMessage(SyncToServerMessage.GUID);
        waitForSyncPass(app, this::runStartedServices);

        List<Map<String, Object>> events = agent.uploaded(CommandEvent.GUID);
        CommandEvent.CommandResult result = new CommandEvent(events.get(events.size() - 1)).getCommandResult();
        assertEquals("cmd-1", result.getIdentifier());
        assertTrue(result.toDataMap().containsKey(CommandEvent.CommandResult.MAP_KEY_ACKNOWLEDGED));
    }

    @Test
    public void launchCommandIsNotSentToAnAppSignedByOthers() throws Exception {
        RemoteSupportLiveServiceStandIn.install(app, "3082010a0282010100c0ffee");
        service = Robolectric.buildService(OptimalAgentService.class).create().startCommand(0, 1);
        waitForSyncPass(app, this::runStartedServices);
        waitFor(() -> runStartedServices() && !CommandSettingCommandQueueTable.hasNotExecutedCommand(app));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new CommandEventExecutive(app).execute();
        agent.upload();

        List<Map<String, Object>> events = agent.uploaded(CommandEvent.GUID);
        CommandEvent.CommandResult result = new CommandEvent(events.get(events.size() - 1)).getCommandResult();
        assertEquals("cmd-1", result.getIdentifier());
        assertTrue(result.toDataMap().containsKey(CommandEvent.CommandResult.MAP_KEY_ERROR));
    }

    /** Android runs the services the agent starts: CommandService, and the app's for its intents. */
    private boolean runStartedServices() {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            if (name.equals(CommandService.class.getName())) {
                Robolectric.buildService(CommandService.class, started).create().startCommand(0, 1);
            } else if (name.equals(RemoteSupportLiveServiceStandIn.class.getName())) {
                Robolectric.buildService(RemoteSupportLiveServiceStandIn.class, started).create().startCommand(0, 1);
            }
        }
        return true;
    }
}
