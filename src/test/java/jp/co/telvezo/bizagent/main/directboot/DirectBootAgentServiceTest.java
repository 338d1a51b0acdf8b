package jp.co.telvezo.bizagent.main.directboot;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import jp.co.telvezo.bizagent.controller.ShadowAgentDevicePolicyManager;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;

/**
 * Remote wipe before the first unlock: after a locked boot, the direct-boot agent syncs
 * with the server and carries out the wipe it finds there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAgentDevicePolicyManager.class)
public class DirectBootAgentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;
    private ServiceController<DirectBootAgentService> service;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("direct-boot-wipe.xml");
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(app, AgentAdminReceiver.class));
        shadowOf(app.getSystemService(UserManager.class)).setUserUnlocked(false);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        agent.stop();
    }

    @Test
    public void wipeFromTheServerIsCarriedOutBeforeTheFirstUnlock() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        service = Robolectric.buildService(DirectBootAgentService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);

        ShadowAgentDevicePolicyManager dpm = Shadow.extract(app.getSystemService(DevicePolicyManager.class));
        waitFor(() -> dpm.getWipeFlags() != -1);
        assertEquals(DevicePolicyManager.WIPE_EXTERNAL_STORAGE, dpm.getWipeFlags());
    }
}
