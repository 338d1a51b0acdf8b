package jp.co.telvezo.bizagent.executive.event;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitForSyncPass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.bizagent.controller.TransferOwnershipController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.main.ExecutiveManager;
import jp.co.telvezo.bizagent.main.Executives;

/**
 * The report of a takeover from a legacy agent: the success that enrolment after the
 * transfer logs goes up to the management-server stand-in after the agent's next pass, once.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferOwnershipEventExecutiveTest {

    private static final String KEY = "{C19F24AB-8BCA-4B80-9796-212603100328}";

    @Test
    public void loggedTransferIsReportedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAgent agent = new StandInAgent("device-admin.xml");
        try {
            new TransferOwnershipController(app).createLogSuccessTransferOwnership();

            List<Executive> executives = new ArrayList<Executive>();
            executives.add(new TransferOwnershipEventExecutive(app));
            ExecutiveManager manager = new ExecutiveManager(app, null, new Executives(executives));
            manager.start();
            waitForSyncPass(app);
            manager.finish();
            agent.upload();
            new TransferOwnershipEventExecutive(app).execute();
            agent.upload();

            List<Map<String, Object>> reports = agent.uploaded(KEY);
            assertEquals(1, reports.size());
            assertTrue(reports.get(0).toString(), reports.get(0).toString().contains("success_transfer_ownership"));
        } finally {
            agent.stop();
        }
    }
}
