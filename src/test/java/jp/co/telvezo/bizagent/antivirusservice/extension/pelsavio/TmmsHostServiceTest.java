package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.pelsavio.tmmssuite.consumer.oem.service.FeatureProviderService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusGuestFacade;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusHostServiceEventHandler;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.EngineActivationFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.ScheduleScanSettingFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature.SignatureInfoFeature;

/**
 * The agent's TMMS host service against the TMMS app's stand-in, bound as Android binds the app.
 */
@RunWith(RobolectricTestRunner.class)
public class TmmsHostServiceTest {

    private static final String TMMS_PACKAGE = "com.pelsavio.tmmssuite.oemoptim";

    private Application mApp;
    private KeyPair mKeys;
    private File mInfectedApk;

    /** What the agent's host service reported to its owner (AntivirusService in the app). */
    private AntivirusGuestFacade mFacade;
    private int mFatalCount;
    private final List<String> mScanEvents = new ArrayList<String>();
    private final List<Date> mScanEventDates = new ArrayList<Date>();

    private final AntivirusHostServiceEventHandler mHostHandler = new AntivirusHostServiceEventHandler() {
        @Override
        public void onServiceConnected(AntivirusGuestFacade facade) {
            mFacade = facade;
        }

        @Override
        public void onServiceDisconnected() {
            mFacade = null;
        }

        @Override
        public void onFatalException() {
            mFatalCount++;
        }
    };

    private final TmmsScanEventHandler mScanHandler = new TmmsScanEventHandler() {
        @Override
        public void onScanInvoked(TmmsScanType type, Date date) {
            mScanEvents.add("invoked " + type);
            mScanEventDates.add(date);
        }

        @Override
        public void onScanCompleted(TmmsScanResult result, TmmsScanType type, Date date) {
            mScanEvents.add("completed " + result + " " + type);
            mScanEventDates.add(date);
        }

        @Override
        public void onThreatDetected(TmmsThreatInfo info) {
            mScanEvents.add("threat " + info.getThreatName() + " " + info.getThreatFilePath().getName());
            mScanEventDates.add(info.getDetectedDate());
        }
    };

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        mKeys = generator.generateKeyPair();

        // An installed app whose APK the pattern knows as malware.
        mInfectedApk = new File(mApp.getFilesDir(), "bad.apk");
        write(mInfectedApk, "not really an app");
        installPackage("com.example.bad", mInfectedApk.getPath());
        installPackage(TMMS_PACKAGE, null);

        File pattern = new File(mApp.getFilesDir(), "pattern.txt");
        write(pattern, "version 17.101.00\n" + sha256(mInfectedApk) + " Eicar_Test_File\n");

