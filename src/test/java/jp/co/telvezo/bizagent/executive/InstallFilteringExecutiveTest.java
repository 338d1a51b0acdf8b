package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Install filtering: with the white list the stand-in hands out, an installed application that is
 * not on it gets the uninstall screen; one that is on it does not.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallFilteringExecutiveTest {

    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("install-filtering.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void applicationOffTheWhiteListIsOfferedForUninstall() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.allowed");
        install(app, "com.example.other");
        agent.download();

        new InstallFilteringExecutive(app).execute();

        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.fromParts("package", "com.example.other", null), uninstall.getData());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
