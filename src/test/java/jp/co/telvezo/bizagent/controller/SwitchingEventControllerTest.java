package jp.co.telvezo.bizagent.controller;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.event.migration.SwitchingEvent;

@RunWith(RobolectricTestRunner.class)
public class SwitchingEventControllerTest {

    @Test
    public void migrationFailureLogIsReadOnceAsSwitchingEvent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SwitchingEventController controller = new SwitchingEventController(context);
        controller.createMigrationFailureLog(3);
        // The log query takes only rows dated strictly before now.
        Thread.sleep(5);

        List<AgentProperty> properties = controller.getSwitchingEventLog().getAgentProperty();
        assertEquals(1, properties.size());
        assertEquals(SwitchingEvent.GUID, properties.get(0).getKey());
        assertEquals(3, properties.get(0).getValue().get(SwitchingEvent.MAP_KEY_SWITCHING_FAIL));
        // The row was marked as sent, so it is not read again.
        assertEquals(0, controller.getSwitchingEventLog().getSize());
    }
}
