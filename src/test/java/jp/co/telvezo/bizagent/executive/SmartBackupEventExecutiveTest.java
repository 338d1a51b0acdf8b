package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.bizagent.backup.SmartBackupResult;
import jp.co.telvezo.bizagent.controller.SmartBackupController;
import jp.co.telvezo.bizagent.executive.event.SmartBackupEventExecutive;
import jp.co.telvezo.bizagent.executive.event.WebFilteringEventExecutive;
import jp.co.telvezo.bizagent.main.ExecutiveManager;
import jp.co.telvezo.bizagent.main.Executives;
import jp.co.telvezo.bizagent.webapi.setting.SmartBackupEvent;

/**
 * Smart backup log: a failed backup's log goes up after a periodic pass, in which the web
 * filtering event executive runs just before the smart backup one, as Executives orders them.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartBackupEventExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("location.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void failedBackupIsReportedAfterAPeriodicPass() throws Exception {
        new SmartBackupController(app).writeBackupLog(new SmartBackupResult(), 1);

        List<Executive> list = new ArrayList<Executive>(Arrays.<Executive>asList(
                new WebFilteringEventExecutive(app), new SmartBackupEventExecutive(app)));
        ExecutiveManager manager = new ExecutiveManager(app, null, new Executives(list));
        manager.start();
        waitForPass();
        manager.finish();
        agent.upload();

        assertEquals(1, agent.uploaded(SmartBackupEvent.GUID).size());
    }

    /** Waits for the broadcast ExecutiveManager sends at the end of a pass. */
    private void waitForPass() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000L;
        while (true) {
            for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                if ("jp.co.telvezo.bizagent.action.SYNC_AGENT".equals(broadcast.getAction())) {
                    return;
                }
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }
}
