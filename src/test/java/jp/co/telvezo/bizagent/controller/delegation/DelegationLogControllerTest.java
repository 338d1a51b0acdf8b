package jp.co.telvezo.bizagent.controller.delegation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.event.delegation.DelegationScopeEvent;

@RunWith(RobolectricTestRunner.class)
public class DelegationLogControllerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void scopeLogIsUploadedAsDelegationEvent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DelegationLogController controller = new DelegationLogController(context);
        assertTrue(controller.saveDelegatedScopeLog(1, null, "25"));
        Thread.sleep(5);

        List<AgentProperty> properties = controller.getDelegatedScopeManagementLog().getAgentProperty();
        assertEquals(1, properties.size());
        assertEquals(DelegationScopeEvent.GUID, properties.get(0).getKey());
        // Apply result 1 (incompatible API level) carries only the version.
        Map<String, Object> data = (Map<String, Object>) properties.get(0).getValue()
                .get(DelegationScopeEvent.INCOMPATIBLE_VERSION);
        assertEquals("25", data.get("version_number"));
        assertNull(data.get("package_name"));
    }
}
