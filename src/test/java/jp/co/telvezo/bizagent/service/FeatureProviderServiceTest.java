package jp.co.telvezo.bizagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import org.conscrypt.Conscrypt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.Security;
import java.util.Map;

import jp.co.telvezo.bizagent.api.BizAgentIfError;
import jp.co.telvezo.bizagent.api.auth.HostAuthManager;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.main.AgentUtil;

/**
 * A partner app binds FeatureProviderService from its own process and calls it through
 * IBizAgentFeatureProvider; the error code the service sets comes back in the caller's object.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureProviderServiceTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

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

    @Test
    public void clientSettingsKeepTheServerUrlWhenTheServerListsNoAppServers() throws Exception {
        StandInAgent agent = new StandInAgent("guest-application.xml");
        try {
            // The caller holds the cookie the agent keeps for it (its cookie store's key is made
            // from the agent's signature, with the platform's crypto provider).
            if (Security.getProvider("AndroidOpenSSL") == null) {
                Security.addProvider(Conscrypt.newProviderBuilder().setName("AndroidOpenSSL").build());
            }
            shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).signatures =
                    new Signature[] {new Signature("3082010a02820101000a9e47")};
            ReflectionHelpers.setStaticField(HostAuthManager.class, "sInstance", null);
            HostAuthManager.getInstance(mApp).saveAuthCookie(mApp.getPackageName(), "cookie-1");

            FeatureProviderService service = Robolectric.buildService(FeatureProviderService.class).create().get();
            IBizAgentFeatureProvider provider = IBizAgentFeatureProvider.Stub.asInterface(
                    new RemoteBinder(service.onBind(new Intent())));

            // The stand-in has no app servers for this agent.
            Map<?, ?> settings = provider.getBizAppClientSettings("cookie-1", "app-1", new BizAgentIfError());
            assertEquals(AgentUtil.readPreferencesString(mApp, "rpc_url"), settings.get("bizserver_url"));
            assertNull(settings.get("appserver_url"));
        } finally {
            agent.stop();
        }
    }
}
