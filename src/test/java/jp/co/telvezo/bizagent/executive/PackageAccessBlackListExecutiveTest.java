package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;

/**
 * Package access blacklist: as device owner, the applications on the list the stand-in hands out
 * are hidden on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageAccessBlackListExecutiveTest {

    private StandInAgent agent;
    private Application app;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("package-black-list.xml");
        app = RuntimeEnvironment.getApplication();
        dpm = app.getSystemService(DevicePolicyManager.class);
        admin = new ComponentName(app, AgentAdminReceiver.class);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void blackListedApplicationIsHidden() {
        shadowOf(dpm).setDeviceOwner(admin);
        agent.download();

        new PackageAccessBlackListExecutive(app).execute();

        assertTrue(dpm.isApplicationHidden(admin, "com.example.game"));
    }
}
