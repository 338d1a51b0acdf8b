package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.executive.event.LocalLockPasswordResetEventExecutive;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.service.DisplayService;
import jp.co.telvezo.bizagent.webapi.event.locallock.LocalLockPasswordResetEvent;

/**
 * Remote screen-lock password reset (job 24) on a device-owner agent: the agent registers the
 * stand-in's reset token with the device, the console's reset command sets the new password with
 * that token and locks the screen, the result goes back under the command's identifier and the
 * completion notice is queued for the user.
 * <p>
 * LocalLockController reads the device-owner state once, when its class is initialised; the
 * class is instrumented here so that each test initialises it again as a new agent process would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.telvezo.bizagent.controller.LocalLockController")
public class LocalLockPasswordResetSettingExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    private final ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        shadowOf(dpm).setDeviceOwner(admin);
        shadowOf(dpm).setActiveAdmin(admin);
        ReflectionHelpers.callStaticMethod(LocalLockController.class, "__staticInitializer__");
        agent = new StandInAgent("password-reset.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void resetCommandSetsThePasswordWithTheTokenAndIsReported() {
        agent.download();
        new LocalLockPasswordResetTokenSettingExecutive(app).execute();
        assertTrue(dpm.isResetPasswordTokenActive(admin));

        new LocalLockPasswordResetSettingExecutive(app).execute();

        assertEquals("1357", shadowOf(dpm).getLastSetPassword());
        Intent notice = shadowOf(app).getNextStartedService();
        assertEquals(DisplayService.class.getName(), notice.getComponent().getClassName());
        assertEquals("CompleteResetPassword", notice.getStringExtra(DisplayService.EXTRA_COMMAND_NAME));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new LocalLockPasswordResetEventExecutive(app).execute();
        agent.upload();
        List<Map<String, Object>> events = agent.uploaded(LocalLockPasswordResetEvent.GUID);
        assertEquals(1, events.size());
        assertEquals("reset-1", events.get(0).get(LocalLockPasswordResetEvent.MAP_KEY_IDENTIFIER));
        assertTrue(events.get(0).containsKey(LocalLockPasswordResetEvent.MAP_KEY_RESET_PASSWORD));
    }
}
