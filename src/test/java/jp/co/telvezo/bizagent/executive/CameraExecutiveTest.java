package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.executive.event.CameraEventExecutive;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.webapi.setting.CameraEvent;

/**
 * Camera restriction: the camera the stand-in does not permit is disabled through the device
 * admin's camera policy, the apply reaches the stand-in in the camera log, and a camera that the
 * user turned back on is disabled again when the agent re-checks the policy.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraExecutiveTest {

    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("camera.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void cameraIsDisabledAndReported() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).grantPolicy(admin, DeviceAdminInfo.USES_POLICY_DISABLE_CAMERA);
        agent.download();

        CameraExecutive executive = new CameraExecutive(app);
        executive.execute();
        assertTrue(dpm.getCameraDisabled(admin));

        new CameraEventExecutive(app).execute();
        agent.upload();
        List<Map<String, Object>> logs = agent.uploaded(CameraEvent.GUID);
        assertTrue(logs.get(logs.size() - 1).containsKey("save_setting"));

        dpm.setCameraDisabled(admin, false);
        executive.initialize();
        assertTrue(dpm.getCameraDisabled(admin));
        executive.shutdown();
        assertFalse(dpm.getCameraDisabled(admin));
    }

    @Test
    public void waitForTheCameraPolicyEndsAtShutdown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        // An admin without the camera policy: the agent gives the admin up and waits for it again.
        shadowOf(dpm).setActiveAdmin(admin);
        agent.download();
        CameraExecutive executive = new CameraExecutive(app);
        executive.execute();
        StandInAgent.waitFor(() -> !dpm.isAdminActive(admin));

        // The agent stops before the user grants the admin again; the camera stays as it is.
        executive.shutdown();
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).grantPolicy(admin, DeviceAdminInfo.USES_POLICY_DISABLE_CAMERA);
        Thread.sleep(1000);
        assertFalse(dpm.getCameraDisabled(admin));
    }
}
