package jp.co.telvezo.android.sdk.base.service.system.rooting;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.file.FileMode;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Task of rooting detection by checking su file.<br>
 * In response to the end of the task, onDetection method of the OnDetectionHandler you
 * set is called.
 */
public class CheckSuFileTask extends RootingDetectionTask implements Callable<RootingDetectionStatus> {
    private static final String TAG =
            "jp.co.telvezo.android.sdk.base.service.system.rooting.CheckSuFileTask";

    private static final String SU_FILE_NAME = "su";

    /**
     * A set, so adding the same directory twice has no effect. call() copies it under the task
     * lock before scanning.
     */
    private HashSet<File> mSearchDirectoies;
    /**
     * Read and written only in synchronized methods, so a cancel from another thread is seen by
     * the pool thread.
     */
    private boolean mIsCancelled;

    /**
     * A null collection gives an empty set, which startTask answers with false.
     */
    private void initialize(final Collection<File> dirs) {
        if (dirs != null) {
            mSearchDirectoies = new HashSet<File>(dirs);
        }
        else {
            mSearchDirectoies = new HashSet<File>();
        }
        mIsCancelled = false;
    }

    /**
     * Create task of rooting detection by checking su file. Use CheckSuFileTaskFactory to create instances.
     *
     * @param messageHandler  Handler to process the event in the service.
     * @param dirs            Search directories to find su file. May be null.
     * @exception IllegalArgumentException     <i>messageHandler</i> is null.
     * @see       CheckSuFileTaskFactory
     */
    CheckSuFileTask(final Handler messageHandler, final Collection<File> dirs) {
        super(messageHandler);

        initialize(dirs);
    }

    /**
     * Returns null if cancelled, otherwise an internal status. doCheckRooting has already made
     * sure listFiles() is non-null and non-empty, and here the directory is listed once more.
     */
    private Integer doCheckDirectory(final File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; ++i) {
            if (isCancelled()) {
                SdkLog.i(TAG, "cancelled.");
                return null;
            }

            // Only the exact name "su" matches. Any other file is skipped.
            if (files[i].getName().equals(SU_FILE_NAME)) {
                try {
                    // Examples: mode 0755 has S_IXOTH set, so ROOTING. Mode 04750 has S_ISUID set,
                    // so ROOTING. Mode 0750 has neither bit, so scanning continues.
                    int permission = FileMode.get(files[i].getAbsolutePath());
                    if ((permission & FileMode.S_IXOTH) != 0 ||
                        (permission & FileMode.S_ISUID) != 0) {
                        return new Integer(RootingDetectionTask.INTERNAL_ROOTING_STATUS_ROOTING);
                    }
                }
                catch (OperationException e) {
                    final String message = e.getMessage();
                    SdkLog.i(TAG, message);

                    // If su file exists, check if the rights to execute has been granted.
                    // If you can not do it, you will have been rooted.
                    return new Integer(RootingDetectionTask.INTERNAL_ROOTING_STATUS_ROOTING);
                }
            }
        }

