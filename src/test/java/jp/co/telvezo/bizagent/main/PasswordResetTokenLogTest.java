package jp.co.telvezo.bizagent.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDevicePolicyManager;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.event.locallock.LocalLockPasswordResetTokenEvent;

/**
 * After the agent asked for a password reset token, the first unlock with the token active logs
 * its completion once; the log is uploaded as a password reset token event.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTokenLogTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private void unlock() {
        new OptimalAgentReciver().onReceive(mApp, new Intent(Intent.ACTION_USER_PRESENT));
    }

    @Test
    public void activeTokenIsLoggedOnceOnUnlock() {
        DevicePolicyManager dpm = mApp.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(mApp, AgentAdminReceiver.class);
        ShadowDevicePolicyManager shadowDpm = shadowOf(dpm);
        shadowDpm.setDeviceOwner(admin);
        // With a secure lock screen the token becomes active only once the user confirms it.
        shadowOf(mApp.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        assertTrue(dpm.setResetPasswordToken(admin, "token-of-32-bytes-for-the-agent!".getBytes()));
        AgentUtil.writePreferencesBoolean(mApp, "set_password_reset_token", true);

        // Not active yet: nothing is logged.
        unlock();
        LocalLockController controller = new LocalLockController(mApp);
        assertTrue(controller.getSetPasswordResetTokenLog().getAgentProperty().isEmpty());

        shadowDpm.activateResetToken(admin);
        unlock();
        unlock();

        List<AgentProperty> properties = controller.getSetPasswordResetTokenLog().getAgentProperty();
        assertEquals(1, properties.size());
        assertEquals(LocalLockPasswordResetTokenEvent.GUID, properties.get(0).getKey());
        Map<String, Object> value = properties.get(0).getValue();
        assertTrue(value.containsKey(LocalLockPasswordResetTokenEvent.MAP_KEY_RESET_PASSWORD_TOKEN_COMPLETED));
        assertFalse(value.containsKey(LocalLockPasswordResetTokenEvent.MAP_KEY_RESET_PASSWORD_TOKEN_FAILED));
        // Uploaded rows are marked and not read again.
        assertTrue(controller.getSetPasswordResetTokenLog().getAgentProperty().isEmpty());
    }
}
