package jp.co.telvezo.bizagent.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The companion apps are kicked once on start and once for every package install or
 * update, until the booter stops.
 */
@RunWith(RobolectricTestRunner.class)
public class KickerBooterTest {

    private static final String BOOT_KICKER = "jp.co.telvezo.bizagent.kicker.action.BOOT_KICKER";

    private final Application mApp = RuntimeEnvironment.getApplication();

    private int kicks() {
        int count = 0;
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if (BOOT_KICKER.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    private void packageAdded(boolean replacing) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:jp.co.telvezo.browser"));
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        mApp.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void kicksOnStartAndOnEachInstallOrUpdate() {
        KickerBooter booter = new KickerBooter(mApp);
        booter.start();
        assertEquals(1, kicks());

        packageAdded(false);
        assertEquals(2, kicks());
        // An update is one event, not two.
        packageAdded(true);
        assertEquals(3, kicks());

        booter.stop();
        packageAdded(false);
        assertEquals(3, kicks());
    }
}
