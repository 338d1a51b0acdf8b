package jp.co.telvezo.android.sdk.base.function.util.file;

import android.util.Log;

import java.io.File;
import java.util.Iterator;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;

/**
 * The class to support obtaining io.File instances sequentially.
 */
public class Directories implements Iterator<File> {

    private static final String TAG = Directories.class.getName();

    private File mDirectory;

    private int mNextIndex = 0;

    private File[] mFileList;

    public Directories(File directory) {
        /*
         * Creates a new instance and throws IllegalArgumentException when the
         * directory does not exist or is not a directory.
         */

        if (directory == null) {
            throw new IllegalArgumentException("directory is null");
        }

        // isDirectory() is false both for a regular file and for a path that does not exist, so
        // both are rejected here.
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException("The file is not a directory");
        }

        try {
            /* Checks whether the directory is a symbolic link. */

            int fileMode = FileMode.get(directory.getPath());

            if ((fileMode & FileMode.S_IFLNK) == FileMode.S_IFLNK) {
                // This exception is logged below and then passed on to the caller.
                throw new IllegalArgumentException(
                        "Directory is a symbolic link ");
            }

            mDirectory = directory;
            // The listing is taken once here, so files added or removed later are not seen.
            // listFiles() returns null on an I/O error, which hasNext() and next() treat as empty.
            mFileList = mDirectory.listFiles();

        } catch (OperationException e) {
            Log.e(TAG, e.getMessage());
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
            throw e;
        }
    }

    @Override
    public boolean hasNext() {
     
        /*
         * Returns true when there are more files in the iterator, otherwise
         * false.
         */

        if (mFileList == null) {
            return false;
        }

        if (mFileList.length == 0) {
            return false;
        } else {
            if (mNextIndex < mFileList.length) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public File next() {

        /*
         * Returns next file object in iterator.
         */

        if (mFileList == null) {
            return null;
        }

        if (mFileList.length == 0) {
            return null;
        } else {
            // Past the last entry this returns null instead of throwing NoSuchElementException, so
            // callers should loop on hasNext().
            if (mNextIndex < mFileList.length) {
                return mFileList[mNextIndex++];
            } else {
                return null;
            }
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException(
                "The method is not supported");
     }
}
