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
import android.content.pm.PackageManager;
import android.provider.Settings;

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
import org.robolectric.util.ReflectionHelpers;

import jp.co.telvezo.bizagent.activity.ForcePasswordSettingActivity;
import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.service.DisplayService;
import jp.co.telvezo.bizagent.service.MainProcessPreferenceService;

/**
 * Screen-lock password policy on an agent that is a device admin but not device owner:
 * the stand-in's policy reaches DevicePolicyManager, and while the password falls short the user is
 * sent to set one through DisplayService, which shows the screen again and again until
 * the screen finds the password good.
 * <p>
 * LocalLockController reads the device-owner state once, when its class is initialised; the
 * class is instrumented here so that each test initialises it again as a new agent process would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.telvezo.bizagent.controller.LocalLockController")
public class LocalLockSettingExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    private final ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        shadowOf(dpm).setActiveAdmin(admin);
        // A device with a secure lock screen takes passwords of up to 16 characters.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SECURE_LOCK_SCREEN, true);
        ReflectionHelpers.callStaticMethod(LocalLockController.class, "__staticInitializer__");
        agent = new StandInAgent("local-lock.xml");
        agent.download();
    }

    @After
    public void tearDown() {
        AgentUtil.removeService();
        agent.stop();
    }

    /** A pass of the executive; returns the request it sent to DisplayService. */
    private Intent pass(LocalLockSettingExecutive executive) {
        shadowOf(app).clearStartedServices();
        executive.execute();
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(DisplayService.class.getName(), request.getComponent().getClassName());
        assertEquals("SetPassword", request.getStringExtra(DisplayService.EXTRA_COMMAND_NAME));
        return request;
    }

    @Test
    public void policyReachesTheDeviceAndAShortPasswordIsToBeSet() throws Exception {
        shadowOf(dpm).setActivePasswordSufficient(false);

        Intent request = pass(new LocalLockSettingExecutive(app));

        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC, dpm.getPasswordQuality(admin));
        assertEquals(8, dpm.getPasswordMinimumLength(admin));
        assertEquals(5, dpm.getPasswordHistoryLength(admin));
        assertEquals(2592000000L, dpm.getPasswordExpirationTimeout(admin));
        assertEquals(300000L, dpm.getMaximumTimeToLock(admin));
        assertEquals(300000L, Settings.System.getLong(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(10, dpm.getMaximumFailedPasswordsForWipe(admin));
        assertEquals(DevicePolicyManager.KEYGUARD_DISABLE_SECURE_CAMERA | DevicePolicyManager.KEYGUARD_DISABLE_FINGERPRINT,
                dpm.getKeyguardDisabledFeatures(admin));
        assertEquals("register", request.getStringExtra(DisplayService.EXTRA_COMMAND_REQUEST));
    }

    @Test
    public void passwordScreenIsShownAgainUntilThePasswordIsGood() throws Exception {
        shadowOf(dpm).setActivePasswordSufficient(false);
        Intent register = pass(new LocalLockSettingExecutive(app));

        MainProcessPreferenceService.register(app);
        ServiceController<DisplayService> display = Robolectric.buildService(DisplayService.class, register).create();
        ShadowLooper.idleMainLooper();
        try {
            display.startCommand(0, 1);
            // Shown at once, then again by the service's watch while it isn't on top.
            Intent screen = waitForPasswordScreens(2);

            // The user comes back from the lock settings with a good password.
            shadowOf(dpm).setActivePasswordSufficient(true);
            shadowOf(app).clearStartedServices();
            Robolectric.buildActivity(ForcePasswordSettingActivity.class, screen).setup();
            Intent unregister = shadowOf(app).getNextStartedService();
            assertEquals("unregister", unregister.getStringExtra(DisplayService.EXTRA_COMMAND_REQUEST));
            assertEquals("SetPassword", unregister.getStringExtra(DisplayService.EXTRA_COMMAND_NAME));
            display.withIntent(unregister).startCommand(0, 2);

            shadowOf(app).clearNextStartedActivities();
            Thread.sleep(1200);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            display.destroy();
        }
    }

    /** Waits for the screen to be shown the given number of times; returns its intent. */
    private Intent waitForPasswordScreens(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        Intent screen = null;
        for (int shown = 0; shown < count; ) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (isPasswordScreen(started)) {
                screen = started;
                shown++;
            } else if (System.currentTimeMillis() > deadline) {
                fail("password screen shown " + shown + " times");
            } else {
                Thread.sleep(50);
            }
        }
        return screen;
    }

    private static boolean isPasswordScreen(Intent started) {
        return started != null
                && ForcePasswordSettingActivity.class.getName().equals(started.getComponent().getClassName());
    }
}
