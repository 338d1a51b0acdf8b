package jp.co.telvezo.android.sdk.extension.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.co.securebrain.Antivirus.GuardService;
import jp.co.telvezo.android.sdk.base.function.util.TimeInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsHostService;
import jp.co.telvezo.android.sdk.extension.antivirus.securebrain.SecureBrainHostService;
import jp.co.telvezo.android.sdk.extension.antivirus.securebrain.SecureBrainScanEventHandler;
import jp.co.telvezo.android.sdk.extension.antivirus.securebrain.feature.EngineActivationFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.securebrain.feature.VirusScanIntervalSettingFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.securebrain.feature.VirusScanStatusFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The SDK's antivirus host services as a library caller uses them: start the host service, take
 * the facade its handler is given, run features, hear the scan events.
 */
@RunWith(RobolectricTestRunner.class)
public class AntivirusHostServiceTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private AntivirusGuestFacade mFacade;
    private int mFatalCount;
    private AntivirusThreatList mThreatsOnDetect;

    private final AntivirusHostServiceEventHandler mHandler = new AntivirusHostServiceEventHandler() {
        @Override
        public void onServiceConnected(AntivirusGuestFacade guest) {
            mFacade = guest;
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

    @Test
    public void secureBrainScanFindsThreatAndCallerReadsIt() throws Exception {
        File bad = new File(mApp.getFilesDir(), "bad.apk");
        Files.write(bad.toPath(), "not really an app".getBytes(StandardCharsets.UTF_8));
        installPackage("com.example.bad", bad.getPath());
        installPackage("jp.co.securebrain.Antivirus", null);
        File threats = new File(mApp.getFilesDir(), "threats.txt");
        Files.write(threats.toPath(), (sha256(bad) + "\tAndroid.Bad\tSteals contacts\n")
                .getBytes(StandardCharsets.UTF_8));

        // The SecureBrain app, bound for the action and package the host asks for, as Android would.
        ServiceController<GuardService> guard = Robolectric.buildService(GuardService.class);
        guard.get().setThreatSource(threats.toURI().toURL());
        guard.create();
        ComponentName component = new ComponentName("jp.co.securebrain.Antivirus", GuardService.class.getName());
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("jp.co.securebrain.Antivirus.ipc.IAntivirus").setPackage("jp.co.securebrain.Antivirus"),
                component, guard.get().onBind(new Intent().setComponent(component)));

        SecureBrainHostService host = new SecureBrainHostService(mApp, mHandler);
        host.setScanEventHandler(new SecureBrainScanEventHandler() {
            @Override
            public void onThreatDetected() {
                VirusScanStatusFeature status = new VirusScanStatusFeature();
                try {
                    mFacade.executeFeature(status);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                mThreatsOnDetect = status.getThreatList();
            }
        });
        host.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("initialised engine connects", mFacade);

        mFacade.executeFeature(new VirusScanIntervalSettingFeature(new TimeInfo(30, TimeUnit.MINUTES)));
        mFacade.executeFeature(new EngineActivationFeature(true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));

        assertNotNull("the scan's detection reaches the caller", mThreatsOnDetect);
        assertEquals(1, mThreatsOnDetect.getThreatCount());
        AntivirusThreat threat = mThreatsOnDetect.iterator().next();
        assertEquals("com.example.bad", threat.getPackageName());
        assertEquals("Android.Bad", threat.getThreatName());
        assertEquals("Steals contacts", threat.getThreatDescription());
        assertNotNull(mThreatsOnDetect.getScanDate());
        assertEquals(0, mFatalCount);
        host.stop();
    }

    @Test
    public void mcAfeeLicenceRefusedNeverConnects() {
        MmsHostService host = new MmsHostService(mApp, mHandler);
        host.start();
        host.setVendorKey("vendor-key");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(mFacade);
        assertEquals(0, mFatalCount);
        host.stop();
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

    private static String sha256(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }
}
