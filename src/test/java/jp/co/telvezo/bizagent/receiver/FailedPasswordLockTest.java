package jp.co.telvezo.bizagent.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.telvezo.bizagent.controller.ShadowAgentDevicePolicyManager;
import jp.co.telvezo.bizagent.executive.LocalLockSettingExecutive;
import jp.co.telvezo.bizagent.executive.StandInAgent;

/**
 * Lock after too many wrong screen-lock passwords: the limit comes with the local lock
 * setting; the platform tells the admin receiver of each wrong password, and the one that reaches
 * the limit locks the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAgentDevicePolicyManager.class)
public class FailedPasswordLockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("failed-password-lock.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void wrongPasswordThatReachesTheLimitLocks() {
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);
        agent.download();
        new LocalLockSettingExecutive(app).execute();
        assertEquals(10, dpm.getMaximumFailedPasswordsForWipe(admin));
        shadowOf(app).clearNextStartedActivities();

        for (int attempt = 1; attempt <= 3; attempt++) {
            dpm.reportFailedPasswordAttempt(0);
            new AgentAdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_PASSWORD_FAILED));
            Intent lock = shadowOf(app).getNextStartedActivity();
            if (attempt < 3) {
                assertNull(lock);
            } else {
                assertEquals(5, lock.getIntExtra("lock_type", -1));
            }
        }
    }
}