        // Reached when no "su" passes the mode test, e.g. one with mode 0700.
        return new Integer(RootingDetectionTask.INTERNAL_ROOTING_STATUS_UNROOTING);
    }

    /**
     * Rooted check.<br>
     * Rooted that execution rights are set in su file under the search directory is granted.
     *
     * @return If an executable or setuid "su" file exists in the search directory, return "ROOTING".<br>
     * If cancelled, return null. Otherwise return "UNROOTING".
     */
    private Integer doCheckRooting(final HashSet<File> dirs) {
        // HashSet order is unspecified, so which directory is scanned first varies. Stopping at
        // the first hit does not change the result.
        Iterator<File> it = dirs.iterator();
        while (it.hasNext()) {
            File dir = it.next();
            if (isCancelled()) {
                SdkLog.i(TAG, "Rooting detection by checking su file is cancelled.");
                return null;
            }
            SdkLog.i(TAG, "check su file:" + dir.getAbsolutePath());

            // Skips plain files, directories that cannot be listed (listFiles null) and empty
            // directories.
            if (dir.isDirectory() && dir.listFiles() != null && dir.listFiles().length > 0) {
                Integer status = doCheckDirectory(dir);
                if (status == null) {
                    // cancelled
                    return status;
                }
                else if (status.intValue() == RootingDetectionTask.INTERNAL_ROOTING_STATUS_UNROOTING) {
                    continue;
                }
                else if (status.intValue() == RootingDetectionTask.INTERNAL_ROOTING_STATUS_ROOTING) {
                    // return ROOTING immediately.
                    return status;
                }
            }
            else {
                SdkLog.d(TAG, dir.getAbsolutePath() + " is ignored.");
            }
        }

        return new Integer(RootingDetectionTask.INTERNAL_ROOTING_STATUS_UNROOTING);
    }

    /**
     * A cancelled run sends nothing, so its map entry in the service stays until cancelTask or
     * stop.
     */
    private void doNotifyEvent(final Integer status) {
        if (status != null) {
            Message msg = Message.obtain();
            msg.what = RootingDetectionTask.EVENT_CHECK_SU_FILE;
            msg.arg1 = status;
            // The same instance the service uses as its map key.
            msg.obj = this;
            sendServiceMessage(msg);
        }
        else {
            SdkLog.i(TAG, "status is null. ignored.");
        }
    }

    /**
     *  Run the task of rooting detection by checking su file.<br>
     *  Need to call this method from jp.co.telvezo.android.sdk.base.service.system.rooting.CheckSuFileService.
     *  If you create a new thread using this method and run it directly, the result is not notified
     *  to the OnDetectionHandler.
     */
    @Override
    public RootingDetectionStatus call() throws Exception {
        HashSet<File> dirs = null;
        synchronized (this) {
            // Works on a snapshot, so directory changes made after the run starts do not affect
            // it.
            dirs = new HashSet<File>(mSearchDirectoies);
        }

        Integer status = doCheckRooting(dirs);
        SdkLog.i(TAG, "rooting status(internal)=" + status);

        doNotifyEvent(status);

        // Null when cancelled. cancelTask relies on this to tell cancellation from completion.
        return RootingDetectionTask.toRootingDetectionStatus(status);
    }

    private synchronized boolean isCancelled() {
        return mIsCancelled;
    }

    /**
     * Cancel the task of rooting detection.
     */
    synchronized void cancel() {
        SdkLog.i(TAG, "ENTER cancel");

        mIsCancelled = true;
    }

    /**
     * Check whether the search directory is registered.
     *
     * @return Return <i>true</i> if you have the search directory registered, otherwise return <i>false</i>.
     */
    synchronized boolean isSearchDirectoryRegistered() {
        // An empty set makes startTask return false.
        return !mSearchDirectoies.isEmpty();
    }

    /**
     * Add the search directory to this task of rooting detection.
     *
     * @param file Directory to be searched.
     *
     * @return Return <i>false</i> if the directory has been added, otherwise return <i>true</i>.
     */
    public synchronized boolean addSearchDirectory(final File file) {
        SdkLog.i(TAG, "ENTER addSearchDirectory");

        return mSearchDirectoies.add(file);
    }

    /**
     * Set the search directory to this task of rooting detection.
     *
     * @param dirs Directory list to be searched.
     */
    public synchronized void setSearchDirectories(final Collection<File> dirs) {
        SdkLog.i(TAG, "ENTER setSearchDirectories");
        // Unlike the constructor, null is not accepted here: the HashSet copy constructor throws
        // NullPointerException.
        mSearchDirectoies = new HashSet<File>(dirs);
    }

    /**
     * Obtain search directories to be searched.
     *
     * @return Unmodifiable set of the search directories.
     */
    public Set<File> getSearchDirectories() {
        SdkLog.i(TAG, "ENTER setSearchDirectories");
        // A read-only view of the live set, so later additions show through it.
        return Collections.unmodifiableSet(mSearchDirectoies);
    }
}
