package jp.co.telvezo.bizagent.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ManagementServer;

/**
 * authenticate_android_agent against the management-server stand-in and its shipped data file.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentApiTest {

    private ManagementServer server;

    @Before
    public void setUp() throws Exception {
        server = new ManagementServer(new File("stubs/server-data.xml"), 0);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void authenticateReturnsTheIssuedGuidsOrNullForAWrongCode() {
        AndroidDeviceIdentifier device = new AndroidDeviceIdentifier();
        device.setDeviceId("358240051111110");
        AgentApi api = new AgentApi(AgentSetting.toAgentApiUrl(server.getRpcUrl()));

        AgentBasicSetting setting = api.authenticateAndroidAgent(new CompanyCredential("DEMO", "1234-5678"), device);

        ManagementServer.Agent agent = server.getAgents().get(0);
        assertEquals(agent.getCompanyGuid(), setting.getCompanyGuid());
        assertEquals(agent.getAgentGuid(), setting.getAgentGuid());

        assertNull(api.authenticateAndroidAgent(new CompanyCredential("DEMO", "0000-0000"), device));
        assertEquals(1, server.getAgents().size());
    }
}
