package jp.co.telvezo.bizagent.service;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitFor;
import static jp.co.telvezo.bizagent.executive.StandInAgent.waitForSyncPass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.HashSet;
import java.util.Set;

import jp.co.telvezo.bizagent.activity.ApplicationRestrictActivity;
import jp.co.telvezo.bizagent.activity.permission.ForceIgnoreBatteryOptimizationsActivity;
import jp.co.telvezo.bizagent.activity.permission.ForceManageOverlayActivity;
import jp.co.telvezo.bizagent.activity.permission.ForceRequestPermissionActivity;
import jp.co.telvezo.bizagent.activity.permission.ForceSystemSettingChangeActivity;
import jp.co.telvezo.bizagent.controller.ApiRestrictController;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.provider.RestrictProvider;

/**
 * RestrictService's watch, as the enrolled agent's service starts it: a black-listed application
 * brought to the front opens the block screen, and each installer screen is blocked once
 * (application filtering); while a required permission is missing its screen is put in
 * front (phone, overlay, write settings, battery, in that order); once the user grants it, the
 * next missing one's screen comes, and with all granted none does.
 */
@RunWith(RobolectricTestRunner.class)
public class RestrictServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
    private StandInAgent agent;
    private ServiceController<OptimalAgentService> agentService;
    private ServiceController<RestrictService> service;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("application-filtering.xml");
        // A service of the sub-process: it takes its intents once PreferenceService is bound.
        MainProcessPreferenceService.register(app);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        agentService.destroy();
        agent.stop();
        AgentUtil.removeService();
    }

    @Test
    public void blackListedApplicationBroughtToTheFrontOpensTheBlockScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        startAgent();

        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage("com.example.game").setClass("com.example.game.MainActivity")
                .setTimeStamp(System.currentTimeMillis() - 1000).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());

        Intent[] screen = new Intent[1];
        waitFor(() -> (screen[0] = shadowOf(app).getNextStartedActivity()) != null
                && ApplicationRestrictActivity.class.getName().equals(screen[0].getComponent().getClassName()));
        assertEquals("com.example.game", screen[0].getStringExtra("package_name"));
    }

    @Test
    public void eachMissingPermissionIsForcedUntilGranted() throws Exception {
        // As on a fresh install once usage access is given (that check, AppOps' throwing one, is
        // answered "allowed" on this host): the other accesses at their default, nothing granted.
        for (int op : new int[] {AppOpsManager.OP_SYSTEM_ALERT_WINDOW, AppOpsManager.OP_WRITE_SETTINGS}) {
            shadowOf(appOps).setMode(op, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        }
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.SYSTEM_ALERT_WINDOW);
        startAgent();

        assertForced(ForceRequestPermissionActivity.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        assertForced(ForceManageOverlayActivity.class);
        shadowOf(appOps).setMode(AppOpsManager.OP_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertForced(ForceSystemSettingChangeActivity.class);
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertForced(ForceIgnoreBatteryOptimizationsActivity.class);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);

        // All granted: after the screen already on its way, none is put in front any more.
        Thread.sleep(1000);
        drainStartedActivities();
        Thread.sleep(1000);
        assertEquals(null, drainStartedActivities());
    }

    @Test
    public void destroyEndsTheWatchWithoutWaitingOutTheJoin() {
        startAgent();

        long start = System.nanoTime();
        service.destroy();
        service = null;
        long took = (System.nanoTime() - start) / 1000000L;
        // The watch sleeps 200 ms between checks; it sees the stop flag after that sleep.
        assertTrue("destroy took " + took + " ms", took < 1000L);
    }

    @Test
    public void prohibitedInstallBlocksEachInstallerScreenOnce() {
        startAgent();

        Set<String> screens = new HashSet<>();
        int rows = 0;
        try (Cursor cursor = app.getContentResolver().query(
                RestrictProvider.INSTALL_ACTIVITY_FILTER_URI(app), null, null, null, null)) {
            while (cursor.moveToNext()) {
                screens.add(cursor.getString(cursor.getColumnIndex("package")) + "/"
                        + cursor.getString(cursor.getColumnIndex("activity")));
                rows++;
            }
        }
        assertTrue(screens.contains("com.android.packageinstaller/com.android.packageinstaller.PackageInstallerActivity"));
        assertEquals(screens.size(), rows);
        // The watch checks with the setting read back from the tables.
        assertEquals(rows, new ApiRestrictController(app).getApplicationFilteringSetting()
                .getInstallActivityBlackList().size());
    }

    /**
     * The enrolled agent's service runs its first pass; RestrictService, in the sub-process, gets
     * the starts the agent sent it, in order, once PreferenceService is bound.
     */
    private void startAgent() {
        agentService = Robolectric.buildService(OptimalAgentService.class).create().startCommand(0, 1);
        waitForSyncPass(app);
        service = Robolectric.buildService(RestrictService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (RestrictService.class.getName().equals(started.getComponent().getClassName())) {
                service.withIntent(started).startCommand(0, 1);
            }
        }
    }

    /** Waits for the watch to put the screen in front, and for it to keep doing so. */
    private void assertForced(Class<?> screen) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000L;
        String last = null;
        // After a grant, the screen of the permission just granted may still come once.
        for (int times = 0; times < 2; ) {
            if (System.currentTimeMillis() > deadline) {
                fail("no " + screen.getSimpleName() + ", last " + last);
            }
            Thread.sleep(20);
            String started = drainStartedActivities();
            if (started != null) {
                last = started;
                times += screen.getName().equals(started) ? 1 : 0;
            }
        }
    }

    /** The last screen started since the previous call, or null. */
    private String drainStartedActivities() {
        String last = null;
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null;
                started = shadowOf(app).getNextStartedActivity()) {
            last = started.getComponent().getClassName();
        }
        return last;
    }
}
