/*
 * Pushes an SDK proxy setting to the feature provider. The constructor stores the setting; execute
 * converts it to the provider's ProxySetting and makes the call inside a task on a new
 * single-thread executor, then blocks on the result, logs it and runs the shared fatal check. The
 * caller's thread still waits for the whole call, and the executor is created per execute and shut
 * down on every path out of it.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature;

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
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusProxySetting;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsLogUtil;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUtil;

/**
 * TMMS-IF-4-1: setProxySetting() <br>
 */
public class ProxySettingFeature extends TmmsFeature {

	/**
	 * logtag
	 */
	private static final String TAG = "ProxySettingFeature";

	/**
	 * Feature ID
	 */
	private static final String FEATURE_ID = "TMMS-IF-4-1";
	/**
	 * Feature name
	 */
	private static final String FEATURE_NAME = "setProxySetting";

    /**
     * ProxySetting
     */
    private AntivirusProxySetting mProxySetting;

	/**
	 * @param proxySetting ProxySetting
	 */
	public ProxySettingFeature(AntivirusProxySetting proxySetting) {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
		// May be null; makeProxySetting then yields null, and that null is what the provider
		// receives.
		mProxySetting = proxySetting;
	}

	/**
	 * Convert JP SDK ProxySetting to TMMS ProxySetting
	 * 
	 * @param proxySetting JP SDK ProxySetting
	 * @return TMMS ProxySetting, or null if proxySetting is null
	 */
	private ProxySetting makeProxySetting(AntivirusProxySetting proxySetting) {
		if (proxySetting == null) {
			return null;
		}
		ProxySetting ps = new ProxySetting();
		if (proxySetting.getProxyHost() != null) {
			// getHostName returns the stored name if the address has one, otherwise it may do a
			// reverse DNS lookup, a blocking step that here runs on the worker thread.
			ps.mAddress = proxySetting.getProxyHost().getHostName();
		} else {
			ps.mAddress = null;
		}
		// The port is copied unchecked: 8080 stays 8080, and 0 or a negative value passes through
		// as is.
		ps.mPort = proxySetting.getProxyPort();
		return ps;
	}

	@Override
    public void execute() throws AuthException, FatalException {
		ScheduledExecutorService scheduledService = Executors
				.newSingleThreadScheduledExecutor();
		FutureTask<TmmsError> task = new FutureTask<TmmsError>(
				new Callable<TmmsError>() {
					@Override
					public TmmsError call() throws Exception {
						SdkLog.d(TAG,
								"calls makeProxySetting on the worker thread.");
						TmmsError error = new TmmsError();

						getFeatureProvider().setProxySetting(
								getAuthCookie(),
								makeProxySetting(ProxySettingFeature.this.mProxySetting),
								error);
						return error;
					}

				});
		scheduledService.execute(task);

		try {
			// get blocks until the task ends; anything thrown inside call, including from the
			// provider, arrives wrapped in ExecutionException and becomes FatalException below.
			TmmsError error = task.get();

			String signature = TmmsLogUtil.makeSignature(
					getFeatureInfo().getFeatureName(), null, mProxySetting);
			TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);
			TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);

		} catch (InterruptedException e) {
			throw new FatalException(e);
		} catch (ExecutionException e) {
			throw new FatalException(e);
		} finally {
			ExecutorServiceUtils.shutdown(scheduledService);
		}
	}

}
