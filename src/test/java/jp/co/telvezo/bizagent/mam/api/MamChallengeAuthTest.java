package jp.co.telvezo.bizagent.mam.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.bizagent.executive.StandInAgent;
import jp.co.telvezo.bizagent.executive.setting.mam.MamSdkSettingExecutive;
import jp.co.telvezo.bizagent.provider.mam.MamAgentProvider;

/**
 * The MAM challenge: a MAM SDK app sends a random token to the agent's provider
 * (challenge_auth), the agent encrypts it with the authentication key the stand-in's MAM SDK
 * setting gave it for that app, and the app decrypts the answer with its public key and compares
 * (as MamAuthCookieResolver does).
 */
@RunWith(RobolectricTestRunner.class)
public class MamChallengeAuthTest {

    private static final String APP = "com.example.mamapp";

    /** The app's public key, the pair of the authentication key in standin/mam-sdk.xml. */
    private static final byte[] APP_PUBLIC_KEY = Base64.getDecoder().decode(
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSJoZaJpwpCGCfB4EPcMj9XFUJlg3BagDhhra+XLFZkx6FauNqJkzk/e0KyLP1AK2OSbHWKVSwULYp4YJBm9S3T2X0DmWTNtK9uUOKUdqlMF4KS+OewhsYVLRVs1nupjAo75DAJ/nu7d5S3D6zpmqA7QKU9OkvylKRpYLYo5zVvwIDAQAB");

    private Application mApp;
    private StandInAgent mAgent;
    private File mApk;
    private PackageInfo mAppInfo;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mAgent = new StandInAgent("mam-sdk.xml");
        mAgent.download();
        new MamSdkSettingExecutive(mApp).execute();

        // The SDK app is installed from a signed archive: the agent checks it opens as a ZIP and
        // hashes its single signing certificate.
        mApk = new File(mApp.getCacheDir(), "mamapp.apk");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(mApk));
        zos.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zos.write(new byte[] {1, 2, 3});
        zos.close();
        mAppInfo = new PackageInfo();
        mAppInfo.packageName = APP;
        mAppInfo.applicationInfo = new ApplicationInfo();
        mAppInfo.applicationInfo.packageName = APP;
        mAppInfo.applicationInfo.sourceDir = mApk.getAbsolutePath();
        mAppInfo.applicationInfo.publicSourceDir = mApk.getAbsolutePath();
        mAppInfo.signatures = new Signature[] {new Signature("0102030405")};
        shadowOf(mApp.getPackageManager()).installPackage(mAppInfo);

        // The provider as the manifest declares it; the binder reports the SDK app as its caller.
        MamAgentProvider provider = Robolectric.setupContentProvider(MamAgentProvider.class);
        shadowOf(provider).setCallingPackage(APP);
    }

    @After
    public void tearDown() {
        mAgent.stop();
    }

    /** The SDK app's challenge_auth call, from its own context, to the agent's package. */
    private byte[] challenge(byte[] token) {
        Context appContext = new ContextWrapper(mApp) {
            @Override
            public String getPackageName() {
                return APP;
            }
        };
        return new MamApiChallengeAuth(appContext, mApp.getPackageName(), MamApiConsts.Versions.CURRENT).challengeAuth(token);
    }

    @Test
    public void agentAnswerVerifiesWithAppPublicKeyOnly() throws Exception {
        byte[] token = ChallengeAuthentications.makeChallengeToken();

        byte[] encrypted = challenge(token);

        assertTrue(ChallengeAuthentications.verify(token, encrypted, APP_PUBLIC_KEY));
        // A key of another pair than the one the agent holds: the answer decrypts to nothing.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        assertFalse(ChallengeAuthentications.verify(token, encrypted, generator.generateKeyPair().getPublic().getEncoded()));
    }

    @Test
    public void appSignedWithAnotherCertificateGetsNoAnswer() {
        // The agent holds no key for the app under this certificate.
        mAppInfo.signatures = new Signature[] {new Signature("0504030201")};
        shadowOf(mApp.getPackageManager()).installPackage(mAppInfo);
        byte[] token = ChallengeAuthentications.makeChallengeToken();

        byte[] encrypted = challenge(token);

        assertNull(encrypted);
        assertFalse(ChallengeAuthentications.verify(token, encrypted, APP_PUBLIC_KEY));
    }

    @Test
    public void appWhoseArchiveIsNoZipGetsNoAnswer() throws Exception {
        FileOutputStream os = new FileOutputStream(mApk);
        os.write(new byte[] {1, 2, 3});
        os.close();

        assertNull(challenge(ChallengeAuthentications.makeChallengeToken()));
    }
}
