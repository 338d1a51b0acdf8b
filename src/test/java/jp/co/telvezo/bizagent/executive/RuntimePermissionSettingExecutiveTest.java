package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
 * Runtime permissions: the default runtime-permission policy and the per-application grant the
 * stand-in hands out are set on the device by the device owner.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionSettingExecutiveTest {

    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("runtime-permission.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void policyAndApplicationGrantAreSetOnTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(dpm).setDeviceOwner(admin);
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        shadowOf(app.getPackageManager()).installPackage(mail);
        agent.download();

        new DefaultRuntimePermissionSettingExecutive(app).execute();
        new ApplicationPermissionSettingExecutive(app).execute();

        assertEquals(DevicePolicyManager.PERMISSION_POLICY_AUTO_DENY, dpm.getPermissionPolicy(admin));
        assertEquals(DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED,
                dpm.getPermissionGrantState(admin, "com.example.mail", Manifest.permission.CAMERA));
    }
}
