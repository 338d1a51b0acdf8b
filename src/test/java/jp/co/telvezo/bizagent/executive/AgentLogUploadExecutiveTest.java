package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.executive.event.DeviceLockEventExecutive;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.setting.DeviceLockEvent;

/**
 * Event log upload: the lock the stand-in's policy orders is logged by DeviceLockController, the
 * log goes to the stand-in with post_agent_properties, and the uploaded row leaves the log table.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentLogUploadExecutiveTest {

    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("device-lock.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void lockLogIsUploadedThenDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        agent.download();
        new DeviceLockExecutive(app).execute();

        // The log query takes only rows dated strictly before now.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new DeviceLockEventExecutive(app).execute();
        agent.upload();

        List<Map<String, Object>> logs = agent.uploaded(DeviceLockEvent.GUID);
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).containsKey(DeviceLockEvent.MAP_KEY_UNCONDITIONAL_LOCK_ACTIVATED));
        Cursor rows = app.getContentResolver().query(AgentLogProvider.DEVICE_LOCK_LOG_URI(app), null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }
}
