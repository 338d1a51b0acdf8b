/*
 * Abstract Runnable base whose abort and pause flags are changed by callers through abort, pause
 * and resume, and read by the task itself through waitForAbort and hasAbortRequested, all under
 * mStatusLock. Every state change calls notifyAll so a task sleeping in waitForAbort rechecks at
 * once. Abort is final: pause and resume refuse once it is set. shouldContinueTask applies the
 * retry limit from Config.
 */
package jp.co.telvezo.bizagent.service;

import android.os.SystemClock;
import android.util.Log;

public abstract class BaseTask implements Runnable {

    protected final Config mConfig;
    private static final String TAG = BaseTask.class.getSimpleName();
    protected final Object mStatusLock = new Object();

    private boolean mAbortRequested = false;
    private boolean mPaused = false;

    public BaseTask(Config config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null.");
        }
        mConfig = config;
    }

    public boolean abort() {
        logv("abort..");
        synchronized (mStatusLock) {
            if (mAbortRequested) {
                logv("abort -> already aborted.");
                return false;
            }
            logv("abort -> ok.");
            mAbortRequested = true;
            // Subclass hook run while the lock is held, before waiters are woken.
            abortImpl();
            mStatusLock.notifyAll();
            return true;
        }
    }

    public boolean pause() {
        logv("pause..");
        synchronized (mStatusLock) {
            if (mAbortRequested) {
                logv("pause -> aborted.");
                return false;
            }
            if (mPaused) {
                logv("pause -> already paused.");
                return false;
            }
            logv("pause -> ok.");
            mPaused = true;
            mStatusLock.notifyAll();
            return true;
        }
    }

    public boolean resume() {
        logv("resume..");
        synchronized (mStatusLock) {
            if (mAbortRequested) {
                logv("resume -> aborted.");
                return false;
            }
            if (!mPaused) {
                logv("resume -> already running.");
                return false;
            }
            logv("resume -> ok.");
            mPaused = false;
            mStatusLock.notifyAll();
            return true;
        }
    }

    /**
     * Returns true if aborted. When not paused, waitForAbort(1000) sleeps up to 1000 ms and
     * returns false on timeout or resume. A pause during that sleep switches to an untimed wait
     * that ends only on resume (false, with the rest of the timeout dropped) or on abort (true). A
     * zero timeout while not paused returns the abort flag at once.
     */
    protected boolean waitForAbort(long timeoutMillis) {
        synchronized (mStatusLock) {
            long waitTime = timeoutMillis;
            while (mPaused || waitTime > 0) {
                long start = SystemClock.elapsedRealtime();
                try {
                    if (mPaused) {
                        mStatusLock.wait();
                    } else {
                        mStatusLock.wait(waitTime);
                    }
                    if (mAbortRequested) {
                        return true;
                    }
                    if (!mPaused) {
                        return false;
                    }
                } catch (InterruptedException e) {
                    Log.w(TAG, e.toString());
                    if (!mPaused) {
                        // Only timed waits are shortened after an interrupt; an untimed paused
                        // wait simply starts again.
                        waitTime -= (SystemClock.elapsedRealtime() - start);
                        Log.d(TAG, String.format("wait time to left: %d [ms]", waitTime));
                    }
                }
            }
            return mAbortRequested;
        }
    }

    protected boolean hasAbortRequested() {
        synchronized (mStatusLock) {
            return mAbortRequested;
        }
    }

    protected boolean shouldContinueTask(int retryCount) {
        // Zero means no limit; with a limit of 3, counts 0 through 3 continue and 4 stops.
        if (mConfig.getRetryCount() == 0) {
            return true;
        }
        return retryCount <= mConfig.getRetryCount();
    }

    protected void abortImpl() {
    }

    protected void logv(String msg) {
    }
}
