package jp.co.telvezo.bizagent.listener;

import android.os.FileObserver;

/**
 * FileObserver wrapper
 */
public abstract class FileEventListener {
    /** flg start,stop */
    private boolean mRunning = false;
    /** update FileEvent */
    private FileObserver mObserver;

    /**
     * constructor
     */
    protected FileEventListener() {
    }

    /**
     * FileObserver start
     * <p>
     * @param filename filename
     * @return boolean true:start, false:do not start
     * @see #start(String, int)
     */
    public final synchronized boolean start(String filename) {
        return start(filename, FileObserver.ALL_EVENTS);
    }

    /**
     * FileObserver start
     * <p>
     * @param filename filename
     * @param eventMask eventMask
     * @return boolean true:start, false:do not start
     * @see android.os.FileObserver#FileObserver(String, int)
     */
    public final synchronized boolean start(String filename, int eventMask) {
        // not already start
        if (!mRunning) {
            // The result is always true on this path; false comes only from the already-running
            // branch.
            boolean ret = true;

            // The flag is set before watching begins, so a second start returns false until stop
            // has been called.
            mRunning = true;
            // FileObserver delivers onEvent on its own thread, so handleOnEvent must not assume
            // the caller's thread.
            mObserver = new FileObserver(filename, eventMask) {
                @Override
                public void onEvent(int event, String path) {
                    handleOnEvent(event, path);
                }
            };

            mObserver.startWatching();

            return ret;
        } else {
            return false;
        }
    }

    /**
     * FileObserver stop
     * <p>
     * @return boolean always true
     */
    public final synchronized boolean stop() {
        // already start
        if (mRunning) {
            mObserver.stopWatching();
            // Dropping the observer lets a later start build a fresh one, possibly for another
            // file or mask.
            mObserver = null;
            mRunning = false;
        }
        // Stopping when not running does nothing and still returns true.
        return true;
    }

    /**
     * onEvent
     * <p>
     * @param event FileObserver event
     * @param path target path
     * @see android.os.FileObserver#onEvent(int, String)
     */
    protected abstract void handleOnEvent(int event, String path);

    /**
     * check event
     * <p>
     * @param event FileObserver event
     * @param eventTypeFlag event type flag
     * @return boolean true:event contains eventTypeFlag, false:event doesn't contain eventTypeFlag
     */
    protected final boolean containsEvent(int event, int eventTypeFlag) {
        // Every bit of the flag must be present; e.g. event 0x3 contains 0x1 but not 0x5.
        return (event & eventTypeFlag) == eventTypeFlag;
    }
}
