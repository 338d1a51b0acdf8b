package jp.co.telvezo.bizagent.executive;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitForSyncPass;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.bizagent.controller.BrowserProviderStandIn;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.optimallib.android.provider.Browser;

/**
 * The guest application sync in the agent service's pass of a non-EMM build (the shipped
 * configuration): from Android 6 the bookmarks the stand-in hands out are written when that sync
 * completes, with no managed browser connected.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestApplicationSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;
    private ServiceController<OptimalAgentService> service;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("contacts-bookmarks.xml");
        BrowserProviderStandIn.install();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        agent.stop();
    }

    @Test
    public void bookmarksAreWrittenWhenTheSyncCompletes() throws Exception {
        service = Robolectric.buildService(OptimalAgentService.class).create().startCommand(0, 1);
        waitForSyncPass(app);

        List<String> titles = new ArrayList<String>();
        try (Cursor bookmarks = app.getContentResolver().query(Browser.BOOKMARKS_URI, null, "bookmark = 1", null, null)) {
            while (bookmarks.moveToNext()) {
                titles.add(bookmarks.getString(bookmarks.getColumnIndex("title")));
            }
        }
        assertEquals(Arrays.asList("Portal", "Manual"), titles);
    }
}
