/*
 * Reads the antivirus status from VirusBusterController and sends it as this executive's property.
 * If the read is interrupted, the first interruption sets mRetrying and arms VirusBusterAlarm one
 * minute ahead. The alarm's onRetryVirusBusterStatus callback retries the read on the SingleTasks
 * executor. A completed retry goes through finishRetry, which sends any status marked as retried
 * and clears the retry state; another interruption re-arms the alarm. Controller, alarm and retry
 * transitions are guarded by mLock.
 */
package jp.co.telvezo.bizagent.executive;

import android.app.AlarmManager;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.telvezo.bizagent.antivirusservice.VirusBusterAlarm;
import jp.co.telvezo.bizagent.controller.VirusBusterController;
import jp.co.telvezo.bizagent.observer.VirusBusterObserver;
import jp.co.telvezo.bizagent.util.AgentPropertyRequests;
import jp.co.telvezo.bizagent.webapi.AgentPropertiesBuilder;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterStatus;
import jp.co.telvezo.optimallib.common.util.concurrent.SingleTasks;

/**
 * VirusBusterControllerからステータスを取得し送信するExecutive
 */

public class VirusBusterStatusExecutive extends Executive implements VirusBusterObserver {

    private static final String TAG = "VirusBusterStatusExecutive";
    /**
     * From the tenth retry on, getStatus is called with true.
     */
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * One minute between retry alarms.
     */
    private static final long RETRY_WAIT_TIME = 60000L;

    /**
     * Lock shared by execute, shutdown, the retry task, startRetry and finishRetry; the nested
     * uses in startRetry and finishRetry work because Java monitors are reentrant.
     */
    private final Object[] mLock = {};
    /**
     * True from the first interrupted execute until finishRetry or shutdown; compareAndSet in
     * execute keeps a second retry chain from starting.
     */
    private final AtomicBoolean mRetrying = new AtomicBoolean();
    /**
     * Retry attempts since the last finish, reset to 0 by finishRetry and shutdown.
     */
    private final AtomicInteger mRetryCount = new AtomicInteger();

    private SingleTasks mTasks;
    private VirusBusterAlarm mAlarm;
    private VirusBusterController mVirusBusterController;

    public VirusBusterStatusExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{73D24D0B-49E4-443B-8F88-6AF83BECC0C4}";
    }

    @Override
    public void initialize() {
        synchronized (mLock) {
            mVirusBusterController = new VirusBusterController(getContext());
            mAlarm = new VirusBusterAlarm(getContext());
            mTasks = SingleTasks.create();
        }
    }

    @Override
    public void execute() {
        synchronized (mLock) {
            VirusBusterStatus status;
            try {
                if (mVirusBusterController != null) {
                    status = mVirusBusterController.getStatus(false);
                    putProperty(status);
                }
            } catch (InterruptedException e) {
                Log.w(TAG, e.getMessage());
                // Only the first interruption starts a chain; further interruptions in execute
                // while retrying leave the armed alarm alone.
                if (mRetrying.compareAndSet(false, true)) {
                    startRetry();
                }
            }
        }
    }

    @Override
    public void periodicExecute() {
        periodicPush();
    }

    @Override
    public void shutdown() {
        synchronized (mLock) {
            if (mVirusBusterController != null) {
                mVirusBusterController.cleanUp();
                mVirusBusterController = null;
            }

            if (mAlarm != null) {
                mAlarm.cancel();
            }

            // mTasks is created in initialize, so shutdown requires initialize to have run first.
            mTasks.shutdownAll();
            mRetrying.set(false);
            mRetryCount.set(0);
        }
    }

    @Override
    public void onRetryVirusBusterStatus() {
        // The retry runs on the SingleTasks executor, not on the alarm caller's thread.
        mTasks.execute(new Runnable() {

            @Override
            public void run() {
                synchronized (mLock) {
                    VirusBusterStatus pelsaVioAntivirusStatus;
                    // The count increases before use: the first retry sees 1 and isFinal false,
                    // the tenth sees 10 and true, and any later retry is also final.
                    boolean isFinal = mRetryCount.incrementAndGet() >= MAX_RETRY_COUNT;
                    Log.w(TAG, "TMMS retry: " + mRetryCount.get());
                    try {
                        if (mVirusBusterController != null) {
                            pelsaVioAntivirusStatus = mVirusBusterController.getStatus(isFinal);
                            // Called even with a null status, which clears the retry state without
                            // sending anything.
                            finishRetry(pelsaVioAntivirusStatus);
                        }
                    } catch (InterruptedException e) {
                        Log.w(TAG, e.getMessage());
                        // mRetrying is still true, so this re-arms the alarm for another attempt.
                        startRetry();
                    }
                }
            }
        });
    }

    /**
     * アラーム開始
     */
    private void startRetry() {
        synchronized (mLock) {
            // After finishRetry or shutdown has cleared the flag, no alarm is armed.
            if (mRetrying.get()) {
                mAlarm.start(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_WAIT_TIME);
            }
        }
    }

    /**
     * リトライ完了処理
     */
    private void finishRetry(VirusBusterStatus status) {
        synchronized (mLock) {
            if (mRetrying.get()) {
                if (status != null) {
                    Log.w(TAG, "TMMS notify retried status enable: "
                            + Boolean.TRUE.equals(status.getAntivirusEnabled()));
                    // Marks the status as coming from a retry before it is sent.
                    status.setStatusCheckRetried(Boolean.TRUE);
                    // Sent through AgentPropertyRequests under the same key that getKey returns,
                    // not through putProperty.
                    AgentProperty[] propertys = new AgentPropertiesBuilder()
                            .add("{73D24D0B-49E4-443B-8F88-6AF83BECC0C4}", status.toDataMap()).toArray();
                    AgentPropertyRequests properties = new AgentPropertyRequests(getContext());
                    properties.put(propertys);
                }
                // Both are cleared so that the next interruption in execute can start a fresh
                // chain with a count of 0.
                mRetryCount.set(0);
                mRetrying.set(false);
            }
        }
    }
}
