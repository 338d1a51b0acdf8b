/*
 * Ties one FileAutoRemover to one path and turns its results into restriction callbacks of type
 * REMOVE_FILES. The constructor registers the path as the remover's required mountpoint, so
 * removal runs only while that volume reports mounted. start launches the remover and a mount
 * listener. When a volume is mounted whose path is a prefix of the watched path, the runner
 * restarts itself so a new removal attempt runs on that media.
 */
package jp.co.telvezo.bizagent.storage;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.listener.MountListener;
import jp.co.telvezo.optimallib.android.app.listener.BroadcastListener;

public class StorageRestrictionRunner {
    public enum StorageRestrictionType {
        UNMOUNT,
        REMOVE_FILES
    }

    public interface StorageRestrictionEvent {

        void onRestrictSucceded(StorageRestrictionType type, String path);

        void onRestrictFailed(StorageRestrictionType type, String path);

        void onPermitSucceded(StorageRestrictionType type, String path);

        void onPermitFailed(StorageRestrictionType type, String path);

    }

    /**
     * Support follows SD card wipe support.
     */
    public static final boolean isSupported() {
        return StorageRestrictionConditions.isSupportedSdCardWipe();
    }

    private boolean mRunning = false;

    private String mPath;
    private FileAutoRemover mRemover;
    private StorageRestrictionEvent mRestrictionEvent;
    /**
     * Maps the remover's success and failure to onRestrictSucceded and onRestrictFailed, passing
     * REMOVE_FILES and the path.
     */
    private FileAutoRemover.RemoveEvent mRemoveEvent = new FileAutoRemover.RemoveEvent() {

        public void onRemoveSucceded(String path) {
            notifyRestrictEvent(true, StorageRestrictionType.REMOVE_FILES, path);
        }

        public void onRemoveFailed(String path) {
            notifyRestrictEvent(false, StorageRestrictionType.REMOVE_FILES, path);
        }
    };

    private Listeners mListeners;

    public StorageRestrictionRunner(Context context, String path,
                                    StorageRestrictionEvent restrictionEvent) {
        mPath = path;
        mRestrictionEvent = restrictionEvent;

        mRemover = new FileAutoRemover();
        // The watched path doubles as the mountpoint that must report mounted before any removal.
        mRemover.addRelativeMountpoints(mPath);

        mListeners = new Listeners(context);
    }

    public synchronized void start() {
        // With an empty path, start does nothing, so neither the remover nor the listeners ever
        // run.
        if (!mRunning && !TextUtils.isEmpty(mPath)) {
            mRunning = true;

            mRemover.start(mPath, mRemoveEvent);
            mListeners.startListeners();
        }
    }

    public synchronized void stop() {
        if (mRunning) {
            mRunning = false;

            mRemover.stop();
            mListeners.stopListeners();
        }
    }

    /**
     * Has no effect while stopped, or while the remover already has an attempt in progress.
     */
    public synchronized void requestRestriction() {
        if (mRunning) {
            mRemover.forceRemove();
        }
    }

    /**
     * Reached from the remover's timer threads while they hold the remover's lock.
     */
    private synchronized void notifyRestrictEvent(boolean restrict, StorageRestrictionType type,
                                                  String path) {
        if (mRestrictionEvent != null) {
            if (restrict) {
                mRestrictionEvent.onRestrictSucceded(type, path);
            } else {
                mRestrictionEvent.onRestrictFailed(type, path);
            }
        }
    }

    private class Listeners {
        private List<BroadcastListener> mBroadcastListeners = new ArrayList<BroadcastListener>();

        public Listeners(Context context) {
            addListener(new MountListener(context, new MountListener.MountCallback() {

                public void onMounted(String oldPath, String newPath) {
                    // Example: with newPath "/storage/sdcard1" and mPath "/storage/sdcard1/data",
                    // the runner restarts. stop cancels any running attempt, and start makes the
                    // remover try again at once.
                    if (!TextUtils.isEmpty(newPath) && mPath.startsWith(newPath)) {
                        StorageRestrictionRunner.this.stop();
                        StorageRestrictionRunner.this.start();
                    }

                }
            }));
        }

        /**
         * Listeners are started and stopped in the order they were added.
         */
        public synchronized void startListeners() {
            for (BroadcastListener listener : mBroadcastListeners) {
                listener.start();
            }
        }

        public synchronized void stopListeners() {
            for (BroadcastListener listener : mBroadcastListeners) {
                listener.stop();
            }
        }

        private synchronized void addListener(BroadcastListener listener) {
            mBroadcastListeners.add(listener);
        }
    }
}
