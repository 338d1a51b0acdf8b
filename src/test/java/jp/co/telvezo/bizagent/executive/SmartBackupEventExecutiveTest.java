package jp.co.telvezo.bizagent.executive;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitForSyncPass;
import static org.junit.Assert.assertEquals;

import android.app.Application;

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
        waitForSyncPass(app);
        manager.finish();
        agent.upload();

        assertEquals(1, agent.uploaded(SmartBackupEvent.GUID).size());
    }
}
