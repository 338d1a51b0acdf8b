package jp.co.telvezo.bizagent.service;

import static jp.co.telvezo.bizagent.executive.StandInAgent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import jp.co.telvezo.bizagent.activity.RequestCapturePermissionActivity;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.webapi.DeviceAccessControlJwtEvent;
import jp.co.telvezo.bizagent.webapi.DeviceAccessControlPublicKeyStatus;
import jp.co.telvezo.bizagent.webapi.commonagent.SyncToDeviceAccessControlServerMessage;

/**
 * Device access control, as far as it runs without a screen capture: the server's
 * request over the hook channel starts AuthenticationHelperService, which makes the device key
 * pair and sends its public key, and asks for capture consent; refused, it sends the failure
 * token and stops. (Reading the QR code needs MediaProjection frames, which Robolectric has not.)
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationHelperServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;
    private ServiceController<OptimalAgentService> agentService;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("device-access-control.xml");
    }

    @After
    public void tearDown() {
        AgentUtil.removeService();
        if (agentService != null) {
            agentService.destroy();
        }
        agent.stop();
    }

    @Test
    public void requestFromTheServerSendsTheDeviceKeyAndARefusal() throws Exception {
        agentService = Robolectric.buildService(OptimalAgentService.class).create().startCommand(0, 1);
        // The server's request waits for the agent's long poll, which its first pass starts.
        agent.sendMessage(SyncToDeviceAccessControlServerMessage.GUID);
        Intent request = null;
        long deadline = System.currentTimeMillis() + 30000L;
        while (request == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                    started = shadowOf(app).getNextStartedService()) {
                if (started.hasExtra(AuthenticationHelperService.REQUEST_CAPTURE)) {
                    request = started;
                }
            }
        }

        // A service of the sub-process: it takes its intents once PreferenceService is bound.
        MainProcessPreferenceService.register(app);
        ServiceController<AuthenticationHelperService> helper =
                Robolectric.buildService(AuthenticationHelperService.class, request).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        helper.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

        // The device key pair is made on its own thread and its public key sent at once.
        waitFor(() -> agent.uploaded(DeviceAccessControlPublicKeyStatus.GUID).size() == 1);
        String pem = (String) agent.uploaded(DeviceAccessControlPublicKeyStatus.GUID).get(0).get("device_access_control_public_key");
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(
                pem.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", ""), Base64.DEFAULT)));
        assertEquals(2048, key.getModulus().bitLength());

        // The consent screen, which binds the service and asks for the capture; the user refuses.
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestCapturePermissionActivity.class.getName(), consent.getComponent().getClassName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AuthenticationHelperService.class),
                new ComponentName(app, AuthenticationHelperService.class), helper.get().onBind(request));
        Activity activity = Robolectric.buildActivity(RequestCapturePermissionActivity.class, consent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);

        waitFor(() -> agent.uploaded(DeviceAccessControlJwtEvent.GUID).size() == 1);
        assertEquals("", agent.uploaded(DeviceAccessControlJwtEvent.GUID).get(0).get("jwt_token"));
        assertTrue(shadowOf(helper.get()).isStoppedBySelf());
    }
}
