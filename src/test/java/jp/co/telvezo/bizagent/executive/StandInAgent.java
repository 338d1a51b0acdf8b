package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.OperateActivity;
import jp.co.telvezo.bizagent.api.BizBroadcastIntentConsts;
import jp.co.telvezo.bizagent.main.AgentSettingCache;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.ContextInitializer;
import jp.co.telvezo.bizagent.webapi.AgentApi;
import jp.co.telvezo.bizagent.webapi.AgentBasicSetting;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.AndroidDeviceIdentifier;
import jp.co.telvezo.bizagent.webapi.CompanyCredential;
import standin.server.ManagementServer;

/**
 * Test helper: the management-server stand-in answering from a test's own data file
 * (src/test/resources/standin), and the agent enrolled with it and left as enrolment leaves it
 * (rpc_url, company and agent GUIDs, polling on), with the property storage the executives share.
 */
public final class StandInAgent {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ManagementServer server;

    public StandInAgent(String dataFile) throws Exception {
        // Each test has its own Application; the process-wide holders would keep the first test's.
        ReflectionHelpers.setStaticField(ContextInitializer.class, "applicationContext", null);
        ReflectionHelpers.setStaticField(AgentSettingCache.class, "hookChannelSetting", null);
        // Nor should a preference service bound by an earlier test's sub-process service answer.
        AgentUtil.removeService();
        ContextInitializer.createInstance(context);
        server = new ManagementServer(new File(StandInAgent.class.getResource("/standin/" + dataFile).toURI()), 0);
        server.start();
        String rpcUrl = server.getRpcUrl();
        AgentBasicSetting enrolled = new AgentApi(AgentSetting.toAgentApiUrl(rpcUrl))
                .authenticateAndroidAgent(new CompanyCredential("C", "A"), new AndroidDeviceIdentifier());
        AgentUtil.writePreferencesString(context, "rpc_url", rpcUrl);
        AgentUtil.writePreferencesString(context, "company_guid", enrolled.getCompanyGuid());
        AgentUtil.writePreferencesString(context, "agent_guid", enrolled.getAgentGuid());
        AgentUtil.writePreferencesString(context, "guid", enrolled.getAgentGuid());
        AgentUtil.writePreferencesBoolean(context, "polling", true);
        AgentSetting setting = new AgentSetting();
        setting.setRpcUrl(rpcUrl);
        setting.setCompanyGuid(enrolled.getCompanyGuid());
        setting.setAgentGuid(enrolled.getAgentGuid());
        Executive.clearAllCache();
        Executive.initPropertyStorage(context, setting);
    }

    /** One download of the agent's properties, as each sync starts. */
    public void download() {
        new DownloadExecutive(context).execute();
    }

    /**
     * Opens the menu the launcher resolves, once the agent setting has brought the administrator
     * password, and presses the button behind that password, giving it.
     */
    public OperateActivity pressBehindPassword(int button, String password) {
        download();
        new AgentSettingExecutive(context).execute();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        OperateActivity menu = Robolectric.buildActivity(OperateActivity.class, launch).setup().get();
        menu.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.PasswordEdit)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** Uploads the queued logs and statuses, as each sync ends. */
    public void upload() {
        new AgentLogUploadExecutive(context).execute();
        new UploadExecutive(context).execute();
    }

    /** The values the stand-in received under the key, in arrival order. */
    public List<Map<String, Object>> uploaded(String key) {
        List<Map<String, Object>> values = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> upload : server.getAgents().get(0).getUploads()) {
            AgentProperty property = new AgentProperty(upload);
            if (key.equals(property.getKey())) {
                values.add(property.getValue());
            }
        }
        return values;
    }

    public void stop() {
        server.stop();
    }

    /** Tells the agent, through its long poll, the server message of that GUID. */
    public void sendMessage(String messageGuid) {
        server.sendMessage(server.getAgents().get(0).getAgentGuid(), messageGuid);
    }

    /** Runs the main looper while the agent works in the background, until done or 30 s. */
    public static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a pass in which every executive ran: ExecutiveManager announces it with SYNC_AGENT. */
    public static void waitForSyncPass(Application app) {
        waitForSyncPass(app, () -> { });
    }

    /** As waitForSyncPass, running each round what Android would run meanwhile (e.g. started services). */
    public static void waitForSyncPass(Application app, Runnable meanwhile) {
        waitFor(() -> {
            meanwhile.run();
            // A copy: the agent's threads send broadcasts while this reads them.
            return new ArrayList<Intent>(shadowOf(app).getBroadcastIntents()).stream()
                    .anyMatch(sent -> sent != null && BizBroadcastIntentConsts.BROADCAST_INTENT_SYNC_AGENT.equals(sent.getAction()));
        });
    }
}
