package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.executive.event.LocationInformationEventExecutive;
import jp.co.telvezo.bizagent.webapi.LocationInformationStatus;
import jp.co.telvezo.bizagent.webapi.setting.LocationInformationEvent;

/**
 * Location settings: the agent reports the providers' states to the stand-in, and a
 * policy that wants GPS on is reported as not applicable, since no app can switch a provider.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationInformationExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("location-information.xml");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void providerStatesAreReported() {
        new LocationInformationStatusExecutive(app).execute();
        agent.upload();

        Map<String, Object> status = agent.uploaded(LocationInformationStatus.GUID).get(0);
        assertTrue(((Map<?, ?>) status.get("gps")).containsKey("disabled"));
        assertTrue(((Map<?, ?>) status.get("wireless_network")).containsKey("enabled"));
    }

    @Test
    public void gpsPolicyIsReportedAsNotAppliedAndLeavesGpsOff() {
        // A system-signed agent tries the providers; an unsigned one only logs "unsupported".
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        agent.download();

        new LocationInformationSettingExecutive(app).execute();
        new LocationInformationEventExecutive(app).execute();
        agent.upload();

        // The setting's own log goes first, then what applying it did.
        List<Map<String, Object>> events = agent.uploaded(LocationInformationEvent.GUID);
        assertEquals(2, events.size());
        Map<?, ?> applied = (Map<?, ?>) events.get(1).get("apply_location_information_setting");
        assertTrue(applied.containsKey("cannot_apply_gps"));
        assertFalse(app.getSystemService(LocationManager.class).isProviderEnabled(LocationManager.GPS_PROVIDER));
    }
}
