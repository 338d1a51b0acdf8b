/*
 * Immutable retry settings for BaseTask; the constructor throws IllegalArgumentException for any
 * negative value, so all three getters return zero or more.
 */
package jp.co.telvezo.bizagent.service;

public class Config {
    /**
     * Zero means unlimited retries in BaseTask.shouldContinueTask.
     */
    private final int mRetryCount;
    /**
     * Stored in milliseconds as passed to the constructor.
     */
    private final long mRetryIntervalMsec;
    private final long mWaitMsecForAbort;

    public Config(int retryCount, long retryIntervalMs, long waitMsForAbort)
            throws IllegalArgumentException {
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount < 0.");
        }
        if (retryIntervalMs < 0) {
            throw new IllegalArgumentException("retryIntervalMs < 0.");
        }
        if (waitMsForAbort < 0) {
            throw new IllegalArgumentException("waitMsForAbort < 0.");
        }
        mRetryCount = retryCount;
        mRetryIntervalMsec = retryIntervalMs;
        mWaitMsecForAbort = waitMsForAbort;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public long getRetryIntervalMs() {
        return mRetryIntervalMsec;
    }

    public long getWaitMsForAbort() {
        return mWaitMsecForAbort;
    }
}
