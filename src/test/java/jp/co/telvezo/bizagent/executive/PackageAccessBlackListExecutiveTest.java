package jp.co.telvezo.bizagent.executive;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitForSyncPass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import jp.co.telvezo.bizagent.activity.ApplicationRestrictHiddenActivity;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;

/**
 * Package access blacklist: as device owner, the agent service's pass hides the installed
 * applications on the list the stand-in hands out, and one of them installed afterwards is hidden
 * when Android announces it, with its notice shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageAccessBlackListExecutiveTest {

    private StandInAgent agent;
    private ServiceController<OptimalAgentService> service;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("package-black-list.xml");
    }

    @After
    public void tearDown() {
        service.destroy();
        agent.stop();
    }

    @Test
    public void blackListedApplicationsAreHiddenAtTheSyncAndWhenInstalledLater() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(dpm).setDeviceOwner(admin);
        install(app, "com.example.chat");
        service = Robolectric.buildService(OptimalAgentService.class).create().startCommand(0, 1);
        waitForSyncPass(app);
        assertTrue(dpm.isApplicationHidden(admin, "com.example.chat"));

        install(app, "com.example.game");
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dpm.isApplicationHidden(admin, "com.example.game"));
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(ApplicationRestrictHiddenActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("Game", notice.getStringExtra("display_name"));
    }

    private static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
