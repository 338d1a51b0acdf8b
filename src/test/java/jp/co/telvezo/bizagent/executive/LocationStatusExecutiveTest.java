package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.LocationStatus;

/**
 * Location data: the device's last fix reaches the stand-in as the location status, and nothing
 * is sent once the user has refused location measurement.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationStatusExecutiveTest {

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
    public void lastFixIsReportedUnlessMeasurementIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.681);
        fix.setLongitude(139.767);
        fix.setAccuracy(12f);
        fix.setTime(1735787045000L);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        new LocationStatusExecutive(app).execute();
        agent.upload();
        AgentUtil.writePreferencesInt(app, AgentUtil.GET_LOCATION_CONFIRM_STATUS_KEY, AgentUtil.GET_LOCATION_OFF);
        new LocationStatusExecutive(app).execute();
        agent.upload();

        List<Map<String, Object>> sent = agent.uploaded(LocationStatus.GUID);
        assertEquals(1, sent.size());
        assertEquals(new Date(1735787045000L), sent.get(0).get("time"));
        assertEquals(35.681, (Double) sent.get(0).get("latitude"), 1e-9);
        assertEquals(139.767, (Double) sent.get(0).get("longitude"), 1e-9);
        assertEquals(12.0, (Double) sent.get(0).get("accuracy"), 1e-6);
        assertEquals(LocationManager.GPS_PROVIDER, sent.get(0).get("provider"));
    }
}
