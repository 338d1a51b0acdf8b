/*
 * Sends a proxy configuration, or null, to the antivirus engine through setProxySetting. execute
 * runs a task on a single-thread executor that converts the app's AntivirusProxySetting into the
 * engine's ProxySetting and makes the provider call. It waits for that task and shuts the executor
 * down whatever the outcome. The TmmsError the task returns is then logged and checked on the
 * calling thread.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature;

import com.pelsavio.tmmssuite.consumer.oem.export.ITmmsFeatureProvider;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ProxySetting;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.ExecutorServiceUtils;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusProxySetting;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsLogUtil;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUtil;

public class ProxySettingFeature extends TmmsFeature {
    private final static String TAG = ProxySettingFeature.class.getSimpleName();

    private final static String FEATURE_ID = "TMMS-IF-4-1";
    private final static String FEATURE_NAME = "setProxySetting";

    /**
     * May be null; it is converted on each execute and also passed as is to the log signature.
     */
    private AntivirusProxySetting mProxySetting;

    /**
     * Constructor.
     *
     * @param proxySetting proxy setting, or null
     */
    public ProxySettingFeature(AntivirusProxySetting proxySetting) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
        mProxySetting = proxySetting;
    }

    /**
     * Maps the proxy host to its host name and copies the port unchanged. A null setting becomes
     * null, and a null host gives a null address while the port is still copied.
     */
    private ProxySetting makeProxySetting(AntivirusProxySetting proxySetting) {
        if (proxySetting == null) {
            return null;
        }

        ProxySetting setting = new ProxySetting();
        if (proxySetting.getProxyHost() != null) {
            setting.mAddress = proxySetting.getProxyHost().getHostName();
        } else {
            setting.mAddress = null;
        }

        setting.mPort = proxySetting.getProxyPort();

        return setting;
    }

    @Override
    public void execute() throws AuthException, FatalException {
        // Runs the following functions using ExecutorService in order to avoid running it on the UI thread, since the function may be run on the UI thread.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        FutureTask<TmmsError> futureTask = new FutureTask<TmmsError>(new Callable<TmmsError>() {
            @Override
            public TmmsError call() throws Exception {
                SdkLog.d(TAG, "calls makeProxySetting on the worker thread.");
                TmmsError tmmsError = new TmmsError();
                ITmmsFeatureProvider provider = getFeatureProvider();
                provider.setProxySetting(getAuthCookie(), makeProxySetting(mProxySetting),
                        tmmsError);
                return tmmsError;
            }
        });

        // The get below waits on this future, so the calling thread stays blocked for the whole
        // remote call, with no timeout.
        executor.execute(futureTask);
        TmmsError tmmsError = null;
        // Any exception thrown inside call, including a RemoteException from the provider, arrives
        // here wrapped in ExecutionException and leaves as FatalException; an interrupt while
        // waiting is reported the same way.
        try {
            tmmsError = futureTask.get(); // blocks until this task is finished and the returned value becomes available.
        } catch (InterruptedException e) {
            throw new FatalException(e);
        } catch (ExecutionException e) {
            // The task aborted due to an exception.
            throw new FatalException(e);
        } finally {
            // Runs on success and on both failure paths, so the per-call worker thread is released
            // even when execute throws.
            ExecutorServiceUtils.shutdown(executor);
        }

        // Logs the caller's AntivirusProxySetting, not the converted ProxySetting sent to the
        // engine.
        String signature =
                TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, mProxySetting);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError); // throws exception in case of fatal error
    }
}
