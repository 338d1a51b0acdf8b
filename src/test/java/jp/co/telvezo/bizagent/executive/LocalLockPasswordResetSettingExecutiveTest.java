package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.activity.CompleteResetPasswordActivity;
import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.executive.event.LocalLockPasswordResetEventExecutive;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.service.DisplayService;
import jp.co.telvezo.bizagent.service.MainProcessPreferenceService;
import jp.co.telvezo.bizagent.webapi.event.locallock.LocalLockPasswordResetEvent;

/**
 * Remote screen-lock password reset on a device-owner agent: the agent registers the
 * stand-in's reset token with the device, the console's reset command sets the new password with
 * that token and locks the screen, the result goes back under the command's identifier, and
 * DisplayService shows the user the completion notice once the screen has gone off.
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
    public void resetCommandSetsThePasswordWithTheTokenAndIsReported() throws Exception {
        agent.download();
        new LocalLockPasswordResetTokenSettingExecutive(app).execute();
        assertTrue(dpm.isResetPasswordTokenActive(admin));

        new LocalLockPasswordResetSettingExecutive(app).execute();

        assertEquals("1357", shadowOf(dpm).getLastSetPassword());
        Intent notice = shadowOf(app).getNextStartedService();
        assertEquals(DisplayService.class.getName(), notice.getComponent().getClassName());
        assertEquals("CompleteResetPassword", notice.getStringExtra(DisplayService.EXTRA_COMMAND_NAME));
        showsTheNoticeOnceTheScreenIsOff(notice);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new LocalLockPasswordResetEventExecutive(app).execute();
        agent.upload();
        List<Map<String, Object>> events = agent.uploaded(LocalLockPasswordResetEvent.GUID);
        assertEquals(1, events.size());
        assertEquals("reset-1", events.get(0).get(LocalLockPasswordResetEvent.MAP_KEY_IDENTIFIER));
        assertTrue(events.get(0).containsKey(LocalLockPasswordResetEvent.MAP_KEY_RESET_PASSWORD));
    }

    /** DisplayService holds the notice back until the lock has turned the screen off. */
    private void showsTheNoticeOnceTheScreenIsOff(Intent notice) throws InterruptedException {
        MainProcessPreferenceService.register(app);
        ServiceController<DisplayService> display = Robolectric.buildService(DisplayService.class, notice).create();
        ShadowLooper.idleMainLooper();
        try {
            shadowOf(app).clearNextStartedActivities();
            display.startCommand(0, 1);
            Thread.sleep(600);
            assertNull(shadowOf(app).getNextStartedActivity());
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            ShadowLooper.idleMainLooper();
            long deadline = System.currentTimeMillis() + 5000;
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) == null
                    || !CompleteResetPasswordActivity.class.getName().equals(started.getComponent().getClassName())) {
                if (System.currentTimeMillis() > deadline) {
                    fail("no notice");
                }
                Thread.sleep(50);
            }
        } finally {
            display.destroy();
            AgentUtil.removeService();
        }
    }
}
