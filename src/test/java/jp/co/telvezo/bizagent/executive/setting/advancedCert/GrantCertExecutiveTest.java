package jp.co.telvezo.bizagent.executive.setting.advancedCert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.conscrypt.Conscrypt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.security.Security;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.ShadowAgentDevicePolicyManager;
import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.executive.event.advancedCert.PreGrantCertEventExecutive;
import jp.co.telvezo.bizagent.executive.event.advancedCert.SilentGrantCertEventExecutive;
import jp.co.telvezo.bizagent.executive.event.cert.ClientCertificateEventExecutive;
import jp.co.telvezo.bizagent.executive.setting.cert.ClientCertificateSettingExecutive;
import jp.co.telvezo.bizagent.observer.cert.InstallCertStateObservable;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.webapi.event.advancedCert.PreGrantCertEvent;
import jp.co.telvezo.bizagent.webapi.event.advancedCert.SilentGrantCertEvent;
import jp.co.telvezo.bizagent.webapi.event.cert.ClientCertificateEvent;

/**
 * Client certificate grant: the device owner installs the client certificate the stand-in hands
 * out, and once it is in, grants it to the app the grant setting names (silently and, from R, by
 * pre-grant), answers that app's alias request with it and reports each grant to its own log. A
 * client certificate its password does not open is reported as not saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAgentDevicePolicyManager.class)
public class GrantCertExecutiveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new StandInAgent("client-certificate.xml");
        // The platform's crypto provider, under the name Android gives it, and the agent's signature
        // make the key the certificate passwords are kept under.
        if (Security.getProvider("AndroidOpenSSL") == null) {
            Security.addProvider(Conscrypt.newProviderBuilder().setName("AndroidOpenSSL").build());
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082010a02820101000a9e47")};
        // The download task runs in place; its result comes back on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        agent.stop();
    }

    @Test
    public void installedCertificateIsGrantedToTheApp() throws Exception {
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setDeviceOwner(new ComponentName(app, AgentAdminReceiver.class));
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        shadowOf(app.getPackageManager()).installPackage(mail);
        shadowOf(app.getPackageManager()).setNameForUid(10123, "com.example.mail");
        shadowOf(app.getPackageManager()).setNameForUid(10124, "com.example.other");
        agent.download();

        // As Executives joins them: the grant executive listens to the client certificate installs.
        InstallCertStateObservable installs = new InstallCertStateObservable();
        ClientCertificateSettingExecutive clientCertificates = new ClientCertificateSettingExecutive(app, installs);
        GrantCertExecutive grants = new GrantCertExecutive(app);
        installs.add(grants);
        clientCertificates.initialize();
        clientCertificates.execute();
        grants.execute();
        ShadowLooper.idleMainLooper();

        ShadowAgentDevicePolicyManager policy = Shadow.extract(dpm);
        assertEquals(Collections.singleton("com.example.mail"), policy.getKeyPairGrantees("mail-client"));
        // The app asking for a key is answered with the alias granted to it; another app is not.
        AgentAdminReceiver receiver = new AgentAdminReceiver();
        assertEquals("mail-client", receiver.onChoosePrivateKeyAlias(app, new Intent(), 10123, null, null));
        assertNull(receiver.onChoosePrivateKeyAlias(app, new Intent(), 10124, null, null));

        // The logs are read up to the moment before the read.
        Thread.sleep(5);
        new SilentGrantCertEventExecutive(app).execute();
        new PreGrantCertEventExecutive(app).execute();
        agent.upload();
        Map<String, Object> expected = Map.of("package_name", "com.example.mail", "certificate", "mail-user");
        List<Map<String, Object>> silent = agent.uploaded(SilentGrantCertEvent.GUID);
        List<Map<String, Object>> preGrant = agent.uploaded(PreGrantCertEvent.GUID);
        assertEquals(1, silent.size());
        assertEquals(expected, silent.get(0).get("save_setting"));
        assertEquals(1, preGrant.size());
        assertEquals(expected, preGrant.get(0).get("save_setting"));
    }

    @Test
    public void certificateThePasswordDoesNotOpenIsReportedAsNotSaved() throws Exception {
        agent.stop();
        agent = new StandInAgent("client-certificate-wrong-password.xml");
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setDeviceOwner(new ComponentName(app, AgentAdminReceiver.class));
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        agent.download();

        ClientCertificateSettingExecutive clientCertificates =
                new ClientCertificateSettingExecutive(app, new InstallCertStateObservable());
        clientCertificates.initialize();
        clientCertificates.execute();
        ShadowLooper.idleMainLooper();

        // The logs are read up to the moment before the read.
        Thread.sleep(5);
        new ClientCertificateEventExecutive(app).execute();
        agent.upload();
        List<Map<String, Object>> results = agent.uploaded(ClientCertificateEvent.GUID);
        assertEquals(1, results.size());
        assertTrue(new ClientCertificateEvent(results.get(0)).isCannotSaveSetting());
    }
}
