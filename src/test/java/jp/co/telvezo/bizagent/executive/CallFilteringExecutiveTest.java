package jp.co.telvezo.bizagent.executive;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitForSyncPass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telecom.CallRedirectionService;
import android.telecom.PhoneAccountHandle;

import com.android.internal.telecom.ICallRedirectionAdapter;
import com.android.internal.telecom.ICallRedirectionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.activity.CallFilteringActivity;
import jp.co.telvezo.bizagent.main.IOptimalAgentService;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.service.CallRestrictionService;
import jp.co.telvezo.bizagent.webapi.setting.CallFilteringEvent;

/**
 * Call filtering: with the black list the stand-in hands out to the agent service's pass,
 * CallRestrictionService (the call redirection service telecom asks before each outgoing call)
 * refuses the listed number, tells the user, and the apply and the block reach the stand-in in the
 * call filtering log at the next pass; other numbers go through.
 */
@RunWith(RobolectricTestRunner.class)
public class CallFilteringExecutiveTest {

    private StandInAgent agent;
    private ServiceController<OptimalAgentService> service;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("call-filtering.xml");
    }

    @After
    public void tearDown() {
        service.destroy();
        agent.stop();
    }

    @Test
    public void blackListedNumberIsRefusedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(OptimalAgentService.class).create().startCommand(0, 1);
        waitForSyncPass(app);
        shadowOf(app).clearNextStartedActivities();

        assertEquals("cancel", placeCall("tel:090-1111-2222"));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(CallFilteringActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("09011112222", dialog.getStringExtra(CallFilteringActivity.EXTRA_PHONE_NUMBER));
        assertEquals("unmodified", placeCall("tel:03-1111-2222"));

        // The next pass ("sync now") uploads the log.
        IOptimalAgentService.Stub.asInterface(service.get().onBind(new Intent())).manualUpdate();
        List<Map<String, Object>> logs = agent.uploaded(CallFilteringEvent.GUID);
        // The setting log (applied) goes first, then the block.
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).containsKey("save_setting"));
        assertEquals("09011112222", ((Map<?, ?>) logs.get(1).get("prohibited")).get("phone_number"));
    }

    /** Places a call through the service as telecom does and returns its answer. */
    private static String placeCall(String number) throws Exception {
        final String[] answer = {"none"};
        ICallRedirectionAdapter adapter = new ICallRedirectionAdapter.Stub() {
            @Override
            public void cancelCall() {
                answer[0] = "cancel";
            }

            @Override
            public void placeCallUnmodified() {
                answer[0] = "unmodified";
            }

            @Override
            public void redirectCall(Uri handle, PhoneAccountHandle account, boolean confirm) {
                answer[0] = "redirect";
            }
        };
        CallRestrictionService service = Robolectric.setupService(CallRestrictionService.class);
        ICallRedirectionService.Stub.asInterface(
                service.onBind(new Intent(CallRedirectionService.SERVICE_INTERFACE)))
                .placeCall(adapter, Uri.parse(number), null, true);
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }
}
