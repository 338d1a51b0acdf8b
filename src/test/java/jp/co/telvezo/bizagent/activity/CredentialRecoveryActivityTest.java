package jp.co.telvezo.bizagent.activity;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.main.AgentSettingCache;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.util.ContextInitializer;
import jp.co.telvezo.bizagent.webapi.AgentApi;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.AndroidDeviceIdentifier;
import jp.co.telvezo.bizagent.webapi.CompanyCredential;
import standin.server.ManagementServer;

/**
 * Credential recovery on a device-owner agent that still polls but has lost its company
 * and agent GUIDs: the launcher opens the recovery screen in place of company authentication; the
 * screen, pinned in lock task mode, finds the device's record on the management-server stand-in by
 * company code, authentication code and IMEI, stores it, and the completion screen has the running
 * agent service sync under it over the binder.
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialRecoveryActivityTest {

    private static final String IMEI = "358240051111110";

    private Application app;
    private ManagementServer server;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(ContextInitializer.class, "applicationContext", null);
        ReflectionHelpers.setStaticField(AgentSettingCache.class, "hookChannelSetting", null);
        Executive.clearAllCache();
        server = new ManagementServer(new File("stubs/server-data.xml"), 0);
        server.start();
        app = RuntimeEnvironment.getApplication();
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(admin);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(IMEI);
        AgentUtil.writePreferencesString(app, "rpc_url", server.getRpcUrl());
        AgentUtil.writePreferencesBoolean(app, "polling", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherRecoversTheCredentialInPlaceOfCompanyAuthentication() {
        AndroidDeviceIdentifier device = new AndroidDeviceIdentifier();
        device.setDeviceId(IMEI);
        new AgentApi(AgentSetting.toAgentApiUrl(server.getRpcUrl()))
                .authenticateAndroidAgent(new CompanyCredential("DEMO", "1234-5678"), device);
        ManagementServer.Agent record = server.getAgents().get(0);
        ServiceController<OptimalAgentService> service =
                Robolectric.buildService(OptimalAgentService.class).create().startCommand(0, 1);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            OperateActivity menu = Robolectric.buildActivity(OperateActivity.class, launch).setup().get();
            ShadowActivity.IntentForResult open = shadowOf(menu).getNextStartedActivityForResult();
            assertEquals(CredentialRecoveryActivity.class.getName(), open.intent.getComponent().getClassName());
            CredentialRecoveryActivity recovery = Robolectric.buildActivity(CredentialRecoveryActivity.class, open.intent)
                    .setup().get();
            ((EditText) recovery.findViewById(R.id.TextCompanyCode)).setText("DEMO");
            ((EditText) recovery.findViewById(R.id.TextAuthCode)).setText("1234-5678");
            ((EditText) recovery.findViewById(R.id.TextRpcUrl)).setText(server.getRpcUrl());
            recovery.onSendClick(null);
            assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED,
                    app.getSystemService(ActivityManager.class).getLockTaskModeState());
            waitFor(() -> shadowOf(recovery).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult complete = shadowOf(recovery).getNextStartedActivityForResult();
            assertEquals(record.getCompanyGuid(), AgentUtil.readPreferencesString(app, "company_guid"));
            assertEquals(record.getAgentGuid(), AgentUtil.readPreferencesString(app, "guid"));

            // The completion screen binds the agent service, which syncs under the stored credential.
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, OptimalAgentService.class), service.get().onBind(complete.intent));
            CredentialRecoveryCompleteActivity done = Robolectric.buildActivity(
                    CredentialRecoveryCompleteActivity.class, complete.intent).setup().get();
            waitFor(() -> shadowOf(done).getResultCode() != Activity.RESULT_CANCELED);
            assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
            assertFalse(record.getUploads().isEmpty());

            done.onOkClick(null);
            shadowOf(recovery).receiveResult(complete.intent, shadowOf(done).getResultCode(), null);
            assertEquals(ActivityManager.LOCK_TASK_MODE_NONE,
                    app.getSystemService(ActivityManager.class).getLockTaskModeState());
            Intent told = null;
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                told = started;
            }
            assertTrue(told.getBooleanExtra(CredentialRecoveryActivity.EXTRA_CREDENTIAL_RECOVERY_COMPLETE, false));
            // The menu, enrolled again, stays.
            shadowOf(menu).receiveResult(open.intent, shadowOf(recovery).getResultCode(), null);
            assertFalse(menu.isFinishing());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void recoveryFailingAfterTheScreenIsGoneLeavesTheAppRunning() throws Exception {
        // The stand-in has no record of this device, so the recovery request fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OperateActivity menu = Robolectric.buildActivity(OperateActivity.class, launch).setup().get();
        ActivityController<CredentialRecoveryActivity> screen = Robolectric.buildActivity(
                CredentialRecoveryActivity.class, shadowOf(menu).getNextStartedActivityForResult().intent).setup();
        CredentialRecoveryActivity recovery = screen.get();
        ((EditText) recovery.findViewById(R.id.TextCompanyCode)).setText("DEMO");
        ((EditText) recovery.findViewById(R.id.TextAuthCode)).setText("1234-5678");
        ((EditText) recovery.findViewById(R.id.TextRpcUrl)).setText(server.getRpcUrl());
        ExecutorService request = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(request);
        recovery.onSendClick(null);

        // The screen goes (e.g. it is rotated) while the request is out; its answer comes after.
        screen.pause().stop().destroy();
        request.shutdown();
        assertTrue(request.awaitTermination(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE,
                app.getSystemService(ActivityManager.class).getLockTaskModeState());
    }
}
