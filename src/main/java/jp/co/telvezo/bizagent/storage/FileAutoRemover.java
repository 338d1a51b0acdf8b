/*
 * Repeatedly deletes everything at one path while the volumes it depends on are mounted, and
 * reports each attempt's success or timeout to a callback. start stores the path and callback,
 * tries an attempt at once, and then watches the path so that each file creation or finished write
 * tries again. An attempt runs only when every registered mountpoint reports mounted and the path
 * exists. It schedules a RemoveTask after 1 s that retries deletion every 200 ms, and a CancelTask
 * after 5 s that reports failure. Whichever task ends first calls finishRemove, which cancels both
 * timers; shared state is guarded by this object's monitor.
 */
package jp.co.telvezo.bizagent.storage;

import android.os.Environment;
import android.os.FileObserver;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.telvezo.bizagent.listener.FileEventListener;
import jp.co.telvezo.bizagent.util.MethodInvoker;
import jp.co.telvezo.optimallib.android.os.ServiceManager;

public class FileAutoRemover {
    public interface RemoveEvent {
        public void onRemoveSucceded(String path);
        public void onRemoveFailed(String path);
    }
    
    /**
     * Delay between scheduling an attempt and its first deletion try.
     */
    private static final long WAIT_START_REMOVE = 1000L;
    
    /**
     * Time after scheduling at which an unfinished attempt is reported as failed; the first try
     * starts at 1 s, so retries get about 4 s.
     */
    private static final long WAIT_TIMEOUT = 5000L;
    
    private RemoveEvent mEvent;
    
    /**
     * mRunning spans start to stop; mRemoving is true while an attempt's timers are live, which
     * keeps at most one attempt at a time.
     */
    private boolean mRunning = false;
    
    private boolean mRemoving = false;
    
    private String mPath;
    
    /**
     * Mount service binder and its getVolumeState method, both found by reflection; either can
     * stay null.
     */
    private Object mMountService = null;
    private Method mMountVolume = null;
    
    /**
     * Besides running RemoveTask, mTimer identifies the current attempt: each RemoveTask captures
     * it and stops once it changes.
     */
    private Timer mTimer;
    private FileRemoveCommand mFileRemoveCommand = new FileRemoveCommand();
    private StorageWatcher mWatcher = new StorageWatcher();
    private Timer mCancelTimer;
    
    /**
     * Volumes that must all be mounted before an attempt may start; an empty list disables the
     * check.
     */
    private List<String> mRelativeMountpoints = new ArrayList<String>();
    
    public FileAutoRemover() {
        mMountService = ServiceManager.getService("mount", "android.os.storage.IMountService$Stub");
        if (mMountService != null) {
            mMountVolume = MethodInvoker.getInstanceMethod(mMountService, "getVolumeState", String.class);
        }
    }

    public synchronized boolean addRelativeMountpoints(String path) {
        return mRelativeMountpoints.add(path);
    }
    
    /**
     * Calls made while running are ignored, so changing the path or callback needs stop first.
     * startRemove runs before the watcher starts so content already present is handled right away.
     */
    public synchronized void start(String path, RemoveEvent event) {
        if (!mRunning) {
            mPath = path;
            mEvent = event;
            
            startRemove();
            
            mWatcher.start(mPath, FileObserver.CREATE | FileObserver.CLOSE_WRITE);
            
            mRunning = true;
        }
    }
    
    /**
     * Clearing mEvent after finishRemove stops a CancelTask that is already running from reporting
     * after stop.
     */
    public synchronized void stop() {
        if (mRunning) {
            mWatcher.stop();
            finishRemove();
            
            mEvent = null;
            mRunning = false;
        }
    }
    
    /**
     * Does nothing when an attempt is already in progress, the path is empty or the path does not
     * exist; startRemove checks all three.
     */
    public synchronized void forceRemove() {
        if (mRunning) {
            startRemove();
        }
    }
    
