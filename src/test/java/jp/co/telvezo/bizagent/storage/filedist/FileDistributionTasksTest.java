package jp.co.telvezo.bizagent.storage.filedist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.bizagent.entity.setting.filedist.DistributionPolicyEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.FileContentEntity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.optimallib.common.primitive.Bytes;

/**
 * The merge and save steps of file distribution, as FileDistributionController runs them
 * once the parts are downloaded: MergingFileTask joins the parts into the cached file, and
 * CachedFileTask copies it to the policy's destination; a new setting cancels a running merge.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDistributionTasksTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /** What the tasks report to the controller, e.g. "onCached". */
    private final List<String> mEvents = new ArrayList<String>();
    private final List<File> mCached = new ArrayList<File>();
    private FileDistributionScheduler.PolicyEventListener mListener;
    private MergingFileTask mMerging;
    private byte[] mContent;

    @Before
    public void setUp() {
        mListener = (FileDistributionScheduler.PolicyEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {FileDistributionScheduler.PolicyEventListener.class},
                (proxy, method, args) -> {
                    mEvents.add(method.getName() + (args.length > 1 && !(args[1] instanceof File) ? " " + args[1] : ""));
                    if (args.length > 1 && args[1] instanceof File) {
                        mCached.add((File) args[1]);
                    }
                    return null;
                });
        mMerging = new MergingFileTask(mApp, mListener);
        // The controller re-arms the task after each setting it applies.
        mMerging.initialize();
        AgentUtil.writePreferencesBoolean(mApp, "polling", true);
        // Larger than one copy buffer, so each part takes several chunks.
        mContent = new byte[12000];
        for (int i = 0; i < mContent.length; i++) {
            mContent[i] = (byte) i;
        }
    }

    private DistributionPolicyEntity policy(boolean overwrite) throws Exception {
        DistributionPolicyEntity policy = new DistributionPolicyEntity();
        policy.setIdentifier("p1");
        policy.setFileUrl("http://localhost/files/report.pdf");
        policy.setFileMd5(Bytes.toHexString(MessageDigest.getInstance("MD5").digest(mContent)));
        FileContentEntity content = new FileContentEntity("p1");
        content.setSavePath("dist");
        content.setOverwriteSave(overwrite);
        policy.setFileContent(content);
        return policy;
    }

    /** The two downloaded parts of the content, as the download leaves them. */
    private PolicyFileParts parts() throws Exception {
        File dir = new File(FileDistributionUtils.getFileCacheDir(mApp), "p1");
        dir.mkdirs();
        Files.write(new File(dir, "0").toPath(), Arrays.copyOfRange(mContent, 0, 6000));
        Files.write(new File(dir, "1").toPath(), Arrays.copyOfRange(mContent, 6000, 12000));
        return new PolicyFileParts(dir, 6000, 2);
    }

    @Test
    public void mergedFileIsSavedToItsDestinationAndKeptUnlessOverwriting() throws Exception {
        PolicyFileParts parts = parts();
        mMerging.execute(policy(false), parts);

        assertEquals(Arrays.asList("onCached"), mEvents);
        assertFalse(parts.getCacheDir().exists());
        File dest = new File(FileDistributionUtils.getDownloadDirectory(), "dist/report.pdf");
        new CachedFileTask(mApp, mListener).execute(policy(false), mCached.get(0));
        assertEquals("onSuccess", mEvents.get(1));
        assertArrayEquals(mContent, Files.readAllBytes(dest.toPath()));

        // The same file distributed again: kept unless the policy overwrites.
        File cached = mCached.get(0);
        Files.write(cached.toPath(), new byte[] {7, 7});
        new CachedFileTask(mApp, mListener).execute(policy(false), cached);
        assertEquals("onSkipped FILE_UPDATE", mEvents.get(2));
        assertArrayEquals(mContent, Files.readAllBytes(dest.toPath()));
        new CachedFileTask(mApp, mListener).execute(policy(true), cached);
        assertEquals("onSuccess", mEvents.get(3));
        assertArrayEquals(new byte[] {7, 7}, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void mergeCancelledBetweenPartsReportsNothingAndKeepsTheCache() throws Exception {
        // A new setting arrives while the merge reads the parts (the controller cancels it).
        PolicyFileParts parts = new PolicyFileParts(parts().getCacheDir(), 6000, 2) {
            @Override
            public synchronized java.io.SequenceInputStream getInputStream(final FileInterceptor interceptor) {
                return super.getInputStream(file -> {
                    interceptor.postHandle(file);
                    if ("1".equals(file.getName())) {
                        mMerging.cancel();
                    }
                });
            }
        };

        mMerging.execute(policy(false), parts);

        assertTrue(mEvents.isEmpty());
        assertTrue(parts.getCacheDir().exists());
        assertEquals(6000, new File(FileDistributionUtils.getFileCacheDir(mApp), "p1/merged.tmp").length());
    }
}
