package jp.co.telvezo.optimallib.android.os;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The save step of file distribution (job 51, CachedFileTask.saveFile): the cached file is copied
 * to its destination, and an existing one is replaced only when the policy says to overwrite.
 */
public class FileUtilsTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void copiesCachedFileAndKeepsExistingUnlessOverwriting() throws Exception {
        // Larger than one copy buffer, so the copy takes several chunks.
        byte[] content = new byte[10000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        File cached = mFolder.newFile("merged.tmp");
        Files.write(cached.toPath(), content);
        File dest = new File(mFolder.getRoot(), "Download/dist/report.pdf");

        assertTrue(FileUtils.copyFile(cached, dest, false));
        assertArrayEquals(content, Files.readAllBytes(dest.toPath()));

        Files.write(cached.toPath(), new byte[] {7, 7});
        assertFalse(FileUtils.copyFile(cached, dest, false));
        assertArrayEquals(content, Files.readAllBytes(dest.toPath()));

        assertTrue(FileUtils.copyFile(cached, dest, true));
        assertArrayEquals(new byte[] {7, 7}, Files.readAllBytes(dest.toPath()));
    }
}
