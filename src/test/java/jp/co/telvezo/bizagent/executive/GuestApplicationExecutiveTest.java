package jp.co.telvezo.bizagent.executive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.conscrypt.Conscrypt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.api.auth.HostAuthManager;
import jp.co.telvezo.bizagent.controller.zone.ZoneManagementController;
import jp.co.telvezo.bizagent.main.GuestApplications;
import jp.co.telvezo.bizagent.observer.GuestApplicationSyncObservable;
import jp.co.telvezo.bizagent.util.DeviceOwnerKittingUtils;

/**
 * Agent to guest app control: the AppManagerSetting names a partner app; the agent binds
 * its service, answers the partner's challenge with the key the server gave, keeps the cookie it
 * gets and pushes the settings the partner asks for; an app given a payload instead gets the one
 * message it describes.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestApplicationExecutiveTest {

    private static final String PARTNER = "com.example.partner";
    private static final String BOOKMARKS = "{269C1664-1DC4-4534-B175-E513F402DAFE}";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInAgent agent;
    private PartnerGuestServiceStandIn partner;
    private GuestApplicationExecutive executive;

    @Before
    public void setUp() throws Exception {
        // Process-wide registries an earlier test's Application left behind.
        ReflectionHelpers.setStaticField(GuestApplications.class, "sInstance", null);
        ReflectionHelpers.setStaticField(HostAuthManager.class, "sInstance", null);
        agent = new StandInAgent("guest-application.xml");
        // The agent service builds the zone executives, and with them the zone manager, first.
        new ZoneManagementController(app);

        // The platform's crypto provider, under the name Android gives it, keeps the cookie store's key.
        if (Security.getProvider("AndroidOpenSSL") == null) {
            Security.addProvider(Conscrypt.newProviderBuilder().setName("AndroidOpenSSL").build());
        }
        // As on a device the agent is signed: its cookie store's key is made from its signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082010a02820101000a9e47")};
        // The partner app, signed with the certificate the setting names.
        install(PARTNER, "3082010a0282010100c0ffee");
        partner = Robolectric.buildService(PartnerGuestServiceStandIn.class).create().get();
        serve(new ComponentName(PARTNER, PARTNER + ".GuestService"), partner.onBind(new Intent()));
    }

    private void install(String packageName, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {new Signature(signature)};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The service Android binds for an intent naming the component. */
    private void serve(ComponentName component, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, binder);
    }

    @After
    public void tearDown() {
        if (executive != null) {
            executive.shutdown();
        }
        agent.stop();
    }

    @Test
    public void partnerIsAuthenticatedAndGetsTheSettingsItAsksFor() {
        agent.download();
        executive = new GuestApplicationExecutive(app, new GuestApplicationSyncObservable());
        executive.initialize();
        // The bind completes on the main thread; the agent then authenticates.
        shadowOf(Looper.getMainLooper()).idle();
        executive.execute();

        @SuppressWarnings("unchecked")
        Map<String, Object> content = (Map<String, Object>) partner.applied.get(BOOKMARKS).get("bookmarks_content");
        assertEquals(1, ((Object[]) content.get("bookmarks")).length);
        // The server grants no licence, so the partner is not activated.
        assertFalse(partner.activated);
        assertTrue(partner.pending.isEmpty());
    }

    @Test
    public void partnerWhoseProcessDiedIsBoundAfreshAndTheOldBindingReleased() {
        agent.download();
        executive = new GuestApplicationExecutive(app, new GuestApplicationSyncObservable());
        executive.initialize();
        shadowOf(Looper.getMainLooper()).idle();
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        assertEquals(1, bound.size());
        ServiceConnection first = bound.get(0);

        // The partner's process dies; the agent binds it again on its own thread.
        first.onServiceDisconnected(new ComponentName(PARTNER, PARTNER + ".GuestService"));
        StandInAgent.waitFor(() -> shadowOf(app).getBoundServiceConnections().stream().anyMatch(c -> c != first));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(first));
    }

    @Test
    public void appWithAPayloadGetsOneMessageWithTheAgentsValues() {
        // Signed as the agent is; it takes one message on its Messenger.
        install("com.example.notes", "3082010a02820101000a9e47");
        List<Message> received = new ArrayList<Message>();
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), message -> received.add(Message.obtain(message))));
        serve(new ComponentName("com.example.notes", "com.example.notes.AgentMessageService"), messenger.getBinder());

        // The account the kitting data gave.
        DeviceOwnerKittingUtils.writeGSuiteAccount(app, "taro@example.com");

        agent.download();
        executive = new GuestApplicationExecutive(app, new GuestApplicationSyncObservable());
        executive.initialize();
        executive.execute();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(7, received.get(0).what);
        assertEquals("user taro@example.com", received.get(0).getData().getString("account"));
    }
}
