package jp.co.telvezo.bizagent.executive.setting.factoryresetprotection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.executive.event.factoryresetprotection.FactoryResetProtectionEventExecutive;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.webapi.event.factoryresetprotection.FactoryResetProtectionEvent;

/**
 * Factory-reset protection: the Google accounts the stand-in names become the accounts that may
 * set up the device after a factory reset (Google Play services' restrictions, set by the device
 * owner); an agent that is not device owner tells the stand-in so.
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryResetProtectionExecutiveTest {

    private StandInAgent agent;
    private Application app;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("factory-reset-protection.xml");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void accountsOfTheSettingProtectTheDevice() {
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(dpm).setDeviceOwner(admin);
        agent.download();

        new FactoryResetProtectionExecutive(app).execute();

        assertArrayEquals(new String[]{"112233445566778899"}, dpm.getApplicationRestrictions(admin,
                "com.google.android.gms").getStringArray("factoryResetProtectionAdmin"));
    }

    @Test
    public void withoutDeviceOwnershipTheStandInIsToldSo() {
        agent.download();

        new FactoryResetProtectionExecutive(app).execute();
        new FactoryResetProtectionEventExecutive(app).execute();
        agent.upload();

        List<Map<String, Object>> sent = agent.uploaded(FactoryResetProtectionEvent.GUID);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).containsKey("not_device_owner"));
    }
}
