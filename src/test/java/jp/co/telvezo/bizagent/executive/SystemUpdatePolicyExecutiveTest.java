package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;

/**
 * System update policy: the install window the stand-in hands out becomes the device's system
 * update policy.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemUpdatePolicyExecutiveTest {

    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("system-update-policy.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void installWindowIsSetOnTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setDeviceOwner(new ComponentName(app, AgentAdminReceiver.class));
        agent.download();

        new SystemUpdatePolicyExecutive(app).execute();

        SystemUpdatePolicy policy = dpm.getSystemUpdatePolicy();
        assertEquals(SystemUpdatePolicy.TYPE_INSTALL_WINDOWED, policy.getPolicyType());
        assertEquals(120, policy.getInstallWindowStart());
        assertEquals(240, policy.getInstallWindowEnd());
    }
}
