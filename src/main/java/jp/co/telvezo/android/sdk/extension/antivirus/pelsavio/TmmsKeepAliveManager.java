/*
 * Runs a periodic keep-alive heartbeat against the antivirus feature facade and leaves the timing
 * mechanism to subclasses through onStart, onStop and onKeepAliveIntervalChanged. start stores the
 * facade, subscribes to preference changes and pushes the current TTL to the antivirus before
 * handing over to onStart; stop undoes these steps and calls onStop. Subclasses derive their
 * period from getHeartbeatInterval and call doHeartbeat on each tick. A change of the TTL
 * preference re-sends the TTL and lets the subclass reschedule, and failures on that path and in
 * the heartbeat are reported later through doNotifyFatalException.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import android.os.Handler;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsPrefManager.TmmsPrefKey;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsPrefManager.TmmsPrefListener;

abstract class TmmsKeepAliveManager {

    private static final String TAG = TmmsKeepAliveManager.class.getSimpleName();
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the manager, which must have one; the fatal-exception listener therefore runs
     * later on that thread, outside the caller's stack.
     */
    private final Handler mHandler = new Handler();
    /**
     * Posted rather than called directly, so the listener runs outside the locks held by start,
     * the preference callback or the heartbeat receivers; with no listener set the event is only
     * logged.
     */
    private final Runnable mFatalExceptionHandler = new Runnable() {

        @Override
        public void run() {
            if (mOnFatalExceptionListener != null) {
                mOnFatalExceptionListener.onFatalException();
            } else {
                SdkLog.w(TAG, "OnFatalExceptionListener is not set.");
            }
        }
    };

    public interface OnFatalExceptionListener {
        public void onFatalException();
    }

    private TmmsPrefManager mPrefManager;
    /**
     * Set by start and cleared by stop; while it is null, doHeartbeat does nothing and still
     * reports success.
     */
    private TmmsFeatureFacade mFeatureFacade;
    private OnFatalExceptionListener mOnFatalExceptionListener;

    public TmmsKeepAliveManager(TmmsPrefManager pref) {
        if (pref == null) {
            throw new IllegalArgumentException("prefManager is null");
        }
        mPrefManager = pref;
    }

    protected TmmsFeatureFacade getFeatureFacade() {
        return mFeatureFacade;
    }

    /**
     * Converts a TTL in minutes to milliseconds and halves it, so the heartbeat fires twice per
     * TTL period; the default 2880-minute TTL gives 2880*60*1000/2 = 86,400,000 ms.
     */
    private long calcHeartbeatInterval(int ttl) {
        return (ttl * 60 * 1000) / 2;
    }

    /**
     * Returns -1 for a negative TTL, 0 when the TTL is 0 (subclasses treat this as heartbeat
     * disabled), and otherwise half the TTL in ms; for example a TTL of 10 minutes gives 300,000.
     */
    protected long getHeartbeatInterval() {
        long ret = -1;
        int ttl = mPrefManager.getPrefInt(TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL);
        SdkLog.i(TAG, "TMMS_PREFKEY_I_KEEPALIVE_TTL=" + ttl + "(min)");
        if (ttl > 0) {
            ret = calcHeartbeatInterval(ttl);
            SdkLog.i(TAG, "Heartbeat interval=" + ret);
        } else if (ttl == 0) {
            ret = 0;
        } else {
            SdkLog.w(TAG, "TMMS_PREFKEY_I_KEEPALIVE_TTL is invalid");
        }
        return ret;
    }

    public void setOnFatalExceptionListener(OnFatalExceptionListener listener) {
        mOnFatalExceptionListener = listener;
    }

    protected void doNotifyFatalException() {
        mHandler.post(mFatalExceptionHandler);
    }

    /**
     * The listener is added before the TTL sync and stays registered if the sync fails, so a false
     * result still leaves something for stop to undo; syncKeepAliveTtl calls the facade without a
     * null check, so facade must be non-null here.
     */
    public synchronized boolean start(TmmsFeatureFacade facade) {
        SdkLog.i(TAG, "enter TmmsKeepAliveManager#start");
        mFeatureFacade = facade;

        mPrefManager.addPrefListener(mPrefListener);

        if (syncKeepAliveTtl() == false) {
            SdkLog.e(TAG, "failed sync keep-alive TTL.");
            return false;
        }

        return onStart();
    }

    /**
     * Removes any pending fatal notification first, so a stopped manager does not deliver a
     * failure queued by the previous run, then detaches from preferences before the subclass tears
     * down its timer.
     */
    public synchronized void stop() {
        SdkLog.i(TAG, "enter TmmsKeepAliveManager#stop");
        mHandler.removeCallbacks(mFatalExceptionHandler);
        mPrefManager.deletePrefListener(mPrefListener);
        mFeatureFacade = null;
        onStop();
    }

    /**
     * Returns true when the heartbeat feature runs or when no facade is attached; a FatalException
     * or AuthException from the facade is logged and becomes false, which subclasses answer by
     * stopping their timer and notifying.
     */
    protected boolean doHeartbeat() {
        try {
            SdkLog.i(TAG, "doHeartbeat");
            if (mFeatureFacade != null) {
                KeepAliveHeartbeatFeature feature = new KeepAliveHeartbeatFeature();
                mFeatureFacade.executeFeature(feature);
            } else {
                SdkLog.i(TAG, "mFeatureFacade is null. ignored.");
            }

            return true;
        } catch (FatalException e) {
            SdkLog.e(TAG, e.getMessage());
        } catch (AuthException e) {
            SdkLog.e(TAG, e.getMessage());
        }

        return false;
    }

    /*
     * force to send the current TTL to antivirus
     */
    private boolean syncKeepAliveTtl() {
        // Reads the cached TTL from the preference manager, not from the file, and returns false
        // only when the facade throws FatalException or AuthException.
        SdkLog.i(TAG, "sync keep-alive TTL.");
        int ttl = mPrefManager.getPrefInt(TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL);
        try {
            KeepAliveTtlSettingFeature feature = new KeepAliveTtlSettingFeature(ttl);
            mFeatureFacade.executeFeature(feature);
            return true;
        } catch (FatalException e) {
            SdkLog.i(TAG, e.getMessage());
        } catch (AuthException e) {
            SdkLog.i(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Invoked synchronously from TmmsPrefManager's setters while that manager holds its own lock;
     * it then takes this manager's lock so the TTL resync and reschedule cannot interleave with
     * start, stop or other callers that lock on this object.
     */
    private final TmmsPrefListener mPrefListener = new TmmsPrefListener() {
        @Override
        public void onPrefChanged(String key) {
            SdkLog.i(TAG, "ENTER onPrefChanged: key=" + key);
            synchronized (TmmsKeepAliveManager.this) {
                if (TmmsPrefKey.TMMS_PREFKEY_I_KEEPALIVE_TTL.equals(key)) {

                    // On a failed resync the subclass schedule is left untouched and only the
                    // fatal listener is notified.
                    if (syncKeepAliveTtl() == false) {
                        SdkLog.e(TAG, "failed sync keep-alive TTL.");
                        doNotifyFatalException();
                        return;
                    }

                    onKeepAliveIntervalChanged();
                }

            }
        }
    };

    /**
     * Called under this object's lock after a successful TTL sync; returning false makes start
     * fail.
     */
    protected abstract boolean onStart();

    protected abstract void onStop();

    /**
     * Called under this object's lock after the new TTL has been sent; implementations restart
     * their timer from getHeartbeatInterval.
     */
    protected abstract void onKeepAliveIntervalChanged();
}
