/*
 * Contract for turning a URL into an ordered list of PacResult entries, with a timed resolve, an
 * untimed resolve and a cancel.
 */
package jp.co.telvezo.android.sdk.base.function.network.pac;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface PacResolver {
    /**
     * Read as seconds by AbstractPacResolver's one-argument resolve.
     */
    static final long DEFAULT_TIMEOUT_SECOND = 30;

    List<PacResult> resolve(URL url) throws TimeoutException, InterruptedException;

    List<PacResult> resolve(URL url, long timeout, TimeUnit unit)
            throws TimeoutException, InterruptedException;

    boolean cancel();
}
