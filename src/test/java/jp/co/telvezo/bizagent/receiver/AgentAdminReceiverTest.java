package jp.co.telvezo.bizagent.receiver;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitFor;
import static jp.co.telvezo.bizagent.executive.StandInAgent.waitForSyncPass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.PersistableBundle;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.CompanyAuthActivity;
import jp.co.telvezo.bizagent.activity.DeviceAdminDescriptionActivity;
import jp.co.telvezo.bizagent.activity.OperateActivity;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.webapi.AgentStatus;

/**
 * Device administrator: the menu of an enrolled agent that is not an active admin opens the
 * description screen, which asks Android to activate the admin receiver and hands the answer back;
 * when the user later deactivates it, the receiver tells the running agent service, which reports
 * the admin as disabled to the management-server stand-in at once. Taking device ownership over from a legacy agent opens the agent's setup.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentAdminReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
    private final DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);

    @Test
    public void menuOfAnEnrolledAgentAsksAndroidToActivateTheAgentsAdmin() throws Exception {
        // Enrolled; the menu asks the server for nothing here.
        new StandInAgent("device-admin.xml").stop();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OperateActivity menu = Robolectric.buildActivity(OperateActivity.class, launch).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(menu).getNextStartedActivityForResult();
        DeviceAdminDescriptionActivity screen = Robolectric.buildActivity(DeviceAdminDescriptionActivity.class, ask.intent)
                .setup().get();
        assertEquals(8, ((ViewGroup) screen.findViewById(R.id.featureList)).getChildCount());

        screen.onOk(null);
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, add.intent.getAction());
        assertEquals(admin, add.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName.class));

        // The user activates it: Android makes the receiver an active admin and answers.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        shadowOf(menu).receiveResult(ask.intent, shadowOf(screen).getResultCode(), null);
        assertFalse(menu.isFinishing());
    }

    @Test
    public void deactivationIsReportedByTheRunningService() throws Exception {
        StandInAgent agent = new StandInAgent("device-admin.xml");
        shadowOf(dpm).setActiveAdmin(admin);
        ServiceController<OptimalAgentService> service = null;
        try {
            service = Robolectric.buildService(OptimalAgentService.class).create().startCommand(0, 1);
            waitForSyncPass(app);
            int reported = agent.uploaded(AgentStatus.GUID).size();

            dpm.removeActiveAdmin(admin);
            new AgentAdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));

            // The periodic pass waits its polling interval; only the receiver's news reports now.
            waitFor(() -> agent.uploaded(AgentStatus.GUID).size() > reported);
            List<Map<String, Object>> statuses = agent.uploaded(AgentStatus.GUID);
            Map<?, ?> state = (Map<?, ?>) statuses.get(statuses.size() - 1).get(AgentStatus.MAP_KEY_DEVICE_ADMIN_STATE);
            assertTrue(state.containsKey("disabled"));
        } finally {
            if (service != null) {
                service.destroy();
            }
            agent.stop();
        }
    }

    @Test
    public void transferredOwnershipOpensTheSetupFromTheLauncher() {
        // A legacy agent has handed device ownership over; Android tells the new owner.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setDeviceOwner(admin);
        new AgentAdminReceiver().onReceive(app, new Intent("android.app.action.TRANSFER_OWNERSHIP_COMPLETE")
                .putExtra(DeviceAdminReceiver.EXTRA_TRANSFER_OWNERSHIP_ADMIN_EXTRAS_BUNDLE, new PersistableBundle()));

        assertEquals("transfer_ownership", AgentUtil.readPreferencesString(app, "provisioning_method"));
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(OperateActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        OperateActivity menu = Robolectric.buildActivity(OperateActivity.class, launcher).setup().get();
        assertEquals(CompanyAuthActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
