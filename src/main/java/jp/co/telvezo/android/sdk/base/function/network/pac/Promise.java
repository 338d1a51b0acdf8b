/*
 * A FutureTask that is completed from outside rather than by running a task. The no-op Runnable
 * only satisfies the FutureTask constructor, run is overridden to throw AssertException, and
 * setResult completes the task with either the value or the exception. Each instance takes the
 * next id from a counter that all instances share, starting at 0.
 */
package jp.co.telvezo.android.sdk.base.function.network.pac;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;

class Promise<V> extends FutureTask<V> {
    static private final AtomicInteger mCounter = new AtomicInteger();
    private final int mId;

    public Promise() {
        super(new Runnable() {
            @Override
            public void run() {
            }
        }, null);

        mId = mCounter.getAndIncrement();
    }

    public void setResult(V result, Throwable exception) {
        if (exception != null) {
            this.setException(exception);
        } else {
            this.set(result);
        }
    }

    @Override
    public void run() {
        throw new AssertException("Promise.run: Not used");
    }

    public final int getId() {
        return mId;
    }
}
