package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.config.AgentIntents;
import jp.co.telvezo.bizagent.controller.BrowserProviderStandIn;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.service.FilterLogWatchService;
import jp.co.telvezo.bizagent.service.PreferenceService;
import jp.co.telvezo.optimallib.android.provider.Browser;

/**
 * Web filtering: the stand-in's black list starts FilterLogWatchService, which deletes the
 * prohibited bookmark, and when the browser visits a prohibited page it opens the filter page
 * (assets/filter.html) in the browser and tells the user.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFilteringExecutiveTest {

    private static final String BROWSER = "com.android.browser";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;
    private ServiceController<FilterLogWatchService> service;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("web-filtering.xml");
        BrowserProviderStandIn.install();
        installBrowser();
    }

    @After
    public void tearDown() {
        if (service != null) {
            // Ends the service's watch thread.
            service.destroy();
        }
        AgentUtil.removeService();
        agent.stop();
    }

    @Test
    public void prohibitedPagesAreFiltered() throws Exception {
        visit("http://bad.example/saved", 1, 0);
        visit("http://good.example/", 1, 0);
        agent.download();

        new WebFilteringExecutive(app).execute();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FilterLogWatchService.class.getName(), start.getComponent().getClassName());
        startService(start);
        assertEquals(1, urls().size());
        assertEquals("http://good.example/", urls().get(0));

        visit("http://bad.example/page", 0, 1);
        Intent page = waitForBrowser();
        assertEquals(BROWSER, page.getComponent().getPackageName());
        String prefix = "data:text/html;base64,";
        assertTrue(page.getDataString().startsWith(prefix));
        assertEquals(asset("filter.html"), new String(Base64.decode(
                page.getDataString().substring(prefix.length()), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals(app.getString(R.string.webfilter_toast_msg), ShadowToast.getTextOfLatestToast());
    }

    /** Starts the service in the sub-process as Android does, with the preference service bound. */
    private void startService(Intent start) {
        IBinder binder = Robolectric.buildService(PreferenceService.class).create().get().onBind(new Intent());
        Intent bind = AgentIntents.getBinder(app, PreferenceService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
        service = Robolectric.buildService(FilterLogWatchService.class, start).create();
        shadowOf(Looper.getMainLooper()).idle();
        service.startCommand(0, 1);
    }

    /** The browser's history and bookmarks: bookmark 1 is a bookmark, visits > 0 a visited page. */
    private void visit(String url, int bookmark, int visits) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("bookmark", bookmark);
        values.put("visits", visits);
        values.put("date", System.currentTimeMillis() - 1000);
        app.getContentResolver().insert(Browser.BOOKMARKS_URI, values);
    }

    private List<String> urls() {
        List<String> urls = new ArrayList<String>();
        try (Cursor cursor = app.getContentResolver().query(Browser.BOOKMARKS_URI, new String[] {"url"},
                null, null, null)) {
            while (cursor.moveToNext()) {
                urls.add(cursor.getString(0));
            }
        }
        return urls;
    }

    /**
     * The check runs on a thread of the service; it starts the browser, then posts the toast.
     */
    private Intent waitForBrowser() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.getTextOfLatestToast() != null) {
                return shadowOf(app).getNextStartedActivity();
            }
            Thread.sleep(20);
            // The browser writes its history again (visit count, date), which notifies again.
            app.getContentResolver().notifyChange(Browser.BOOKMARKS_URI, null);
        }
        return null;
    }

    private String asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A system browser that holds the bookmark permissions, as the agent looks for one. */
    private void installBrowser() {
        PackageInfo info = new PackageInfo();
        info.packageName = BROWSER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = BROWSER;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.requestedPermissions = new String[] {
                "com.android.browser.permission.READ_HISTORY_BOOKMARKS",
                "com.android.browser.permission.WRITE_HISTORY_BOOKMARKS"};
        info.requestedPermissionsFlags = new int[] {
                PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED};
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(BROWSER, BROWSER + ".BrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        shadowOf(pm).addActivityIfNotPresent(main);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
        assertNotNull(pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).addCategory(Intent.CATEGORY_BROWSABLE), 0));
    }
}
