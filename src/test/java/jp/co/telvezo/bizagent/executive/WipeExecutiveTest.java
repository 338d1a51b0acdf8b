package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.OperateActivity;
import jp.co.telvezo.bizagent.activity.WipeConfirmActivity;
import jp.co.telvezo.bizagent.controller.ShadowAgentDevicePolicyManager;
import jp.co.telvezo.bizagent.executive.event.WipeEventExecutive;
import jp.co.telvezo.bizagent.observer.remotewipe.RemoteWipeObservable;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.webapi.setting.WipeEvent;

/**
 * Remote wipe: the stand-in's wipe reaches DevicePolicyManager with the SD card and reset
 * protection flags; an agent that isn't an active admin can't wipe, and reports that. The menu's
 * wipe takes the same path once its confirmation screen is ticked and erased, not when cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAgentDevicePolicyManager.class)
public class WipeExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("wipe.xml");
        agent.download();
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    private void wipe() {
        new WipeExecutive(app, new Handler(Looper.getMainLooper()), new RemoteWipeObservable()).execute();
    }

    @Test
    public void wipeReachesTheDeviceWithItsFlags() throws Exception {
        ComponentName admin = new ComponentName(app, AgentAdminReceiver.class);
        shadowOf(dpm).setDeviceOwner(admin);
        shadowOf(dpm).setActiveAdmin(admin);

        wipe();

        // On API 34+ the wipe runs on a timer thread.
        ShadowAgentDevicePolicyManager shadow = Shadow.extract(dpm);
        for (long deadline = System.currentTimeMillis() + 5000; shadow.getWipeFlags() == -1; Thread.sleep(20)) {
            if (System.currentTimeMillis() > deadline) {
                fail("no wipe");
            }
        }
        assertEquals(DevicePolicyManager.WIPE_EXTERNAL_STORAGE | DevicePolicyManager.WIPE_RESET_PROTECTION_DATA,
                shadow.getWipeFlags());
    }

    @Test
    public void menusWipeWipesOnlyWhenConfirmed() {
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, AgentAdminReceiver.class));

        answerWipeConfirmation(false);
        answerWipeConfirmation(true);

        ShadowAgentDevicePolicyManager shadow = Shadow.extract(dpm);
        StandInAgent.waitFor(() -> shadow.getWipeFlags() != -1);
        assertEquals(0, shadow.getWipeFlags());
        assertEquals(1, shadow.getWipeCalledTimes());
    }

    /** The menu's wipe, behind the administrator password: its confirmation, ticked and erased, or cancelled. */
    private void answerWipeConfirmation(boolean confirmed) {
        OperateActivity menu = agent.pressBehindPassword(R.id.operate_button_wipe, "admin-pass");
        ShadowActivity.IntentForResult confirm = shadowOf(menu).getNextStartedActivityForResult();
        WipeConfirmActivity screen = Robolectric.buildActivity(WipeConfirmActivity.class, confirm.intent).setup().get();
        Button wipe = screen.findViewById(R.id.wipe_button);
        assertFalse(wipe.isEnabled());
        ((CheckBox) screen.findViewById(R.id.confirm_checkbox)).setChecked(confirmed);
        (confirmed ? wipe : screen.findViewById(R.id.cancel_button)).performClick();
        shadowOf(menu).receiveResult(confirm.intent, shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void wipeWithoutActiveAdminIsReportedAsNotWiped() {
        wipe();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new WipeEventExecutive(app).execute();
        agent.upload();

        assertEquals(0, shadowOf(dpm).getWipeCalledTimes());
        List<Map<String, Object>> events = agent.uploaded(WipeEvent.GUID);
        assertEquals(1, events.size());
        assertTrue(events.get(0).containsKey("not_wiped"));
    }
}
