package jp.co.telvezo.bizagent.executive.setting.emm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;

/**
 * Device-owner security restrictions: the items the stand-in's setting turns off become user
 * restrictions of the device owner; the items it leaves out stay allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidDoSecuritySettingExecutiveTest {

    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("do-security.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void restrictionsOfTheSettingAreSetOnTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setDeviceOwner(new ComponentName(app, AgentAdminReceiver.class));
        agent.download();

        new AndroidDoSecuritySettingExecutive(app).execute();

        UserManager userManager = app.getSystemService(UserManager.class);
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES));
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET));
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_SAFE_BOOT));
        assertTrue(userManager.hasUserRestriction(UserManager.DISALLOW_USB_FILE_TRANSFER));
        assertFalse(userManager.hasUserRestriction(UserManager.DISALLOW_CONFIG_WIFI));
        assertFalse(userManager.hasUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES));
    }
}