    /**
     * With no registered mountpoints the check passes. Otherwise it fails when the mount service
     * or its method is missing, and it fails on the first volume whose state is not MEDIA_MOUNTED.
     * For example, one "unmounted" volume blocks the attempt.
     */
    private boolean checkRelativeMountpoints() {
        if (mRelativeMountpoints == null || mRelativeMountpoints.isEmpty()) {
            return true;
        } else if (mMountService == null || mMountVolume == null) {
            return false;
        }
        for (String path: mRelativeMountpoints) {
            String state = (String)MethodInvoker.invokeInstanceMethod(mMountService, mMountVolume, path);
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Each attempt creates new timers because a cancelled Timer cannot schedule again. If the
     * check fails, nothing is scheduled and the next file event tries again.
     */
    private synchronized void startRemove() {
        if (!mRemoving && !TextUtils.isEmpty(mPath)) {
            if (checkRelativeMountpoints() && (new File(mPath)).exists()) {
                mRemoving = true;
                
                mTimer = new Timer();
                mTimer.schedule(new RemoveTask(), WAIT_START_REMOVE);
                mCancelTimer = new Timer();
                mCancelTimer.schedule(new CancelTask(), WAIT_TIMEOUT);
            }
        }
    }
    
    /**
     * Setting mTimer to null makes a running RemoveTask see a different owner and exit; resetting
     * mRemoving lets the next attempt start.
     */
    private synchronized void finishRemove() {
        if (mRemoving) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            mCancelTimer.cancel();
            mCancelTimer.purge();
            mCancelTimer = null;
            mRemoving = false;
        }
    }

    /**
     * Runs on the caller's thread, often a timer thread, while this object's lock is held.
     */
    private synchronized void notifyFinish(String path, boolean isSuccess) {
        if (mEvent != null) {
            if (isSuccess) {
                mEvent.onRemoveSucceded(path);
            } else {
                mEvent.onRemoveFailed(path);
            }
        }
    }
    
    /**
     * CREATE and CLOSE_WRITE both start an attempt; startRemove ignores the request while one is
     * already running.
     */
    private class StorageWatcher extends FileEventListener {
        @Override
        protected void handleOnEvent(int event, String path) {
            if (containsEvent(event, FileObserver.CREATE)) {
                startRemove();
            } else if (containsEvent(event, FileObserver.CLOSE_WRITE)) {
                startRemove();
            }
        }
    }
    
    /**
     * Fires at WAIT_TIMEOUT; if it is not cancelled first, it reports failure for the current path
     * and ends the attempt.
     */
    class CancelTask extends TimerTask {
        @Override
        public void run() {
            notifyFinish(mPath, false);
            finishRemove();
        }
    }
    
    class RemoveTask extends TimerTask {
    	private static final long SLEEP_TIME = 200L;
        private Object[] mLock = new Object[0];
        /**
         * startRemove assigns mTimer before it constructs this task, so mOwner is this attempt's
         * own timer.
         */
        private final Timer mOwner = mTimer;
        
        @Override
        public void run() {
            // Retries every SLEEP_TIME (200 ms) until remove returns true or the attempt is finished.
            while (true) {
                synchronized (FileAutoRemover.this) {
                    // Checked on every pass so the loop ends as soon as the attempt is finished by
                    // a timeout or by stop.
                    if (mTimer != mOwner) {
                        return;
                    }
                }
                synchronized(mLock) {
                    if (mFileRemoveCommand.remove(mPath)) {
                        break;
                    }
                }
                SystemClock.sleep(SLEEP_TIME);
            }
            // Ownership is checked again under the monitor so that an attempt ended by CancelTask
            // or stop during the last deletion is not also reported as a success.
            synchronized (FileAutoRemover.this) {
                if (mTimer == mOwner) {
                    notifyFinish(mPath, true);
                    finishRemove();
                }
            }
        }
    }
}
