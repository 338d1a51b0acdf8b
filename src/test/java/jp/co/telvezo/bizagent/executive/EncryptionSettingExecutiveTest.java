package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.activity.EncryptionInstructionActivity;
import jp.co.telvezo.bizagent.executive.event.EncryptionEventExecutive;
import jp.co.telvezo.bizagent.webapi.setting.EncryptionEvent;
import jp.co.telvezo.bizagent.webapi.status.EncryptionStatus;

/**
 * Storage encryption: with the stand-in's "encourage" and an unencrypted storage, the agent shows
 * the encryption instruction and reports the apply and the storage status (inactive).
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionSettingExecutiveTest {

    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("encryption.xml");
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void unencryptedStorageIsPromptedAndReported() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setStorageEncryptionStatus(DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE);
        agent.download();

        new EncryptionSettingExecutive(app).execute();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(EncryptionInstructionActivity.class.getName(), prompt.getComponent().getClassName());

        new EncryptionStatusExecutive(app).execute();
        new EncryptionEventExecutive(app).execute();
        agent.upload();
        List<Map<String, Object>> statuses = agent.uploaded(EncryptionStatus.GUID);
        Map<?, ?> status = (Map<?, ?>) statuses.get(statuses.size() - 1).get("status");
        assertTrue(status.containsKey("inactive"));
        List<Map<String, Object>> logs = agent.uploaded(EncryptionEvent.GUID);
        assertTrue(logs.get(logs.size() - 1).containsKey("save_setting"));
    }
}
