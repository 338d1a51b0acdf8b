/*
 * Extends AbstractPacResolver with a constructor that takes PAC script text and with overrides of
 * the timed resolve and cancel. The constructor logs its entry and then throws
 * UnsupportedOperationException, and resolve and cancel throw it too, so the inherited untimed
 * resolve ends the same way.
 */
package jp.co.telvezo.android.sdk.base.function.network.pac;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class PacResolverUsingV8 extends AbstractPacResolver {
    private static final String TAG = PacResolverUsingV8.class.getName();

    public PacResolverUsingV8(String pacScript) {
        SdkLog.i(TAG, "ENTER PacResolverUsingV8");
        throw new UnsupportedOperationException("TODO: implement");
    }

    @Override
    public List<PacResult> resolve(URL url, long timeout, TimeUnit unit)
            throws TimeoutException, InterruptedException {
        throw new UnsupportedOperationException("TODO: implement");
    }

    @Override
    public boolean cancel() {
        throw new UnsupportedOperationException("TODO: implement");
    }
}