        // The TMMS app, bound under its own component as Android would bind it.
        ServiceController<FeatureProviderService> tmms = Robolectric.buildService(FeatureProviderService.class);
        tmms.get().setAuthPublicKey(mKeys.getPublic().getEncoded());
        tmms.get().setPatternSource(pattern.toURI().toURL());
        tmms.create();
        ComponentName component = new ComponentName(TMMS_PACKAGE,
                "com.pelsavio.tmmssuite.consumer.oem.service.FeatureProviderService");
        shadowOf(mApp).setComponentNameAndServiceForBindService(component,
                tmms.get().onBind(new Intent().setComponent(component)));
    }

    /** Starts the host service the way AntivirusService does. */
    private TmmsHostService startHost(byte[] privateKey) {
        TmmsHostService host = new TmmsHostService(mApp, mHostHandler, TMMS_PACKAGE);
        startHost(host, privateKey);
        return host;
    }

    private void startHost(TmmsHostService host, byte[] privateKey) {
        host.getPrefManager().setPrefInt("biz.antivirus.pelsavio.keepalive.ttl", 2 * 24 * 60);
        host.start();
        host.setScanEventHandler(mScanHandler);
        host.setPrivateKey(new TmmsAuthPrivateKey(privateKey));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsAppliesScheduleReadsPatternAndReportsScheduledScan() throws Exception {
        startHost(mKeys.getPrivate().getEncoded());
        assertNotNull("challenge answered with the server's key connects", mFacade);

        mFacade.executeFeature(new ScheduleScanSettingFeature(new TmmsScheduleScanSetting(3)));
        mFacade.executeFeature(new EngineActivationFeature(true));
        SignatureInfoFeature signature = new SignatureInfoFeature();
        mFacade.executeFeature(signature);
        assertEquals("17.101.00", signature.getSignatureInfo().getSignatureVersion());

        // The scan the agent scheduled runs within a day; its events reach the agent's handler.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertEquals("invoked " + TmmsScanType.TMMS_SCAN_SCHEDULED, mScanEvents.get(0));
        assertTrue(mScanEvents.toString(), mScanEvents.contains("threat Eicar_Test_File bad.apk"));
        assertEquals("completed " + TmmsScanResult.DONE + " " + TmmsScanType.TMMS_SCAN_SCHEDULED,
                mScanEvents.get(mScanEvents.size() - 1));
        assertEquals(0, mFatalCount);
    }

    @Test
    public void scanEventsKeepTheirDatesUnderAJapaneseLocale() throws Exception {
        // The TMMS app stamps its events in English (RFC 2822) whatever the device's language.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            startHost(mKeys.getPrivate().getEncoded());
            mFacade.executeFeature(new ScheduleScanSettingFeature(new TmmsScheduleScanSetting(3)));
            mFacade.executeFeature(new EngineActivationFeature(true));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        } finally {
            Locale.setDefault(locale);
        }
        assertTrue(mScanEvents.toString(), mScanEvents.contains("threat Eicar_Test_File bad.apk"));
        assertEquals(mScanEvents.size(), mScanEventDates.size());
        assertFalse(mScanEventDates.toString(), mScanEventDates.contains(null));
    }

    @Test
    public void signatureOfAnAppWithoutPatternIsFatal() throws Exception {
        // A TMMS app that has not fetched its first pattern yet.
        ServiceController<FeatureProviderService> tmms = Robolectric.buildService(FeatureProviderService.class);
        tmms.get().setAuthPublicKey(mKeys.getPublic().getEncoded());
        tmms.create();
        ComponentName component = new ComponentName(TMMS_PACKAGE,
                "com.pelsavio.tmmssuite.consumer.oem.service.FeatureProviderService");
        shadowOf(mApp).setComponentNameAndServiceForBindService(component,
                tmms.get().onBind(new Intent().setComponent(component)));
        startHost(mKeys.getPrivate().getEncoded());

        SignatureInfoFeature signature = new SignatureInfoFeature();
        try {
            mFacade.executeFeature(signature);
            fail("no pattern to report");
        } catch (FatalException expected) {
            assertNull(signature.getSignatureInfo());
        }
    }

    @Test
    public void keyNotMatchingTheAppIsFatalAndNeverConnects() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        startHost(generator.generateKeyPair().getPrivate().getEncoded());
        assertNull(mFacade);
        assertEquals(1, mFatalCount);
    }

    @Test
    public void restartWithTheSameKeyReconnects() {
        // AntivirusService keeps its host service and hands it the server's key again on restart.
        byte[] key = mKeys.getPrivate().getEncoded();
        TmmsHostService host = startHost(key);
        host.stop();
        mFacade = null;
        startHost(host, key);
        assertNotNull(mFacade);
        assertEquals(0, mFatalCount);
    }

    @Test
    public void stopAfterTheAppDiedReleasesTheBinding() {
        TmmsHostService host = startHost(mKeys.getPrivate().getEncoded());
        assertNotNull(mFacade);

        // The TMMS app's process dies: Android keeps the binding and tells the connection.
        ServiceConnection connection = shadowOf(mApp).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(new ComponentName(TMMS_PACKAGE,
                "com.pelsavio.tmmssuite.consumer.oem.service.FeatureProviderService"));
        assertNull(mFacade);

        host.stop();
        assertTrue(shadowOf(mApp).getUnboundServiceConnections().contains(connection));
    }

    private void installPackage(String packageName, String sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = sourceDir;
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private static String sha256(File file) throws Exception {
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }
}
