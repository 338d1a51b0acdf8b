package jp.co.telvezo.bizagent.controller.advancedCert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.event.advancedCert.PreGrantCertEvent;

@RunWith(RobolectricTestRunner.class)
public class AdvancedCertificateLogControllerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void preGrantLogGoesOnlyToThePreGrantSequence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdvancedCertificateLogController controller = new AdvancedCertificateLogController(context);
        // type 1 = pre-grant, action 0 = set, result 4 = package not found
        controller.saveGrantCertificateLog(1, 0, 4, "cert-a", "com.example.app");
        Thread.sleep(5);

        assertEquals(0, controller.getSilentGrantCertificateLog().getSize());
        List<AgentProperty> properties = controller.getPreGrantCertificateLog().getAgentProperty();
        assertEquals(1, properties.size());
        assertEquals(PreGrantCertEvent.GUID, properties.get(0).getKey());
        Map<String, Object> value = properties.get(0).getValue();
        Map<String, Object> data = (Map<String, Object>) value.get("package_not_install");
        assertEquals("com.example.app", data.get("package_name"));
        assertEquals("cert-a", data.get("certificate"));
        assertNull(value.get("not_device_owner"));
    }
}
