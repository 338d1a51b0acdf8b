package jp.co.telvezo.bizagent.activity;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import standin.server.ManagementServer;

/**
 * The zero-touch setup wizard, from the end of zero-touch provisioning (its
 * provisioning-complete broadcast with its admin extras) through the launcher: the wizard asks the
 * management-server stand-in for the account of the device's IMEI, takes the EULA agreement and
 * opens company authentication in user-ID mode with company code and login fixed. A G Suite
 * device is sent to the Google sign-in first.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupZeroTouchActivityTest {

    /** The IMEI stubs/server-data.xml gives the zero-touch account demo-user. */
    private static final String IMEI = "358240051111110";

    private Application app;
    private ManagementServer server;

    @Before
    public void setUp() throws Exception {
        server = new ManagementServer(new File("stubs/server-data.xml"), 0);
        server.start();
        app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(IMEI);
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(admin);
        // The special access the agent requires (the permission screen's part is done).
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        for (String op : new String[] {AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.OPSTR_WRITE_SETTINGS,
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW}) {
            shadowOf(appOps).setMode(op, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void zeroTouchDeviceIsWalkedToEnrolmentUnderItsServerAccount() {
        provisioned(false);
        SetupZeroTouchActivity wizard = openWizard();
        assertEquals("DEMO", ((TextView) wizard.findViewById(R.id.CompanyCode)).getText().toString());

        wizard.onOk(null);
        ShadowActivity.IntentForResult eula = nextScreen(wizard, EulaZeroTouchActivity.class);
        EulaZeroTouchActivity eulaScreen = Robolectric.buildActivity(EulaZeroTouchActivity.class, eula.intent).setup().get();
        assertFalse(eulaScreen.findViewById(R.id.okButton).isEnabled());
        agreeToEula(eulaScreen);
        eulaScreen.findViewById(R.id.okButton).performClick();
        shadowOf(wizard).receiveResult(eula.intent, shadowOf(eulaScreen).getResultCode(), null);

        ShadowActivity.IntentForResult auth = nextScreen(wizard, CompanyAuthActivity.class);
        CompanyAuthActivity form = Robolectric.buildActivity(CompanyAuthActivity.class, auth.intent).setup().get();
        EditText companyCode = form.findViewById(R.id.TextCompanyCode);
        EditText login = form.findViewById(R.id.EditTextUserLogin);
        assertEquals("DEMO", companyCode.getText().toString());
        assertEquals("demo-user", login.getText().toString());
        assertFalse(companyCode.isEnabled() || login.isEnabled());
        ((EditText) form.findViewById(R.id.EditTextUserPassword)).setText("demo-pass");
        form.onCompanyAuth(null);
        waitFor(form::isFinishing);

        // The stand-in accepted demo-user's password for company DEMO and enrolled the device.
        assertEquals(1, server.getAgents().size());
        assertEquals(AuthCompleteActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        shadowOf(wizard).receiveResult(auth.intent, shadowOf(form).getResultCode(), null);
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
    }

    @Test
    public void gSuiteDeviceSignsInToItsAccountFirst() {
        provisioned(true);
        SetupZeroTouchActivity wizard = openWizard();
        wizard.onOk(null);

        ShadowActivity.IntentForResult signIn = nextScreen(wizard, LoginGSuiteAccountActivity.class);
        LoginGSuiteAccountActivity screen = Robolectric.buildActivity(LoginGSuiteAccountActivity.class, signIn.intent)
                .setup().get();
        assertEquals("demo-user", ((TextView) screen.findViewById(R.id.GSuiteAccount)).getText().toString());
        // No Google sign-in service here: the account is not added and the screen stays.
        screen.onOk(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }

    /**
     * Zero-touch provisioning has made the agent device owner and hands its admin extras over, as
     * the zero-touch configuration names them, in the provisioning-complete broadcast.
     */
    private void provisioned(boolean gSuite) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("company_code", "DEMO");
        extras.putString("rpc_url", server.getRpcUrl());
        extras.putString("provisioning_method", "zero-touch");
        extras.putString("is_g_suite_account", String.valueOf(gSuite));
        Intent complete = new Intent(DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE)
                .setComponent(new ComponentName(app, AgentAdminReceiver.class))
                .putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, extras);
        new AgentAdminReceiver().onReceive(app, complete);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher opens the wizard on a zero-touch device that is not enrolled yet. */
    private SetupZeroTouchActivity openWizard() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OperateActivity launcher = Robolectric.buildActivity(OperateActivity.class, launch).setup().get();
        ShadowActivity.IntentForResult start = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(SetupZeroTouchActivity.class.getName(), start.intent.getComponent().getClassName());
        return Robolectric.buildActivity(SetupZeroTouchActivity.class, start.intent).setup().get();
    }

    /**
     * Reads the EULA once its page shows, ticks the agreement and confirms; the screen gets the
     * focus back.
     */
    private static void agreeToEula(EulaZeroTouchActivity eulaScreen) {
        eulaScreen.findViewById(R.id.buttonEula).performClick();
        Object dialog = ReflectionHelpers.getField(ReflectionHelpers.getField(eulaScreen, "mEulaManager"),
                "mEulaDialogZeroTouch");
        WebView page = ((android.view.View) ReflectionHelpers.getField(dialog, "mView")).findViewById(R.id.WebView);
        shadowOf(page).getWebViewClient().onPageCommitVisible(page, null);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) shown.findViewById(R.id.CheckAgreement)).setChecked(true);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        eulaScreen.onWindowFocusChanged(true);
        assertTrue(eulaScreen.findViewById(R.id.okButton).isEnabled());
    }

    /** Waits for the screen the activity starts for its result next, while its tasks run. */
    private static ShadowActivity.IntentForResult nextScreen(Activity activity, Class<? extends Activity> screen) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return next;
    }
}
