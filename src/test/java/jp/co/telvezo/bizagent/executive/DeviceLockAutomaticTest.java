package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.co.telvezo.bizagent.activity.LockActivitySupportedLockNow;
import jp.co.telvezo.bizagent.controller.DeviceLockController;
import jp.co.telvezo.bizagent.executive.event.DeviceLockEventExecutive;
import jp.co.telvezo.bizagent.main.OptimalAgentReciver;
import jp.co.telvezo.bizagent.webapi.setting.DeviceLockEvent;

/**
 * Automatic locks: a SIM outside the permitted list locks the device until a permitted
 * one is back, and the agent logs airplane-mode changes; losing the server for longer than the
 * link timeout locks. (The SD-card lock is in SdCardDriveExecutiveTest, the lock after wrong
 * passwords in receiver.FailedPasswordLockTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLockAutomaticTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void foreignSimLocksUntilThePermittedOneIsBack() throws Exception {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSubscriberId("440109999999999");
        agent = new StandInAgent("sim-lock.xml");
        agent.download();

        new DeviceLockExecutive(app).execute();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(4, lock.getIntExtra("lock_type", -1));
        Robolectric.buildActivity(LockActivitySupportedLockNow.class, lock).setup();

        // The company SIM goes back in: the receiver has the agent service check the locks.
        shadowOf(telephony).setSubscriberId("440101111111111");
        shadowOf(app).clearStartedServices();
        OptimalAgentReciver receiver = new OptimalAgentReciver();
        receiver.onReceive(app, new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"));
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals("LOADED", check.getStringExtra("SIM_STATE_CHANGED"));
        // What OptimalAgentService does for that extra.
        shadowOf(app).clearNextStartedActivities();
        new DeviceLockController(app).checkAllLocks(false, null);
        assertFalse(shadowOf(app).getNextStartedActivity().getBooleanExtra("lock_flg", true));

        receiver.onReceive(app, new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new DeviceLockEventExecutive(app).execute();
        agent.upload();
        Set<String> events = new HashSet<>();
        for (Map<String, Object> value : agent.uploaded(DeviceLockEvent.GUID)) {
            events.addAll(value.keySet());
        }
        assertTrue(events.toString(), events.contains(DeviceLockEvent.MAP_KEY_SUBSCRIBER_ID_LOCK_ACTIVATED));
        assertTrue(events.toString(), events.contains(DeviceLockEvent.MAP_KEY_SUBSCRIBER_ID_LOCK_DEACTIVATED));
        assertTrue(events.toString(), events.contains(DeviceLockEvent.MAP_KEY_AIRPLANE_MODE_ENABLED));
    }

    @Test
    public void serverOutOfReachLongerThanTheLinkTimeoutLocks() throws Exception {
        agent = new StandInAgent("link-lock.xml");
        agent.download();
        DeviceLockExecutive executive = new DeviceLockExecutive(app);
        executive.execute();
        assertNull(shadowOf(app).getNextStartedActivity());

        agent.stop();
        // The connection times are the wall clock's; the timeout is a second.
        Thread.sleep(1100);
        agent.download();
        executive.execute();

        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("lock_type", -1));
    }
}
