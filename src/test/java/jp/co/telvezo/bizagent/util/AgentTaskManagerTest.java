package jp.co.telvezo.bizagent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.CompanyAuthActivity;
import jp.co.telvezo.bizagent.activity.OperateActivity;
import jp.co.telvezo.bizagent.antivirusservice.AntivirusService;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.securesetting.service.OptimalSecureSettingService;
import jp.co.telvezo.bizagent.service.BatteryStateService;
import jp.co.telvezo.bizagent.service.DisplayService;
import jp.co.telvezo.bizagent.service.FilterLogWatchService;
import jp.co.telvezo.bizagent.service.LocationDataService;
import jp.co.telvezo.bizagent.service.RestrictService;

/**
 * Un-enrolling the agent on a device enrolled with the management-server stand-in: the
 * menu's "authenticate again", behind the administrator password, un-enrols before it opens company
 * authentication. Every sub-process service is told to stop, polling ends, the enrolment is wiped,
 * the agent service is asked to initialise (and ends), and a plain device admin gives its admin up
 * while a device owner keeps ownership but drops the policies it set.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentTaskManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
    private final DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("device-admin.xml");
        shadowOf(dpm).setActiveAdmin(admin);
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void unenrolStopsEverythingWipesTheEnrolmentAndGivesUpTheAdmin() {
        OperateActivity menu = agent.pressBehindPassword(R.id.operate_button_authenticate, "admin-pass");

        assertEquals(CompanyAuthActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        Map<String, Intent> started = new HashMap<String, Intent>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.put(intent.getComponent().getClassName(), intent);
        }
        for (Class<?> service : new Class<?>[] {FilterLogWatchService.class, BatteryStateService.class,
                LocationDataService.class, AntivirusService.class, DisplayService.class,
                OptimalSecureSettingService.class}) {
            assertTrue(service.getSimpleName(), started.get(service.getName()).getBooleanExtra("STOP_REQ", false));
        }
        assertFalse(started.get(RestrictService.class.getName()).getBooleanExtra("CHANGE_REQ", true));
        assertFalse(AgentUtil.readPreferencesBoolean(app, "polling", false));
        assertNull(AgentUtil.readPreferencesString(app, "guid"));
        assertNull(AgentUtil.readPreferencesString(app, "agent_guid"));
        assertNull(AgentUtil.readPreferencesString(app, "rpc_url"));
        assertFalse(dpm.isAdminActive(admin));

        // The agent service, asked to initialise, ends without building its executives.
        Intent init = started.get(OptimalAgentService.class.getName());
        assertTrue(init.getBooleanExtra("INIT_REQ", false));
        ServiceController<OptimalAgentService> service =
                Robolectric.buildService(OptimalAgentService.class, init).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void aDeviceOwnerKeepsOwnershipButDropsItsPolicies() {
        shadowOf(dpm).setDeviceOwner(admin);
        dpm.setSystemUpdatePolicy(admin, SystemUpdatePolicy.createAutomaticInstallPolicy());
        assertNotNull(dpm.getSystemUpdatePolicy());

        agent.pressBehindPassword(R.id.operate_button_authenticate, "admin-pass");

        assertTrue(dpm.isDeviceOwnerApp(app.getPackageName()));
        assertTrue(dpm.isAdminActive(admin));
        assertNull(dpm.getSystemUpdatePolicy());
        assertNull(AgentUtil.readPreferencesString(app, "company_guid"));
    }
}
