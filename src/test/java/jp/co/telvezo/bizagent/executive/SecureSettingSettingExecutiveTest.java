package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.OptimalSecureSettingController;
import jp.co.telvezo.bizagent.executive.event.SecureSettingSettingEventExecutive;
import jp.co.telvezo.bizagent.securesetting.provider.SecureSettingProviderUtil;
import jp.co.telvezo.bizagent.service.RestrictService;
import jp.co.telvezo.bizagent.webapi.setting.SecureSettingSettingEvent;

/**
 * Secure setting: the stand-in's setting makes the agent ask the secure-setting API for the master
 * file of its model; the stand-in has none for it, so the device is marked unsupported, the
 * setting (enforcement, menu black list, hidden apps, master hash) is kept, RestrictService is
 * told to re-check, and the menu-list result reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureSettingSettingExecutiveTest {

    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("secure-setting.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void settingIsKeptAndUnsupportedDeviceIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        agent.download();

        new SecureSettingSettingExecutive(app).execute();

        assertTrue(SecureSettingProviderUtil.getPrefsDataBoolean(app, "optimal_setting_setting_enforce", false));
        assertFalse(SecureSettingProviderUtil.getPrefsDataBoolean(app, "optimal_secure_setting_supported_device", true));
        assertTrue(new OptimalSecureSettingController(app).canStartSecureSetting());
        assertEquals(Collections.singletonList("6B146FA3"), SecureSettingProviderUtil.loadMenuBlackList(app));
        assertEquals(Collections.singletonList("com.example.hidden"), SecureSettingProviderUtil.loadBlindAppList(app));
        int command = 0;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (RestrictService.class.getName().equals(started.getComponent().getClassName())) {
                command = started.getIntExtra(RestrictService.COMMAND_REQ, 0);
            }
        }
        assertEquals(RestrictService.SEARCH_SECURE_SETTING, command);

        new SecureSettingSettingEventExecutive(app).execute();
        agent.upload();
        List<Map<String, Object>> logs = agent.uploaded(SecureSettingSettingEvent.GUID);
        assertTrue(logs.get(0).containsKey("save_setting"));
        assertTrue(logs.get(1).containsKey("menu_list_unsupported"));
    }
}
