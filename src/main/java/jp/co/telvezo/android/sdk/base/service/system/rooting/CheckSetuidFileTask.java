/*
 * Scans one directory, and optionally its whole subtree, for a regular file with the set-user-id
 * bit and owner execute permission, as one rooting detection run on a worker thread. call fixes
 * the exclude set and walks the tree with doCheckRooting. It then posts an EVENT_CHECK_SETUID_FILE
 * message with the internal status to the owning service's handler and returns the same status.
 * The walk stops at the first matching file, or when the cancel flag is found set; that flag is
 * read before each directory entry. A cancelled run returns null and posts nothing. Settings are
 * guarded by the task's lock and changes made during a run apply from the next run.
 */
package jp.co.telvezo.android.sdk.base.service.system.rooting;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.file.FileMode;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Rooting detection task for checking existence of set-user-id file running as
 * normal user.
 *
 * Symbolic link directories are not searched.
 */
public class CheckSetuidFileTask extends RootingDetectionTask implements
        Callable<RootingDetectionStatus> {

    private static final String TAG = CheckSetuidFileTask.class.getName();

    private File mSearchDirectory;
    /**
     * Files and directories skipped by the scan, matched with File.equals, which compares
     * pathnames. An entry only matches when it is spelled as its parent's path plus its name, the
     * way listFiles builds it from the search directory.
     */
    private Set<File> mExcludeFiles;
    /**
     * Defaults to false, so only the direct children of the search directory are checked unless
     * setRecursive(true) is called before the run.
     */
    private boolean mIsRecursive;
    private boolean mIsCancelled;

    private void initialize(File searchDirectory, Collection<File> excludeFiles) {

        if (null == searchDirectory) {
            throw new IllegalArgumentException("searchDirectory is null");
        }

        // Existence is checked only here. If the directory is removed later, listFiles returns
        // null and the run reports not rooted.
        if (!searchDirectory.exists()) {
            throw new IllegalArgumentException("searchDirectory not exist");
        }

        if (!searchDirectory.isDirectory()) {
            throw new IllegalArgumentException("searchDirectory must be directory");
        }

        // File.isDirectory follows links, so a link to a directory passes the check above and is
        // refused here. This matches the rule that linked subdirectories are not searched.
        if (isSymlink(searchDirectory)) {
            throw new IllegalArgumentException("searchDirectory must not be symblic link directory.");
        }

        mSearchDirectory = searchDirectory;
        if (null != excludeFiles) {
            mExcludeFiles = new HashSet<File>(excludeFiles);
        } else {
            mExcludeFiles = new HashSet<File>();
        }
        mIsRecursive = false;
        mIsCancelled = false;
    }

    CheckSetuidFileTask(Handler handler, File searchPath, Collection<File> excludeFiles) {
        super(handler);
        initialize(searchPath, excludeFiles);
    }

    /**
     * Return true if the file is a regular file executable by its owner with
     * the set-user-id special bit.
     *
     * @param file
     * @return
     */
    private boolean isExectableSetuidFile(File file) {
        String path = file.getAbsolutePath();
        int mode = FileMode.get(path);
        // Both bits are required. A regular file with set-user-id but no owner execute bit gives
        // false, an owner-executable file without set-user-id gives false, and only a file with
        // both gives true.
        if (FileMode.isReglar(mode) && (mode & FileMode.S_ISUID) != 0) {

            if ((mode & FileMode.S_IXUSR) != 0) {
                SdkLog.i(TAG, "set-user-id bit is set: " + path);
                return true;
            }
        }
        return false;
    }

    /**
     * Return true if the path points symbolic link.
     *
     * @param file
     * @return
     */
    private boolean isSymlink(File file) {
        String path = file.getAbsolutePath();
        int mode = FileMode.get(path);
        return FileMode.isSymLink(mode);
    }

    /**
     * Check if set-user-id file exists. This process is called recursively for
     * finding all files.
     *
     * @param target
     * @param whiteLists
     * @return INTERNAL_ROOTING_STATUS_ROOTING if found, INTERNAL_ROOTING_STATUS_UNROOTING if not
     *         found, null if cancelled.
     */
    private Integer doCheckRooting(File target, HashSet<File> whiteLists, boolean recursive) {

        // Starts as not rooted, so an empty or unlistable directory, where listFiles returns null,
        // yields UNROOTING.
        Integer rc = new Integer(RootingDetectionTask.INTERNAL_ROOTING_STATUS_UNROOTING);

        File[] files = target.listFiles();
        if (files != null) {
            for (int index = 0; index < files.length; index++) {
                try {
                    // Checked before every entry at every depth, so a cancel ends the walk within
                    // one entry.
                    if (isCancelled()) {
                        SdkLog.i(TAG, "cancelled");
                        rc = null;
                        break;
                    }

                    File file = files[index];
                    // Entries that are neither a file nor a directory are passed over.
                    if (file.isFile()) {
                        // 実行ファイルのSetUIDチェック
                        if (!whiteLists.contains(file) && isExectableSetuidFile(file)) {
                            // file has the set-user-id bit is set.
                            rc = new Integer(RootingDetectionTask.INTERNAL_ROOTING_STATUS_ROOTING);
                            // The first matching file ends this level, and the remaining entries
                            // are not examined.
                            break;
                        }
                    } else if (file.isDirectory()) {
                        // 再帰的に実行ファイルのSetUIDチェック
                        if (!isSymlink(file) && recursive) {
                            // An excluded directory is skipped together with its whole subtree.
                            if (!whiteLists.contains(file)) {
                                // Recursion depth follows directory depth. Because linked
                                // directories are skipped, a link pointing back to an ancestor is
                                // never followed.
                                Integer dirRc = doCheckRooting(file, whiteLists, recursive);
                                // dirRc is unboxed so that values, not references, are compared.
                                // For a tree /a holding /a/b/x with both bits set, the call on
                                // /a/b returns ROOTING and that ends the loop over /a.
                                if (dirRc != null && dirRc == RootingDetectionTask.INTERNAL_ROOTING_STATUS_ROOTING) {
                                    rc = dirRc;
                                    break;
                                } else if (dirRc == null) {
                                    rc = dirRc;
                                    break;
                                }
                            } else {
                                SdkLog.i(TAG, file.getAbsolutePath() + " ignored.");
                            }
                        }
                    }
                } catch (OperationException e) {
                    // An OperationException from the mode checks is logged and only that entry is
                    // skipped; the loop continues with the next one.
                    SdkLog.w(TAG, e.getMessage());
                }
            }
        }
        return rc;
    }

    private void doNotifyEvent(Integer status) {

        // A null status means cancellation, so no message is posted and the service's entry is
        // removed only by cancelTask or a stop.
        if (status != null) {
            Message msg = Message.obtain();
            msg.what= RootingDetectionTask.EVENT_CHECK_SETUID_FILE;
            msg.arg1 = status;
            msg.obj = this;
            sendServiceMessage(msg);
        } else {
            SdkLog.i(TAG, "status is null. ignored.");
        }
    }

    @Override
    public RootingDetectionStatus call() throws Exception {

        HashSet<File> whiteFiles;

        // 検索開始時にホワイトリスト一覧は固定
        synchronized (this) {
            // The copy keeps addExcludeFile or setExcludeFiles calls made during the scan from
            // affecting it.
            whiteFiles = new HashSet<File>(mExcludeFiles);
        }
        // isRecursive is read once, so setRecursive during a scan takes effect only on the next
        // run.
        Integer rc = doCheckRooting(mSearchDirectory, whiteFiles, isRecursive());
        SdkLog.i(TAG, "rooting status(internal)=" + rc);

        doNotifyEvent(rc);

        return RootingDetectionTask.toRootingDetectionStatus(rc);
    }

    public synchronized void setRecursive(boolean recursive) {
        mIsRecursive = recursive;
    }

    /**
     * Return true if file search is recursive.
     *
     * @return
     */
    private synchronized boolean isRecursive() {
        return mIsRecursive;
    }

    private synchronized boolean isCancelled() {
        return mIsCancelled;
    }

    synchronized void cancel() {
        // Only sets the flag; a completion message already posted is left for the service, whose
        // map removal makes it ignored.
        mIsCancelled = true;
    }

    /**
     *
     * @param file
     *            File you want exclude from setuid executable.
     * @return true if the file was added to the list. false
     *         otherwise.
     */
    public synchronized boolean addExcludeFile(File file) {

        if (null == file) {
            throw new IllegalArgumentException("excludeFile is null");
        }
        // Returns false when an equal File, by pathname, is already excluded.
        return mExcludeFiles.add(file);
    }

    public synchronized void setExcludeFiles(Collection<File> modules) {

        if (null == modules) {
            throw new IllegalArgumentException("excludeFile is null");
        }
        // Replaces the set, so views returned earlier by getExcludeFiles keep showing the old
        // entries.
        mExcludeFiles = new HashSet<File>(modules);
    }

    /**
     * Return set of exclude files.
     *
     * @return unmodifiable set.
     */
    public synchronized Set<File> getExcludeFiles() {
        SdkLog.i(TAG, "ENTER getExcludeFiles");
        // A read-only view of the current set rather than a copy, so it reflects later
        // addExcludeFile calls.
        return Collections.unmodifiableSet(mExcludeFiles);
    }
}
