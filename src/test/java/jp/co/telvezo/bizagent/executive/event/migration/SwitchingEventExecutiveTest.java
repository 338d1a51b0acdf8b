package jp.co.telvezo.bizagent.executive.event.migration;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.SwitchingEventController;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.webapi.event.migration.SwitchingEvent;

/**
 * Migration failure event: the failure log DataMigrationManager leaves when a step fails
 * (only a storage error fails one, so the log is written as that branch writes it) goes up to the
 * management server once, on the executive's periodic push.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchingEventExecutiveTest {

    @Test
    public void migrationFailureIsUploadedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAgent agent = new StandInAgent("data-migration.xml");
        try {
            // The version stored before the failed migration: none.
            new SwitchingEventController(app).createMigrationFailureLog(0);
            // The log query takes only rows dated strictly before now.
            Thread.sleep(5);

            SwitchingEventExecutive executive = new SwitchingEventExecutive(app);
            executive.periodicExecute();
            agent.upload();
            executive.execute();
            agent.upload();

            List<Map<String, Object>> events = agent.uploaded(SwitchingEvent.GUID);
            assertEquals(1, events.size());
            assertEquals(0, events.get(0).get(SwitchingEvent.MAP_KEY_SWITCHING_FAIL));
        } finally {
            agent.stop();
        }
    }
}
