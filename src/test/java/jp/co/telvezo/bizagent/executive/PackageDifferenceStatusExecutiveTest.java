package jp.co.telvezo.bizagent.executive;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitForSyncPass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.IOptimalAgentService;
import jp.co.telvezo.bizagent.main.OptimalAgentService;

/**
 * Installed apps in the agent service's passes: with the server taking differences, an
 * app installed is reported as installed and, once removed, as uninstalled; what the server
 * acknowledges (PackageStatusSetting's current_hash) is not reported again, and the passes after
 * it (which weigh the company and agent GUIDs the stand-in handed out) still sync.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageDifferenceStatusExecutiveTest {

    private static final String INSTALLED_PACKAGE_STATUS = "{9EC10353-5EC2-4494-9842-C996902ABED8}";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;
    private ServiceController<OptimalAgentService> service;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("package-difference.xml");
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        agent.stop();
    }

    @Test
    public void installAndUninstallAreReportedUntilTheServerHasThemAndPassesGoOn() throws Exception {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        service = Robolectric.buildService(OptimalAgentService.class).create().startCommand(0, 1);
        waitForSyncPass(app);
        assertTrue(names("installed_packages").contains("com.example.notes"));

        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        sync();
        assertEquals(Arrays.asList("com.example.notes"), names("removed_packages"));

        // The stand-in now holds the device's list (its current_hash is the list's hash).
        for (int pass = 0; pass < 2; pass++) {
            long lastSync = AgentUtil.readPreferencesLong(app, "last_success_connect_time", 0L);
            sync();
            assertTrue(AgentUtil.readPreferencesLong(app, "last_success_connect_time", 0L) > lastSync);
            assertEquals(Collections.emptyList(), names("installed_packages"));
            assertEquals(Collections.emptyList(), names("removed_packages"));
        }
    }

    /** The package names of the list in the last installed-package status the stand-in got. */
    private List<Object> names(String list) {
        List<Map<String, Object>> sent = agent.uploaded(INSTALLED_PACKAGE_STATUS);
        List<Object> names = new ArrayList<Object>();
        Object[] packages = (Object[]) sent.get(sent.size() - 1).get(list);
        for (Object item : packages == null ? new Object[0] : packages) {
            names.add(((Map<?, ?>) item).get("package_name"));
        }
        return names;
    }

    /** "Sync now" over the service's binder: returns after the pass it runs. */
    private void sync() throws RemoteException {
        IOptimalAgentService.Stub.asInterface(service.get().onBind(new Intent())).manualUpdate();
    }
}
