package jp.co.telvezo.bizagent.executive.setting.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.bizagent.api.GuestApplicationPackageNameManager;
import jp.co.telvezo.bizagent.entity.AppManagerTable;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.webapi.AgentPropertyStorage;
import jp.co.telvezo.bizagent.webapi.appmanager.AbstractAppManagerSetting;

/**
 * App catalogue in an EMM build: the apps the server pushes are kept in the app manager
 * tables, from which the agent reads the apps this device can run, their payloads and the managed
 * browser it works with.
 */
@RunWith(RobolectricTestRunner.class)
public class EmmAppManagerSettingExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        // An EMM build (is_emm_app=true); the agent asks for the EMM app list in such a build.
        ReflectionHelpers.setField(CustomConfigurations.getConfigulations(app), "mIsEmmApp", true);
        ReflectionHelpers.setStaticField(AgentPropertyStorage.class, "settingPropertyKeys", null);
        agent = new StandInAgent("emm-app-manager.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
        ReflectionHelpers.setField(CustomConfigurations.getConfigulations(app), "mIsEmmApp", false);
        ReflectionHelpers.setStaticField(AgentPropertyStorage.class, "settingPropertyKeys", null);
    }

    @Test
    public void pushedAppsAreKeptAndReadBackForThisDevice() {
        agent.download();
        new EmmAppManagerSettingExecutive(app).execute();

        List<String> packages = new ArrayList<String>();
        for (AbstractAppManagerSetting.AppInfo info : AppManagerTable.getEmmAppManagerSetting(app).getApps()) {
            packages.add(info.getPackageName());
        }
        // The app needing a newer Android than this device's is left out.
        assertEquals(Arrays.asList("jp.co.optim.browser.corp.store", "com.example.notes"), packages);
        AbstractAppManagerSetting.AppInfo browser = AppManagerTable.getEmmAppManagerSetting(app).getApps().get(0);
        assertEquals("jp.co.optim.browser.GuestService", browser.getAppLicense().getServiceName());
        assertFalse(browser.getAppLicense().isLicensed());
        assertEquals("{\"service_name\":\"com.example.notes.AgentMessageService\"}",
                AppManagerTable.getEmmAppManagerSetting(app).getApps().get(1).getPayload());

        // The managed browser is the pushed one, once it is installed.
        assertEquals("", new GuestApplicationPackageNameManager(app).getBrowserPackageName());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "jp.co.optim.browser.corp.store";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertEquals("jp.co.optim.browser.corp.store", new GuestApplicationPackageNameManager(app).getBrowserPackageName());
    }
}
