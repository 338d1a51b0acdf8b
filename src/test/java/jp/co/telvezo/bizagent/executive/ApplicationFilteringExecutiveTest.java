package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import jp.co.telvezo.bizagent.controller.ApiRestrictController;
import jp.co.telvezo.bizagent.service.RestrictService;
import jp.co.telvezo.bizagent.webapi.ApplicationFilteringSetting;

/**
 * Application filtering: the black list the stand-in hands out goes into the restriction tables
 * and RestrictService is told to reload them.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationFilteringExecutiveTest {

    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("application-filtering.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void blackListedApplicationIsRestricted() {
        Application app = RuntimeEnvironment.getApplication();
        agent.download();

        new ApplicationFilteringExecutive(app).execute();

        ApplicationFilteringSetting applied = new ApiRestrictController(app).getApplicationFilteringSetting();
        assertEquals(Collections.singletonList("com.example.game"),
                ApplicationFilteringSetting.pickPackageNames(applied.getBlackList()));
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(RestrictService.class.getName(), command.getComponent().getClassName());
        assertEquals(7, command.getIntExtra("COMMAND_REQ", 0));
    }
}
