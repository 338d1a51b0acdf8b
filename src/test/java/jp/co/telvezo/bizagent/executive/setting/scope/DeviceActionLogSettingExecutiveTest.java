package jp.co.telvezo.bizagent.executive.setting.scope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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

import jp.co.telvezo.bizagent.executive.HookChannelSettingExecutive;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.executive.event.IndividualAgentEventExecutive;
import jp.co.telvezo.bizagent.executive.event.scope.DeviceActionLogEventExecutive;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.webapi.event.scope.DeviceActionLogEvent;
import jp.co.telvezo.bizagent.webapi.propertyapi.AttachedPropertyPushApi;
import jp.co.telvezo.bizagent.webapi.setting.IndividualAgentEvent;

/**
 * Operation log scope and individual agent settings: the scope the stand-in hands out is
 * stored, and the apply events of it and of the hook channel setting reach the stand-in once each,
 * however many syncs follow.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionLogSettingExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("device-action-log.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void scopeIsStoredAndEachApplyEventUploadedOnce() {
        agent.download();
        new DeviceActionLogSettingExecutive(app).execute();
        new HookChannelSettingExecutive(app, new AttachedPropertyPushApi(null, null)).execute();
        assertTrue(AgentPrefsProviderUtil.readPrefsProviderBoolean(app, AgentUtil.LOGGER_ENABLED, false));

        for (int sync = 0; sync < 2; sync++) {
            // The log query takes only rows dated strictly before now.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            new DeviceActionLogEventExecutive(app).execute();
            new IndividualAgentEventExecutive(app).execute();
            agent.upload();
        }

        List<Map<String, Object>> scope = agent.uploaded(DeviceActionLogEvent.GUID);
        assertEquals(1, scope.size());
        assertTrue(scope.get(0).containsKey("save_setting"));
        List<Map<String, Object>> hook = agent.uploaded(IndividualAgentEvent.GUID);
        assertEquals(1, hook.size());
        assertTrue(hook.get(0).containsKey("save_setting"));
    }
}
