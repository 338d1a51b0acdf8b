package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

import jp.co.telvezo.bizagent.activity.LockActivitySupportedLockNow;
import jp.co.telvezo.bizagent.executive.event.DeviceLockEventExecutive;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.service.ObservationService;
import jp.co.telvezo.bizagent.service.MainProcessPreferenceService;
import jp.co.telvezo.bizagent.webapi.setting.DeviceLockEvent;

/**
 * Alarm sound on the lock screen: the lock command's alert sound goes with the lock
 * screen to ObservationService, whose watch loop plays it. A Robolectric device has no
 * notification sounds, so the alarm can't play: that failure is what goes back to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLockAlertSoundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("device-lock-alert.xml");
        // ObservationService (a sub-process service) reads the preferences through PreferenceService.
        MainProcessPreferenceService.register(app);
    }

    @After
    public void tearDown() {
        AgentUtil.removeService();
        agent.stop();
    }

    @Test
    public void alarmOfTheLockCommandThatCannotSoundIsReported() throws Exception {
        agent.download();
        new DeviceLockExecutive(app).execute();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertTrue(lock.getBooleanExtra("alert_enabled", false));
        assertEquals(2, lock.getIntExtra("alert_sound_number", -1));

        Robolectric.buildActivity(LockActivitySupportedLockNow.class, lock).setup();
        Intent observe = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (ObservationService.ACTION_OBSERVE_SUPPORT_LOCK_NOW.equals(started.getAction())) {
                observe = started;
            }
        }
        assertNotNull(observe);
        assertEquals(2, observe.getIntExtra("alert_sound_number", -1));

        ServiceController<ObservationService> observation =
                Robolectric.buildService(ObservationService.class, observe).create();
        ShadowLooper.idleMainLooper();
        observation.startCommand(0, 1);
        try {
            StandInAgent.waitFor(this::alertSoundLogged);
        } finally {
            observation.destroy();
        }

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new DeviceLockEventExecutive(app).execute();
        agent.upload();
        boolean reported = false;
        for (Map<String, Object> value : agent.uploaded(DeviceLockEvent.GUID)) {
            reported |= value.containsKey(DeviceLockEvent.MAP_KEY_ALERT_SOUND_FAILED);
        }
        assertTrue(reported);
    }

    /** Whether the watch loop (its own thread, a pass every 500 ms) has logged the failed alarm. */
    private boolean alertSoundLogged() {
        Cursor rows = app.getContentResolver().query(AgentLogProvider.DEVICE_LOCK_LOG_URI(app),
                null, "alert_sound = ?", new String[] {"1"}, null);
        int count = rows.getCount();
        rows.close();
        return count > 0;
    }
}
