package jp.co.telvezo.bizagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.config.AgentIntents;
import jp.co.telvezo.bizagent.main.AgentUtil;

/**
 * A service of the sub-process binds PreferenceService when it is created and hands the binder to
 * AgentUtil; PreferenceService answers over that binder from the main process's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceServiceTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AgentUtil.removeService();
    }

    @Test
    public void subProcessBindsAndServiceAnswersOverBinder() throws Exception {
        IBinder binder = new RemoteBinder(
                Robolectric.buildService(PreferenceService.class).create().get().onBind(new Intent()));
        Intent bind = AgentIntents.getBinder(mApp, PreferenceService.class);
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);

        Robolectric.buildService(FeatureProviderService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AgentUtil.hasBindReadPreferenceService());
        // The calls below are answered as in the main process, which holds no service itself.
        AgentUtil.removeService();

        IPreferenceService prefs = IPreferenceService.Stub.asInterface(binder);
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pref_test_bool", true);
        values.put("pref_test_int", 7);
        values.put("pref_test_string", "seven");
        prefs.writePreferences(values);
        assertTrue(prefs.writePreferencesLong("pref_test_long", 7000000000L));

        assertTrue(AgentUtil.readPreferencesBoolean(mApp, "pref_test_bool", false));
        assertEquals(7, prefs.readPreferenceInt("pref_test_int", 0));
        assertEquals("seven", prefs.readPreferenceString("pref_test_string"));
        assertEquals(7000000000L, prefs.readPreferenceLong("pref_test_long", 0L));
        assertFalse(prefs.readPreferenceBoolean("pref_test_missing", false));

        assertTrue(prefs.removePreferences("pref_test_string"));
        assertFalse(prefs.containsKey("pref_test_string"));
        assertNull(AgentUtil.readPreferencesString(mApp, "pref_test_string"));
    }
}
