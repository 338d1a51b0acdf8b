/*
 * Implements the one-argument resolve by calling the timed overload with
 * PacResolver.DEFAULT_TIMEOUT_SECOND seconds, so subclasses supply only the timed resolve and
 * cancel.
 */
package jp.co.telvezo.android.sdk.base.function.network.pac;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AbstractPacResolver implements PacResolver {

    @Override
    public final List<PacResult> resolve(URL url) throws TimeoutException, InterruptedException {
        return this.resolve(url, PacResolver.DEFAULT_TIMEOUT_SECOND, TimeUnit.SECONDS);
    }
}
