/*
 * Drives the keep-alive heartbeat with a java.util.Timer owned by this instance. Each start
 * schedules a fresh HeartbeatTimerTask with fixed delay, running at once and then every interval
 * ms, and each stop cancels the current task while the Timer thread stays alive. Heartbeats run on
 * the Timer's background thread.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class TmmsKeepAliveManagerPitImpl extends TmmsKeepAliveManager {

    private final static String TAG = TmmsKeepAliveManagerPitImpl.class.getSimpleName();

    /**
     * Timer to execute keep-alive task.
     */
    private Timer mHeartbeatTimer;

    /**
     * Holds the task currently scheduled, or null; cancelling a task leaves the Timer usable, so
     * the same Timer serves every restart.
     */
    private HeartbeatTimerTask mHeartbeatTimerTask;

    public TmmsKeepAliveManagerPitImpl(TmmsPrefManager pref) {
        super(pref);
        mHeartbeatTimer = new Timer();
    }

    /**
     * Follows the base class's interval rules: a positive value schedules, 0 cancels and succeeds,
     * -1 fails. A new task is needed each time because a TimerTask cannot be scheduled again once
     * it has been scheduled or cancelled.
     */
    private boolean doStartHeartbeat() {
        long interval = getHeartbeatInterval();

        SdkLog.i(TAG, "heartbeat interval=" + interval);
        if (interval > 0) {
            long delay = 0;
            mHeartbeatTimerTask = new HeartbeatTimerTask();
            mHeartbeatTimer.schedule(mHeartbeatTimerTask, delay, interval);
            return true;
        }
        if (interval == 0) {
            SdkLog.i(TAG, "Heartbeat timer is disabled.");
            doStopHeartbeat();
            return true;
        }

        SdkLog.e(TAG, "invalid heartbeat interval=" + interval);
        return false;
    }

    private void doStopHeartbeat() {
        if (mHeartbeatTimerTask != null) {
            SdkLog.i(TAG, "keepalive timer cancelled.");
            mHeartbeatTimerTask.cancel();
            mHeartbeatTimerTask = null;
        }
    }

    @Override
    protected synchronized boolean onStart() {
        SdkLog.i(TAG, "onStart");
        return doStartHeartbeat();
    }

    @Override
    protected synchronized void onStop() {
        SdkLog.i(TAG, "onStop");
        doStopHeartbeat();
    }

    /**
     * Runs under the base class lock through the preference callback, so this stop and restart do
     * not interleave with onStart or onStop.
     */
    @Override
    protected void onKeepAliveIntervalChanged() {
        doStopHeartbeat();
        if (doStartHeartbeat() == false) {
            SdkLog.w(TAG, "failed to execute heartbeat.");
            doNotifyFatalException();
        }
    }

    /**
     * Runs on the Timer thread and takes this object's lock only to clear its own task.
     */
    private final class HeartbeatTimerTask extends TimerTask {
        @Override
        public void run() {

            SdkLog.i(TAG, "Heartbeat timer expired.");
            if (doHeartbeat() == false) {
                SdkLog.e(TAG, "failed to doHeartbeat");
                synchronized (TmmsKeepAliveManagerPitImpl.this) {
                    // Checks identity so that a task replaced by an interval change does not
                    // cancel its successor.
                    if (mHeartbeatTimerTask == this) {
                        doStopHeartbeat();
                    }
                }
                doNotifyFatalException();
            }
        }
    }

}
