package jp.co.telvezo.bizagent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.executive.AgentSettingExecutive;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;

/**
 * Company portal: with the portal enabled by the agent setting, the menu's portal button
 * asks the stand-in for the portal (get_portal) and opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("portal.xml");
        // An active admin: the menu asks for nothing before it shows.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AgentAdminReceiver.class));
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void portalButtonOpensThePortalOfTheServer() throws Exception {
        agent.download();
        new AgentSettingExecutive(app).execute();
        OperateActivity menu = Robolectric.buildActivity(OperateActivity.class).setup().get();
        View portal = menu.findViewById(R.id.operate_button_portal);
        assertEquals(View.VISIBLE, portal.getVisibility());

        portal.performClick();
        Intent page = null;
        long deadline = System.currentTimeMillis() + 10000L;
        while ((page = shadowOf(menu).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("no portal page");
            }
            // GetPortalTask asks the stand-in on a background thread and answers on the main one.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        PortalActivity screen = Robolectric.buildActivity(PortalActivity.class, page).setup().get();
        WebView web = screen.findViewById(R.id.portal_webview);
        assertEquals("https://portal.example/", shadowOf(web).getLastLoadedUrl());
    }
}
