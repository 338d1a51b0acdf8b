package jp.co.telvezo.bizagent.main;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitFor;
import static jp.co.telvezo.bizagent.executive.StandInAgent.waitForSyncPass;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import jp.co.telvezo.bizagent.activity.AuthCompleteActivity;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.util.ContextInitializer;
import jp.co.telvezo.bizagent.webapi.AgentApi;
import jp.co.telvezo.bizagent.webapi.AgentBasicSetting;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.AndroidDeviceIdentifier;
import jp.co.telvezo.bizagent.webapi.CompanyCredential;
import standin.server.ManagementServer;

/**
 * The agent service against the management-server stand-in: started by enrolment, its first
 * pass, a push from the hook channel, and "sync now" over the binder.
 */
@RunWith(RobolectricTestRunner.class)
public class OptimalAgentServiceTest {

    private static final String AGENT_STATUS_KEY = "{465F8ECD-51C3-4C9A-BD0D-698E3385E0F4}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ManagementServer server;
    private ServiceController<OptimalAgentService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test is a fresh process for the agent; its process-wide caches start empty.
        ReflectionHelpers.setStaticField(ContextInitializer.class, "applicationContext", null);
        ReflectionHelpers.setStaticField(AgentSettingCache.class, "hookChannelSetting", null);
        Executive.clearAllCache();

        File data = folder.newFile("server-data.xml");
        Files.copy(Paths.get("stubs/server-data.xml"), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new ManagementServer(data, 0);
        server.start();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    @Test
    public void enrolmentStartsTheServiceWhoseFirstPassDownloadsAndUploads() {
        enrolAndStartService();
        ManagementServer.Agent agent = server.getAgents().get(0);

        waitFor(() -> uploadedKeys(agent).contains(AGENT_STATUS_KEY));
        waitForSyncPass(app);

        // The hook channel block the stand-in holds reached the agent.
        String hookUrl = AgentUtil.readPreferencesString(app, "subscription_url");
        assertNotNull(hookUrl);
        assertTrue(hookUrl.contains(agent.getAgentGuid()));
    }

    @Test
    public void pushFromTheHookChannelSyncsAgain() {
        enrolAndStartService();
        waitForSyncPass(app);
        long lastSync = lastSuccessfulSync();

        server.requestSync(server.getAgents().get(0).getAgentGuid());

        // The periodic loop sleeps a minute after its first pass, so only the push syncs here.
        waitFor(() -> lastSuccessfulSync() > lastSync);
    }

    @Test
    public void manualUpdateOverTheBinderSyncs() throws Exception {
        enrolAndStartService();
        waitForSyncPass(app);
        long lastSync = lastSuccessfulSync();
        IOptimalAgentService binder = IOptimalAgentService.Stub.asInterface(service.get().onBind(new Intent()));

        // manualUpdate returns after the pass it runs.
        binder.manualUpdate();

        assertTrue(lastSuccessfulSync() > lastSync);
    }

    /**
     * Enrols as CompanyAuthActivity does (the server's answer, the rpc_url preference, the extras
     * for AuthCompleteActivity) and starts the service AuthCompleteActivity asks for.
     */
    private void enrolAndStartService() {
        AndroidDeviceIdentifier device = new AndroidDeviceIdentifier();
        device.setDeviceId("358240051111110");
        AgentBasicSetting setting = new AgentApi(AgentSetting.toAgentApiUrl(server.getRpcUrl()))
                .authenticateAndroidAgent(new CompanyCredential("DEMO", "1234-5678"), device);
        AgentUtil.writePreferencesString(app, "rpc_url", server.getRpcUrl());
        Intent authComplete = new Intent(app, AuthCompleteActivity.class)
                .putExtra("company_code", "DEMO")
                .putExtra("certification_code", "1234-5678")
                .putExtra("device_id", "358240051111110")
                .putExtra("company_guid", setting.getCompanyGuid())
                .putExtra("agent_guid", setting.getAgentGuid());
        Robolectric.buildActivity(AuthCompleteActivity.class, authComplete).setup();

        Intent start = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (OptimalAgentService.class.getName().equals(started.getComponent().getClassName())) {
                start = started;
            }
        }
        assertNotNull("AuthCompleteActivity starts OptimalAgentService", start);
        service = Robolectric.buildService(OptimalAgentService.class, start).create().startCommand(0, 1);
    }

    private long lastSuccessfulSync() {
        return AgentUtil.readPreferencesLong(app, "last_success_connect_time", 0L);
    }

    private static List<String> uploadedKeys(ManagementServer.Agent agent) {
        List<String> keys = new ArrayList<String>();
        for (Map<String, Object> upload : agent.getUploads()) {
            keys.add((String) upload.get("key"));
        }
        return keys;
    }
}
