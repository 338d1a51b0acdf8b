package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.LockActivitySupportedLockNow;
import jp.co.telvezo.bizagent.controller.DeviceLockController;
import jp.co.telvezo.bizagent.executive.event.DeviceLockEventExecutive;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.setting.DeviceLockEvent;

/**
 * Remote lock by a console command: the lock command from the stand-in opens the lock
 * screen for that command, and the unlock command that follows closes it; the lock and the unlock
 * go back to the stand-in under the commands' identifiers. The user may also leave a command lock
 * with the unlock code of the agent setting.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLockExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @After
    public void tearDown() {
        agent.stop();
    }

    /** Applies the stand-in's lock setting and opens the lock screen the controller started. */
    private ActivityController<LockActivitySupportedLockNow> lockByCommand() throws Exception {
        agent = new StandInAgent("device-lock-command.xml");
        agent.download();
        new AgentSettingExecutive(app).execute();
        new DeviceLockExecutive(app).execute();

        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(7, lock.getIntExtra("lock_type", -1));
        assertEquals("lock-1", lock.getStringExtra("lock_command_id"));
        ActivityController<LockActivitySupportedLockNow> screen =
                Robolectric.buildActivity(LockActivitySupportedLockNow.class, lock).setup();
        assertTrue(AgentUtil.isRemoteLocked(app));
        return screen;
    }

    private List<DeviceLockEvent> uploadedLockEvents() {
        // The log query takes only rows dated strictly before now.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new DeviceLockEventExecutive(app).execute();
        agent.upload();
        List<DeviceLockEvent> events = new ArrayList<>();
        for (Map<String, Object> value : agent.uploaded(DeviceLockEvent.GUID)) {
            events.add(new DeviceLockEvent(value));
        }
        return events;
    }

    @Test
    public void unlockCommandEndsTheCommandLock() throws Exception {
        ActivityController<LockActivitySupportedLockNow> screen = lockByCommand();

        agent.stop();
        agent = new StandInAgent("device-unlock-command.xml");
        agent.download();
        new DeviceLockExecutive(app).execute();
        Intent unlock = shadowOf(app).getNextStartedActivity();
        assertFalse(unlock.getBooleanExtra("lock_flg", true));
        screen.newIntent(unlock);

        assertFalse(AgentUtil.isRemoteLocked(app));
        List<DeviceLockEvent> events = uploadedLockEvents();
        assertTrue(events.toString(), hasEvent(events, "lock-1", DeviceLockEvent.MAP_KEY_LOCKED));
        assertTrue(events.toString(), hasEvent(events, "unlock-1", DeviceLockEvent.MAP_KEY_UNLOCKED));
    }

    @Test
    public void onlyTheRightUnlockCodeEndsTheCommandLock() throws Exception {
        ActivityController<LockActivitySupportedLockNow> screen = lockByCommand();

        enterUnlockCode(screen.get(), "1111");
        assertTrue(AgentUtil.isRemoteLocked(app));
        enterUnlockCode(screen.get(), "2468");
        assertFalse(AgentUtil.isRemoteLocked(app));

        // The command lock is over: the lock monitor's next check (DeviceLockAlarm) doesn't lock again.
        shadowOf(app).clearNextStartedActivities();
        new DeviceLockController(app).checkAllLocks(false, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        List<DeviceLockEvent> events = uploadedLockEvents();
        assertTrue(events.toString(), hasEvent(events, null, DeviceLockEvent.MAP_KEY_UNLOCK_CODE_FAILED));
        assertTrue(events.toString(), hasEvent(events, null, DeviceLockEvent.MAP_KEY_UNLOCK_CODE_SUCCEEDED));
    }

    private static void enterUnlockCode(LockActivitySupportedLockNow screen, String code) {
        screen.findViewById(R.id.UnlockButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.PasswordEdit)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean hasEvent(List<DeviceLockEvent> events, String identifier, String key) {
        for (DeviceLockEvent event : events) {
            Map<String, Object> value = event.toDataMap();
            if (value.containsKey(key) && (identifier == null || identifier.equals(value.get(DeviceLockEvent.MAP_KEY_IDENTIFIER)))) {
                return true;
            }
        }
        return false;
    }
}
