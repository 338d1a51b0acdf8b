package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.ShadowAgentDevicePolicyManager;
import jp.co.telvezo.bizagent.executive.event.CacheClearEventExecutive;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.webapi.setting.CacheClearEvent;

/**
 * Clearing app data on a console command: each package of the stand-in's command is
 * cleared through DevicePolicyManager, and the result of each goes back under the command's
 * identifier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAgentDevicePolicyManager.class)
public class CacheClearExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("cache-clear.xml");
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setDeviceOwner(new ComponentName(app, AgentAdminReceiver.class));
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        mail.applicationInfo.nonLocalizedLabel = "Mail";
        shadowOf(app.getPackageManager()).installPackage(mail);
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void eachPackageOfTheCommandIsClearedAndReported() {
        agent.download();
        new CacheClearExecutive(app).execute();
        // The results come back on the main thread.
        ShadowLooper.idleMainLooper();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new CacheClearEventExecutive(app).execute();
        agent.upload();

        Map<String, CacheClearEvent> events = new HashMap<>();
        for (Map<String, Object> value : agent.uploaded(CacheClearEvent.GUID)) {
            CacheClearEvent event = new CacheClearEvent(value);
            assertEquals("clear-1", event.getIdentifier());
            events.put(event.getPackageName(), event);
        }
        assertEquals(2, events.size());
        assertTrue(events.get("com.example.mail").isClearCache());
        assertEquals("Mail", events.get("com.example.mail").getAppName());
        assertFalse(events.get("com.example.gone").isClearCache());
    }
}
