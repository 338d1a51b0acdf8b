package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.entity.command.CommandSettingCommandQueueTable;
import jp.co.telvezo.bizagent.executive.event.CommandEventExecutive;
import jp.co.telvezo.bizagent.service.CommandService;
import jp.co.telvezo.bizagent.webapi.commandsetting.CommandEvent;

/**
 * Queued server commands (job 19): the stand-in's command is queued and handed to CommandService,
 * which runs it and logs the result; the log goes back to the stand-in. The Remote Support Live app
 * is not installed, so its launch command ends as a failure and is not run again.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandSettingExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("command-setting.xml");
    }

    @After
    public void tearDown() {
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
}
