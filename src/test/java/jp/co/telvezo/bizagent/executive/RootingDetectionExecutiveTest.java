package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.system.Os;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.android.sdk.base.function.util.file.FileMode;
import jp.co.telvezo.bizagent.controller.RootingDetectionController;
import jp.co.telvezo.bizagent.webapi.RootingDetectionStatus;

/**
 * Rooting detection: with no su file and no set-user-id file on the search paths, an installed
 * package of R.array.rooting_package_list is detected and its label reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RootingDetectionExecutiveTest.ShadowFileMode.class, RootingDetectionExecutiveTest.ShadowDeviceOs.class},
        instrumentedPackages = "jp.co.telvezo.android.sdk.base.function.util.file")
public class RootingDetectionExecutiveTest {

    private StandInAgent agent;
    private HandlerThread answerThread;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("rooting.xml");
        answerThread = new HandlerThread("answer");
        answerThread.start();
        RootingDetectionController.clearRootingCheckResut();
    }

    @After
    public void tearDown() {
        answerThread.quit();
        agent.stop();
    }

    @Test
    public void installedRootingPackageIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo supersu = new PackageInfo();
        supersu.packageName = "eu.chainfire.supersu";
        supersu.applicationInfo = new ApplicationInfo();
        supersu.applicationInfo.packageName = supersu.packageName;
        supersu.applicationInfo.nonLocalizedLabel = "SuperSU";
        supersu.applicationInfo.sourceDir = "/data/app/eu.chainfire.supersu/base.apk";
        shadowOf(app.getPackageManager()).installPackage(supersu);
        agent.download();

        new RootingDetectionSettingExecutive(app, new Handler(answerThread.getLooper())).execute();
        // The three checks run one after the other on the detection services' threads.
        for (int i = 0; i < 250 && RootingDetectionController.getRootingCheckResut() == null; i++) {
            Thread.sleep(20);
        }
        new RootingDetectionStatusExecutive(app).execute();
        agent.upload();

        List<Map<String, Object>> statuses = agent.uploaded(RootingDetectionStatus.GUID);
        Map<?, ?> detected = (Map<?, ?>) statuses.get(statuses.size() - 1).get("rooting_application_detected");
        Object[] applications = (Object[]) detected.get("rooting_applications");
        assertEquals(1, applications.length);
        assertEquals("SuperSU", ((Map<?, ?>) applications[0]).get("label"));
    }

    /**
     * Stands in for the SDK's native file-mode call (library "obf", not available on the host):
     * the mode of the path itself, as lstat gives it.
     */
    @Implements(value = FileMode.class, isInAndroidSdk = false)
    public static class ShadowFileMode {
        @Implementation
        protected static int getMode(String path) throws Exception {
            return (Integer) Files.getAttribute(Paths.get(path), "unix:mode", LinkOption.NOFOLLOW_LINKS);
        }
    }

    /** The device's PATH (its system directories, absent on the host) instead of the host's. */
    @Implements(Os.class)
    public static class ShadowDeviceOs {
        @Implementation
        protected static String getenv(String name) {
            return "PATH".equals(name) ? "/system/bin:/system/xbin" : System.getenv(name);
        }
    }
}
