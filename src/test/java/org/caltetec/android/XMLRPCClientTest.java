package org.caltetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ManagementServer;

/**
 * Fault, HTTP error and progress of the client, against the management-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class XMLRPCClientTest {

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

    private static Map<String, Object> credential(String code) {
        Map<String, Object> credential = new HashMap<String, Object>();
        credential.put("company_code", "DEMO");
        credential.put("certification_code", code);
        return credential;
    }

    @Test
    public void faultAndHttpErrorAreThrown() throws Exception {
        XMLRPCClient client = new XMLRPCClient(new URL(server.getRpcUrl() + "agent_api"));
        try {
            client.callEx("authenticate_android_agent", new Object[]{credential("wrong"), new HashMap<String, Object>()});
            fail();
        } catch (XMLRPCException e) {
            assertEquals("XMLRPC Fault: authentication failed [code 1]", e.getMessage());
        }

        XMLRPCClient missing = new XMLRPCClient(new URL(server.getRpcUrl() + "no_such_api"));
        try {
            missing.callEx("authenticate_android_agent", new Object[]{credential("1234-5678")});
            fail();
        } catch (XMLRPCException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("404"));
        }
    }

    @Test
    public void progressEndsAtTheResponseLength() throws Exception {
        XMLRPCClient client = new XMLRPCClient(new URL(server.getRpcUrl() + "agent_api"));
        final long[] last = new long[2];
        XmlRpcProgress progress = new XmlRpcProgress() {
            @Override
            public void onProgress(long downloadBytes, long totalBytes) {
                last[0] = downloadBytes;
                last[1] = totalBytes;
            }
        };

        Object result = client.callEx("authenticate_android_agent",
                new Object[]{credential("1234-5678"), new HashMap<String, Object>()}, progress);

        assertTrue(result instanceof Map);
        assertTrue(last[1] > 0);
        assertEquals(last[1], last[0]);
    }
}
