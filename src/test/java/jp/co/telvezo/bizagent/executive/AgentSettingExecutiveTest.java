package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.bizagent.main.AgentUtil;

/**
 * Agent settings: the polling interval, portal flag, feature flags and server clock the
 * stand-in hands out are applied in the order the sync runs them. The server's clock is compared
 * with the device's; no NTP server is asked (nothing on this path calls the SDK's NtpService).
 */
@RunWith(RobolectricTestRunner.class)
public class AgentSettingExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("agent-settings.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void settingsOfTheSyncAreApplied() {
        agent.download();
        new TimeSyncSettingExecutive(app).execute();
        new AgentSettingExecutive(app).execute();
        new AgentFeatureSettingExecutive(app).execute();

        assertEquals(600, AgentUtil.readPreferencesInt(app, AgentUtil.DEFAULT_POLLING_INTERVAL_KEY, 0));
        assertTrue(AgentUtil.readPreferencesBoolean(app, AgentUtil.PORTAL_ENABLED_KEY, false));
        assertTrue(AgentUtil.readPreferencesBoolean(app, AgentUtil.MESSAGE_FUNCTION_FEATURE_KEY, false));
        assertTrue(AgentUtil.readPreferencesBoolean(app, AgentUtil.SMART_BACKUP_FUNCTION_FEATURE_KEY, false));
        assertFalse(AgentUtil.readPreferencesBoolean(app, AgentUtil.APP_MANAGER_FUNCTION_FEATURE_KEY, true));
        // The server's clock (2020) is more than four hours from the device's.
        assertTrue(AgentUtil.readPreferencesBoolean(app, AgentUtil.CLOCK_TIME_LAGGING_KEY, false));
    }
}
