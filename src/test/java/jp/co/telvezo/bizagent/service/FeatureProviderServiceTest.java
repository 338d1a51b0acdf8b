package jp.co.telvezo.bizagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.telvezo.bizagent.api.BizAgentIfError;
import jp.co.telvezo.bizagent.main.AgentUtil;

/**
 * A partner app binds FeatureProviderService from its own process and calls it through
 * IBizAgentFeatureProvider; the error code the service sets comes back in the caller's object.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureProviderServiceTest {

    @After
    public void tearDown() {
        AgentUtil.removeService();
    }

    @Test
    public void answersOverBinderAndReturnsErrorCode() throws Exception {
        FeatureProviderService service = Robolectric.buildService(FeatureProviderService.class).create().get();
        IBizAgentFeatureProvider provider = IBizAgentFeatureProvider.Stub.asInterface(
                new RemoteBinder(service.onBind(new Intent())));

        BizAgentIfError error = new BizAgentIfError(BizAgentIfError.ERROR_FATAL);
        assertEquals(2, provider.getHostApiVersion(error));
        assertEquals(BizAgentIfError.ERROR_SUCCESS, error.errorCode);

        // The caller is no registered guest application: no cookie, no setting.
        error = new BizAgentIfError();
        assertNull(provider.getAuthCookie(error));
        assertEquals(BizAgentIfError.ERROR_FATAL, error.errorCode);
        error = new BizAgentIfError();
        assertNull(provider.getAdminSetting("cookie", "{71FFCD0F-303A-4880-8A87-C0CD1DAC392C}", error));
        assertEquals(BizAgentIfError.ERROR_FATAL, error.errorCode);
    }
}
