package jp.co.telvezo.bizagent.main;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * BOOT_COMPLETED, delivered to the manifest's OptimalAgentReciver, brings the agent service back.
 */
@RunWith(RobolectricTestRunner.class)
public class OptimalAgentReciverTest {

    @Test
    public void bootStartsTheServiceOfAnEnrolledDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // What AuthCompleteActivity leaves: data at the current version, polling on.
        new DataMigrationManager().versionUpdate(app);
        AgentUtil.writePreferencesBoolean(app, "polling", true);

        Intent started = bootAndFindServiceStart(app);

        assertTrue(started.getBooleanExtra("boot", false));
    }

    @Test
    public void bootLeavesTheServiceOffWhilePollingIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        new DataMigrationManager().versionUpdate(app);
        AgentUtil.writePreferencesBoolean(app, "polling", false);

        assertNull(bootAndFindServiceStart(app));
    }

    private static Intent bootAndFindServiceStart(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (OptimalAgentService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
