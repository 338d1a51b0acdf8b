package jp.co.telvezo.bizagent.main.directboot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.bizagent.main.AgentUtil;

/**
 * LOCKED_BOOT_COMPLETED starts the direct-boot agent of an enrolled device.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectBootAgentReceiverTest {

    @Test
    public void lockedBootStartsTheDirectBootServiceWhilePolling() {
        Application app = RuntimeEnvironment.getApplication();
        AgentUtil.writePreferencesBoolean(app, "polling", true);

        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DirectBootAgentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
