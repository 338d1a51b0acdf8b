package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;

/**
 * Delegated scopes: the scope the stand-in delegates to an installed app is delegated to it on the
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class DelegationScopesExecutiveTest {

    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("delegation-scopes.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void scopeIsDelegatedToTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(dpm).setDeviceOwner(admin);
        PackageInfo certApp = new PackageInfo();
        certApp.packageName = "com.example.certapp";
        shadowOf(app.getPackageManager()).installPackage(certApp);
        agent.download();

        new DelegationScopesExecutive(app).execute();

        assertEquals(Collections.singletonList(DevicePolicyManager.DELEGATION_CERT_INSTALL),
                dpm.getDelegatedScopes(admin, "com.example.certapp"));
    }

    @Test
    public void unknownScopeOfOneAppLeavesTheOtherAppsScopeDelegated() throws Exception {
        agent.stop();
        agent = new StandInAgent("delegation-scopes-unknown.xml");
        Application app = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(dpm).setDeviceOwner(admin);
        for (String packageName : new String[] {"com.example.newapp", "com.example.certapp"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        agent.download();

        new DelegationScopesExecutive(app).execute();

        assertEquals(Collections.singletonList(DevicePolicyManager.DELEGATION_CERT_INSTALL),
                dpm.getDelegatedScopes(admin, "com.example.certapp"));
    }
}
