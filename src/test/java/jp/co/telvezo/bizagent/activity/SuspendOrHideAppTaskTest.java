package jp.co.telvezo.bizagent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;

/**
 * The local lock's password enforcement: PromptPasswordSettingActivity suspends every launcher app
 * through SuspendOrHideAppTask, UnsuspendOrShowAppActivity gives them back through
 * UnsuspendOrShowAppTask.
 */
@RunWith(RobolectricTestRunner.class)
public class SuspendOrHideAppTaskTest {

    private Application app;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(app, "jp.co.telvezo.bizagent.receiver.AgentAdminReceiver");
        installLauncherApp("com.example.mail");
        installLauncherApp("com.example.maps");
        // The screen that sets a new password must stay usable.
        installLauncherApp("com.android.settings");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.android.settings", "com.android.settings.Main"),
                new IntentFilter(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
    }

    @Test
    public void suspendsLauncherAppsUntilUnsuspended() throws Exception {
        shadowOf(dpm).setDeviceOwner(admin);

        assertTrue(suspend());
        assertTrue(dpm.isPackageSuspended(admin, "com.example.mail"));
        assertTrue(dpm.isPackageSuspended(admin, "com.example.maps"));
        assertFalse(dpm.isPackageSuspended(admin, "com.android.settings"));

        assertTrue(unsuspend());
        assertFalse(dpm.isPackageSuspended(admin, "com.example.mail"));
        assertFalse(dpm.isPackageSuspended(admin, "com.example.maps"));
    }

    @Test
    public void appTheDeviceRefusesIsNotLeftToGiveBack() throws Exception {
        shadowOf(dpm).setDeviceOwner(admin);
        // Listed by the launcher, but the device cannot suspend it.
        ResolveInfo gone = new ResolveInfo();
        gone.activityInfo = new ActivityInfo();
        gone.activityInfo.packageName = "com.example.gone";
        gone.activityInfo.name = "com.example.gone.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcherIntent(), gone);

        assertFalse(suspend());
        assertTrue(dpm.isPackageSuspended(admin, "com.example.mail"));
        assertTrue(unsuspend());
        assertFalse(dpm.isPackageSuspended(admin, "com.example.mail"));
    }

    @Test
    public void withoutDeviceOwnerNothingIsSuspended() throws Exception {
        assertFalse(suspend());
        assertFalse(unsuspend());
        shadowOf(dpm).setDeviceOwner(admin);
        assertFalse(dpm.isPackageSuspended(admin, "com.example.mail"));
    }

    @Test
    public void promptClosedOnceThePasswordIsSetLeavesNoNoticeAndNoCount() {
        AgentUtil.writePreferencesBoolean(app, "polling", true);
        // As the local lock does once the password meets the policy.
        PromptPasswordSettingActivity.finishActivity(app);
        Robolectric.buildActivity(PromptPasswordSettingActivity.class, shadowOf(app).getNextStartedActivity())
                .create().destroy();

        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertEquals(-9, AgentPrefsProviderUtil.readPrefsProviderInt(app, "prompt_password_setting_count_key", -9));
    }

    private boolean suspend() throws Exception {
        final Boolean[] result = new Boolean[1];
        SuspendOrHideAppTask task = new SuspendOrHideAppTask(app, new SuspendOrHideAppTask.OnFinishListener() {
            @Override
            public void onFinish(Boolean isSuccess) {
                result[0] = isSuccess;
            }
        });
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(task.get(), result[0]);
        return result[0];
    }

    private boolean unsuspend() throws Exception {
        final Boolean[] result = new Boolean[1];
        UnsuspendOrShowAppTask task = new UnsuspendOrShowAppTask(app, new UnsuspendOrShowAppTask.OnFinishListener() {
            @Override
            public void onFinish(Boolean success) {
                result[0] = success;
            }
        });
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private void installLauncherApp(String packageName) {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageManager.installPackage(packageInfo);
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(activity, filter);
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }
}
