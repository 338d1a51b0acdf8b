package jp.co.telvezo.bizagent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.PersistableBundle;
import android.os.UserManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;

/**
 * Android Enterprise fully-managed provisioning from a QR code, as Android 12 and later
 * run it: the agent answers the provisioning-mode request, becomes device owner, takes the admin
 * extras in the policy-compliance step, and the launcher then opens company authentication filled
 * from them.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyComplianceActivityTest {

    @Test
    public void fullyManagedProvisioningFillsTheEnrolmentFormFromTheAdminExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Activity mode = Robolectric.buildActivity(ProvisioningModeActivity.class,
                resolved(app, new Intent(DevicePolicyManager.ACTION_GET_PROVISIONING_MODE))).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(mode).getResultCode());
        assertEquals(DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE,
                shadowOf(mode).getResultIntent().getIntExtra(DevicePolicyManager.EXTRA_PROVISIONING_MODE, -1));

        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(admin);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("company_code", "DEMO");
        extras.putString("rpc_url", "mdm.example.jp");
        extras.putString("provisioning_method", "qr-code");
        Intent compliance = resolved(app, new Intent(DevicePolicyManager.ACTION_ADMIN_POLICY_COMPLIANCE))
                .putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, extras);
        PolicyComplianceActivity screen = Robolectric.buildActivity(PolicyComplianceActivity.class, compliance)
                .setup().get();
        assertTrue(app.getSystemService(UserManager.class).hasUserRestriction(UserManager.DISALLOW_ADD_USER));
        assertEquals("qr-code", AgentUtil.readPreferencesString(app, "provisioning_method"));
        screen.findViewById(R.id.OK_Button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OperateActivity launcher = Robolectric.buildActivity(OperateActivity.class, launch).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CompanyAuthActivity.class.getName(), next.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(CompanyAuthActivity.class, next).setup().get();
        assertEquals("DEMO", ((EditText) form.findViewById(R.id.TextCompanyCode)).getText().toString());
        // A QR code's host name becomes the https RPC URL.
        assertEquals("https://mdm.example.jp/rpc/", ((EditText) form.findViewById(R.id.TextRpcUrl)).getText().toString());
    }

    /** The intent the system sends, pointed at the agent's component that the manifest declares for it. */
    private static Intent resolved(Application app, Intent intent) {
        intent.setPackage(app.getPackageName());
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(app, info.activityInfo.name);
    }
}
