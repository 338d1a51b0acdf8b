package jp.co.telvezo.bizagent.mam.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MAM challenge of job 71: a guest app sends a random token to the agent's provider
 * (challenge_auth), the agent encrypts it with the key the server gave it for that app, and the
 * guest decrypts the answer with its public key and compares (as MamAuthCookieResolver does).
 */
@RunWith(RobolectricTestRunner.class)
public class MamChallengeAuthTest {

    /** The key the agent holds for the calling app (MamAgentProvider reads it from MamSdkSetting). */
    static byte[] sAuthKey;

    /** The agent's provider with the server-side lookups answered by the test. */
    public static class AgentProvider extends MamAgentAbstractProvider {
        @Override
        protected byte[] getAuthKey(Context context, String callingPackage) {
            return sAuthKey;
        }

        @Override
        protected MamAuthCookieWrapper getAuthCookie(Context context, String callingPackage) {
            return null;
        }

        @Override
        protected boolean setAuthCookie(Context context, String callingPackage, String cookie) {
            return false;
        }

        @Override
        protected boolean getActivationState(Context context, String callingPackage, String id) {
            return false;
        }

        @Override
        protected boolean verify(Context context, String callingPackage, String signatureHash) {
            return true;
        }
    }

    private Application mApp;
    private File mApk;
    private KeyPair mPair;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The caller's package must be a signed archive: the agent checks it opens as a ZIP and
        // hashes its single signing certificate.
        mApk = new File(mApp.getCacheDir(), "caller.apk");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(mApk));
        zos.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zos.write(new byte[] {1, 2, 3});
        zos.close();
        PackageInfo info = shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName());
        info.applicationInfo.sourceDir = mApk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = mApk.getAbsolutePath();
        info.signatures = new Signature[] {new Signature("0102030405")};

        AgentProvider provider = Robolectric.setupContentProvider(AgentProvider.class, MamProviderColumns.getAuthority(mApp.getPackageName()));
        // What Android's binder reports as the caller of the provider.
        shadowOf(provider).setCallingPackage(mApp.getPackageName());

        mPair = newPair();
    }

    private static KeyPair newPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private byte[] challenge(byte[] token) {
        return new MamApiChallengeAuth(mApp, mApp.getPackageName(), MamApiConsts.Versions.CURRENT).challengeAuth(token);
    }

    @Test
    public void agentAnswerVerifiesWithAppPublicKey() {
        sAuthKey = mPair.getPrivate().getEncoded();
        byte[] token = ChallengeAuthentications.makeChallengeToken();

        byte[] encrypted = challenge(token);

        assertTrue(ChallengeAuthentications.verify(token, encrypted, mPair.getPublic().getEncoded()));
    }

    @Test
    public void answerWithoutMatchingKeyDoesNotVerify() throws Exception {
        byte[] token = ChallengeAuthentications.makeChallengeToken();
        byte[] publicKey = mPair.getPublic().getEncoded();

        // The agent holds the key of another pair: the answer decrypts to nothing.
        sAuthKey = newPair().getPrivate().getEncoded();
        assertFalse(ChallengeAuthentications.verify(token, challenge(token), publicKey));

        // The agent holds no key for the app: it answers with an empty value.
        sAuthKey = null;
        byte[] encrypted = challenge(token);
        assertNull(encrypted);
        assertFalse(ChallengeAuthentications.verify(token, encrypted, publicKey));
    }

    @Test
    public void callerWhoseArchiveIsNoZipGetsNoAnswer() throws Exception {
        sAuthKey = mPair.getPrivate().getEncoded();
        FileOutputStream os = new FileOutputStream(mApk);
        os.write(new byte[] {1, 2, 3});
        os.close();

        assertNull(challenge(ChallengeAuthentications.makeChallengeToken()));
    }
}
