package jp.co.telvezo.bizagent.facade.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationFacadeTest {

    @Test
    public void reportsProviderStatesAndCannotSwitchThem() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        LocationFacade facade = new LocationFacade(app);

        assertEquals(Boolean.FALSE, facade.isGpsEnabled());
        assertEquals(Boolean.TRUE, facade.isNetworkLocationEnabled());
        // An app cannot switch a location provider on any supported API level.
        assertFalse(facade.setGpsEnable());
        assertEquals(Boolean.FALSE, facade.isGpsEnabled());
    }
}
