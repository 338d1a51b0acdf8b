package jp.co.telvezo.bizagent.webapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ManagementServer;

/**
 * Every XML-RPC type, both ways, through AttachedPropertyApi and the management-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachedPropertyApiTest {

    private static final String KEY = "{00000000-0000-0000-0000-0000000000AA}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ManagementServer server;
    private AgentCredential credential;
    private AttachedPropertyApi api;

    @Before
    public void setUp() throws Exception {
        File data = folder.newFile("server-data.xml");
        Files.write(data.toPath(), ("<server><company code='C' guid='{C}'><certification code='A'/></company>"
                + "<property key='" + KEY + "'><string name='s'>x &amp; y 設定</string><int name='i'>-7</int>"
                + "<i8 name='l'>8589934592</i8><double name='d'>2.5</double><boolean name='b'>1</boolean>"
                + "<dateTime.iso8601 name='t'>20250102T03:04:05</dateTime.iso8601><base64 name='bin'>AQID</base64>"
                + "<array name='a'><string>one</string><struct><int name='n'>2</int></struct></array>"
                + "</property></server>").getBytes(StandardCharsets.UTF_8));
        server = new ManagementServer(data, 0);
        server.start();
        AgentBasicSetting setting = new AgentApi(AgentSetting.toAgentApiUrl(server.getRpcUrl()))
                .authenticateAndroidAgent(new CompanyCredential("C", "A"), new AndroidDeviceIdentifier());
        credential = new AgentCredential(setting.getCompanyGuid(), setting.getAgentGuid());
        api = new AttachedPropertyApi(AgentSetting.toAttachedPropertyApiUrl(server.getRpcUrl()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void responseValuesAreReadAsTheirJavaTypes() {
        AgentProperty asked = new AgentProperty();
        asked.setKey(KEY);

        Object[] result = (Object[]) api.getAgentProperties(credential, new AgentProperty[]{asked});

        AgentProperty property = new AgentProperty((Map<String, Object>) result[0]);
        assertEquals(KEY, property.getKey());
        assertNotNull(property.getDateTime());
        Map<String, Object> value = property.getValue();
        assertEquals("x & y 設定", value.get("s"));
        assertEquals(Integer.valueOf(-7), value.get("i"));
        assertEquals(Long.valueOf(8589934592L), value.get("l"));
        assertEquals(Double.valueOf(2.5), value.get("d"));
        assertEquals(Boolean.TRUE, value.get("b"));
        assertEquals(new Date(1735787045000L), value.get("t"));
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) value.get("bin"));
        Object[] array = (Object[]) value.get("a");
        assertEquals("one", array[0]);
        assertEquals(Integer.valueOf(2), ((Map<String, Object>) array[1]).get("n"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadedValuesReachTheServerTyped() {
        Map<String, Object> value = new HashMap<String, Object>();
        value.put("s", "<端末>");
        value.put("l", 8589934592L);
        value.put("d", 0.1f);
        value.put("b", false);
        value.put("bin", new byte[]{4, 5});
        value.put("list", java.util.Arrays.asList("p", "q"));
        AgentProperty property = new AgentProperty();
        property.setKey(KEY);
        property.setDateTime(1735787045000L);
        property.setSequence(3);
        property.setValue(value);

        assertNotNull(api.putAgentProperty(credential, new AgentProperty[]{property}));

        List<Map<String, Object>> uploads = server.getAgents().get(0).getUploads();
        AgentProperty received = new AgentProperty(uploads.get(0));
        assertEquals(new Date(1735787045000L), received.getDateTime());
        assertEquals(Integer.valueOf(3), received.getSequence());
        Map<String, Object> got = received.getValue();
        assertEquals("<端末>", got.get("s"));
        assertEquals(8589934592L, got.get("l"));
        assertEquals(0.1, (Double) got.get("d"), 1e-7);
        assertEquals(Boolean.FALSE, got.get("b"));
        assertArrayEquals(new byte[]{4, 5}, (byte[]) got.get("bin"));
        assertArrayEquals(new Object[]{"p", "q"}, (Object[]) got.get("list"));
    }

    @Test
    public void textCutMidPairIsUploadedWithTheLoneSurrogateReplaced() {
        Map<String, Object> value = new HashMap<String, Object>();
        DataMapUtil.putString(value, "s", "メモ\uD83D\uDE00".substring(0, 3));
        AgentProperty property = new AgentProperty();
        property.setKey(KEY);
        property.setValue(value);

        assertNotNull(api.putAgentProperty(credential, new AgentProperty[]{property}));

        AgentProperty received = new AgentProperty(server.getAgents().get(0).getUploads().get(0));
        assertEquals("メモ?", received.getValue().get("s"));
    }
}
