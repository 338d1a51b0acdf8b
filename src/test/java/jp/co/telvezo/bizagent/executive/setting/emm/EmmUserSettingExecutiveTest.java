package jp.co.telvezo.bizagent.executive.setting.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.emm.EmmUserProvisioningManager;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.executive.event.emm.EmmDeviceEventExecutive;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.util.DeviceOwnerKittingUtils;
import jp.co.telvezo.bizagent.webapi.AgentPropertyStorage;
import jp.co.telvezo.bizagent.webapi.event.emm.EmmDeviceEvent;

/**
 * Managed Google Play account set-up and EMM device info in an EMM build on a
 * device-owner device: the agent gets an enrolment token for the server's user, the sign-in
 * service (DPC support stand-in) fails, the agent retries a few times and gives up without
 * recording an account; the device's GSF Android ID goes up as EMM device info.
 */
@RunWith(RobolectricTestRunner.class)
public class EmmUserSettingExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final EmmUserProvisioningManager manager = EmmUserProvisioningManager.getInstance();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        // An EMM build (is_emm_app=true); the agent asks for the EMM settings in such a build.
        ReflectionHelpers.setField(CustomConfigurations.getConfigulations(app), "mIsEmmApp", true);
        ReflectionHelpers.setStaticField(AgentPropertyStorage.class, "settingPropertyKeys", null);
        // The process-wide provisioning slot an earlier test may have left taken.
        manager.doEndProcess();
        agent = new StandInAgent("emm-user.xml");
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setDeviceOwner(new ComponentName(app, AgentAdminReceiver.class));
        GservicesProviderStandIn.install().settings.put("android_id", "1234567890");
    }

    @After
    public void tearDown() {
        agent.stop();
        ReflectionHelpers.setField(CustomConfigurations.getConfigulations(app), "mIsEmmApp", false);
        ReflectionHelpers.setStaticField(AgentPropertyStorage.class, "settingPropertyKeys", null);
    }

    @Test
    public void failedSignInIsRetriedThenGivenUpLeavingNoAccount() throws Exception {
        agent.download();
        EmmUserSettingExecutive executive = new EmmUserSettingExecutive(app);
        executive.execute();
        assertTrue(manager.isUserProvisioning());
        waitForProvisioningToEnd();

        assertNull(AgentUtil.readPreferencesString(app, "managed_account"));
        assertNull(AgentUtil.readPreferencesString(app, "user_guid"));
        assertTrue(AgentPrefsProviderUtil.readPrefsProviderBoolean(app, "emm_provisioning_started_flg_key", false));
        // The GSF Android ID (decimal) is kept in hex for the device info.
        assertEquals("499602d2", AgentUtil.readPreferencesString(app, "android_id"));

        // Not stuck: the next sync tries again.
        executive.execute();
        assertTrue(manager.isUserProvisioning());
        waitForProvisioningToEnd();
    }

    @Test
    public void requestMadeWhileTheAgentIsStoppedDoesNotBlockLaterOnes() throws Exception {
        agent.download();
        EmmUserSettingExecutive executive = new EmmUserSettingExecutive(app);
        AgentUtil.writePreferencesBoolean(app, "polling", false);
        executive.execute();
        waitForProvisioningToEnd();

        AgentUtil.writePreferencesBoolean(app, "polling", true);
        executive.execute();
        assertTrue(manager.isUserProvisioning());
        waitForProvisioningToEnd();
    }

    @Test
    public void androidIdOfAKittedDeviceIsReported() {
        DeviceOwnerKittingUtils.writeGSuiteAccount(app, "taro@example.com");

        new EmmDeviceEventExecutive(app).execute();
        agent.upload();

        List<Map<String, Object>> events = agent.uploaded(EmmDeviceEvent.GUID);
        assertEquals(1, events.size());
        assertEquals("499602d2", events.get(0).get("android_id"));
    }

    /**
     * Runs the main looper (the sign-in results and the delayed retries arrive on it) until no
     * attempt is running and none is scheduled.
     */
    private void waitForProvisioningToEnd() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000L;
        while (manager.isUserProvisioning() || !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
    }
}
