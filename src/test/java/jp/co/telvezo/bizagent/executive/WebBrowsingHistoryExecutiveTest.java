package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.BrowserProviderStandIn;
import jp.co.telvezo.bizagent.executive.event.WebBrowsingHistoryEventExecutive;
import jp.co.telvezo.bizagent.webapi.setting.WebBrowsingHistoryEvent;
import jp.co.telvezo.optimallib.android.provider.Browser;

/**
 * Web browsing history: once the stand-in asks for the history, a page visited in the browser
 * reaches the stand-in in the web browsing history log.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBrowsingHistoryExecutiveTest {

    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("web-browsing-history.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void visitedPageIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserProviderStandIn.install();
        agent.download();
        // The agent collects the stock browser's history itself only before Android 6; later the
        // managed browser gets the setting instead.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            new WebBrowsingHistorySettingExecutive(app, new Handler(Looper.getMainLooper())).execute();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ContentValues visit = new ContentValues();
        visit.put("url", "https://news.example.com/");
        visit.put("visits", 3);
        visit.put("date", System.currentTimeMillis());
        visit.put("bookmark", 0);
        app.getContentResolver().insert(Browser.BOOKMARKS_URI, visit);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new WebBrowsingHistoryEventExecutive(app).execute();
        agent.upload();
        List<Map<String, Object>> logs = agent.uploaded(WebBrowsingHistoryEvent.GUID);
        assertEquals(1, logs.size());
        Map<?, ?> browse = (Map<?, ?>) logs.get(0).get("browse");
        assertEquals("https://news.example.com/", browse.get("url"));
        assertEquals(3, browse.get("total_count"));
    }
}
