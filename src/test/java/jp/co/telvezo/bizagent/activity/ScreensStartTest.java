package jp.co.telvezo.bizagent.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import jp.co.telvezo.bizagent.activity.permission.ForceIgnoreBatteryOptimizationsActivity;
import jp.co.telvezo.bizagent.activity.permission.ForceManageOverlayActivity;
import jp.co.telvezo.bizagent.activity.permission.ForceRequestPermissionActivity;
import jp.co.telvezo.bizagent.activity.permission.ForceSystemSettingChangeActivity;
import jp.co.telvezo.bizagent.activity.permission.PermissionActivity;
import jp.co.telvezo.bizagent.entity.setting.cert.CaCertificateEntity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.securesetting.activity.AffinityToSettingsActivity;
import jp.co.telvezo.bizagent.securesetting.activity.HookActivity;
import jp.co.telvezo.bizagent.securesetting.activity.SecureSettingActivity;
import jp.co.telvezo.bizagent.service.AuthenticationHelperService;

/**
 * Each screen the agent opens starts from the manifest with its theme, layout and strings, on an
 * enrolled device-owner agent whose password falls short of the enforced policy, with the extras
 * its starter passes: a layout screen gets its toolbar as the action bar, the lock and progress
 * screens their layout, a dialog-only screen shows its dialog, and a screen that hands over to a
 * system screen starts it or closes. The agent's services do not run here, so binding one fails.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = ScreensStartTest.ShadowManagedDialogActivity.class)
public class ScreensStartTest {

    private enum Shows { BAR, LAYOUT, DIALOG, HANDOVER }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {CredentialRecoveryCompleteActivity.class, Shows.BAR},
                {DownloadCertActivity.class, Shows.BAR},
                {EulaZeroTouchActivity.class, Shows.BAR},
                {LoginGSuiteAccountActivity.class, Shows.BAR},
                {MessageDetailActivity.class, Shows.BAR},
                {MessageReadListActivity.class, Shows.BAR},
                {MessageUnreadListActivity.class, Shows.BAR},
                {PermissionActivity.class, Shows.BAR},
                {PolicyComplianceActivity.class, Shows.BAR},
                {PortalActivity.class, Shows.BAR},
                {PromptPasswordSettingActivity.class, Shows.BAR},
                {SecureSettingActivity.class, Shows.BAR},
                {SetupNavigationActivity.class, Shows.BAR},
                {UserDataActivity.class, Shows.BAR},
                {LockActivity.class, Shows.LAYOUT},
                {LockActivityOverKeyGuard.class, Shows.LAYOUT},
                {LockActivitySupportedLockNow.class, Shows.LAYOUT},
                {QrCodeScanActivity.class, Shows.LAYOUT},
                {UnsuspendOrShowAppActivity.class, Shows.LAYOUT},
                {ApplicationRestrictActivity.class, Shows.DIALOG},
                {ApplicationRestrictHiddenActivity.class, Shows.DIALOG},
                {BluetoothPermissionPromptActivity.class, Shows.DIALOG},
                {CallFilteringActivity.class, Shows.DIALOG},
                {CallRedirectionRolePromptActivity.class, Shows.DIALOG},
                {CompleteResetPasswordActivity.class, Shows.DIALOG},
                {EncryptionInstructionActivity.class, Shows.DIALOG},
                {ForcePasswordSettingActivity.class, Shows.DIALOG},
                {LocationPermissionPromptActivity.class, Shows.DIALOG},
                {ManageSpaceActivity.class, Shows.DIALOG},
                {MessageNoticeActivity.class, Shows.DIALOG},
                {SetPasswordResetTokenConfirmActivity.class, Shows.DIALOG},
                {AffinityToSettingsActivity.class, Shows.HANDOVER},
                {ForceIgnoreBatteryOptimizationsActivity.class, Shows.HANDOVER},
                {ForceManageOverlayActivity.class, Shows.HANDOVER},
                {ForceRequestPermissionActivity.class, Shows.HANDOVER},
                {ForceSecureSettingActivity.class, Shows.HANDOVER},
                {ForceSystemSettingChangeActivity.class, Shows.HANDOVER},
                {ForceUsageAccessActivity.class, Shows.HANDOVER},
                {HookActivity.class, Shows.HANDOVER},
                {ProvisioningModeActivity.class, Shows.HANDOVER},
                {RequestCapturePermissionActivity.class, Shows.HANDOVER},
        });
    }

    private final Class<? extends Activity> mScreen;
    private final Shows mShows;

    public ScreensStartTest(Class<? extends Activity> screen, Shows shows) {
        mScreen = screen;
        mShows = shows;
    }

    @Test
    public void starts() {
        Application app = RuntimeEnvironment.getApplication();
        AgentUtil.writePreferencesString(app, "rpc_url", "http://localhost:9/");
        AgentUtil.writePreferencesBoolean(app, "polling", true);
        AgentUtil.writePreferencesBoolean(app, "local_lock_enforce", true);
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        ShadowDevicePolicyManager dpm = shadowOf(app.getSystemService(DevicePolicyManager.class));
        dpm.setActiveAdmin(admin);
        dpm.setDeviceOwner(admin);
        dpm.setActivePasswordSufficient(false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, OptimalAgentService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AuthenticationHelperService.class));
        CaCertificateEntity caCert = new CaCertificateEntity();
        caCert.setUuid("ca-1");
        caCert.setFileBaseName("company-ca");

        Intent intent = new Intent()
                .putExtra(ApplicationRestrictActivity.EXTRA_RESTRICT_TYPE, 2)
                .putExtra(ApplicationRestrictActivity.EXTRA_LABEL_NAME, "Camera")
                .putExtra(ApplicationRestrictActivity.EXTRA_DISPLAY_NAME, "Camera")
                .putExtra(ApplicationRestrictActivity.EXTRA_PACKAGE_NAME, "com.example.camera")
                .putExtra(ApplicationRestrictActivity.EXTRA_ACTIVITY_NAME, "com.example.camera.Main")
                .putExtra(CallFilteringActivity.EXTRA_PHONE_NUMBER, "0123456789")
                .putExtra("company_code", "C")
                .putExtra("certification_code", "A")
                .putExtra(ForceSecureSettingActivity.EXTRA_COMPONRNT_NAME,
                        new ComponentName("com.android.settings", "com.android.settings.Settings"))
                .putExtra("lock_flg", true)
                .putExtra("lock_type", 1)
                .putExtra("portal_url", "http://localhost/portal")
                .putExtra("request_ca_cert", caCert)
                .putExtra("reset_password_token", "token")
                .putExtra("USER_DATA_EXTRA", 2);
        Activity activity = Robolectric.buildActivity(mScreen, intent).setup().get();
        if (mShows == Shows.BAR) {
            assertNotNull(((AppCompatActivity) activity).getSupportActionBar());
        } else if (mShows == Shows.LAYOUT) {
            assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        } else if (mShows == Shows.DIALOG) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog != null && dialog.isShowing());
        } else {
            assertTrue(activity.isFinishing() || shadowOf(activity).getNextStartedActivity() != null);
        }
    }

    /**
     * Robolectric builds a managed dialog with onCreateDialog(int) only; Android calls
     * onCreateDialog(int, Bundle), the form ForcePasswordSettingActivity overrides.
     */
    @Implements(Activity.class)
    public static class ShadowManagedDialogActivity extends ShadowActivity {

        @RealObject
        private Activity realActivity;

        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            return reflector(ActivityDialogs.class, realActivity).showDialog(id, args);
        }

        @ForType(Activity.class)
        interface ActivityDialogs {
            @Direct
            boolean showDialog(int id, Bundle args);
        }
    }
}
