/*
 * Reads the proxy setting from the feature provider and keeps it as an AntivirusProxySetting for
 * getProxySetting. execute runs the provider call and the conversion, which resolves the host
 * name, inside a task on a new single-thread executor and blocks until it finishes; then it logs
 * the result and runs the shared fatal check. The result field is written on the worker thread and
 * read by the caller once the task has completed.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ProxySetting;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import java.net.InetAddress;
import java.net.UnknownHostException;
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
 * TMMS-IF-4-2: getProxySetting() <br>
 */
public class ProxySettingStatusFeature extends TmmsFeature {

	/**
	 * logtag
	 */
	private static final String TAG = "ProxySettingStatusFeature";

	/**
	 * Feature ID
	 */
	private static final String FEATURE_ID = "TMMS-IF-4-2";
	/**
	 * Feature name
	 */
	private static final String FEATURE_NAME = "getProxySetting" ;

    /**
     * ProxySetting
     */
    private AntivirusProxySetting mProxySetting;

	public ProxySettingStatusFeature() {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
	}

    /**
     * @return プロキシ設定
     */
    public AntivirusProxySetting getProxySetting() {
        // Null until execute has run, and also null when the provider returned no setting, or one
        // without an address, or one with a port of 0 or less.
        return mProxySetting;
	}

    /**
     * Create AntivirusProxySetting from com.pelsavio.tmmssuite.consumer.oem
     * .export.datatypes.ProxySetting object
     * 
     * @param proxySetting TMMS ProxySetting
     * @return AntivirusProxySetting
     */
    private AntivirusProxySetting makeProxySetting(ProxySetting proxySetting) throws FatalException {
        if (proxySetting == null) {
            return null;
        }

        AntivirusProxySetting proxy = null;
        try {
            // An address with port 0 or -1, for example, gives no setting at all and only an info
            // log, not an exception.
            if (proxySetting.mAddress == null || proxySetting.mPort <= 0) {
                SdkLog.i(TAG, "ProxySetting#mAddress == null || ProxySetting#mPort <= 0.");
            } else {
                // InetAddress.getByName resolves the name, possibly with a blocking DNS query, and
                // throws UnknownHostException when it cannot.
                proxy = new AntivirusProxySetting(InetAddress.getByName(proxySetting.mAddress),
                        proxySetting.mPort);
            }
        } catch (IllegalArgumentException e) {
            throw new FatalException(e);
        } catch (UnknownHostException e) {
            // Thrown inside the worker task, this FatalException reaches execute wrapped in
            // ExecutionException and is wrapped again as FatalException there.
            throw new FatalException(e);
        }
        return proxy;
    }

	@Override
	public void execute() throws FatalException, AuthException {
		ScheduledExecutorService scheduledService = Executors.newSingleThreadScheduledExecutor();
		FutureTask<TmmsError> task = new FutureTask<TmmsError>(new Callable<TmmsError>(){
			@Override
			public TmmsError call() throws Exception {
				SdkLog.d(TAG, "calls makeProxySetting on the worker thread.");
				TmmsError error = new TmmsError();

                ProxySetting ps = getFeatureProvider().getProxySetting(getAuthCookie(), error);
                // Set before the status check in execute, so a fatal status still leaves this
                // converted value in place when execute throws.
                mProxySetting = makeProxySetting(ps);

				return error;
			}
			
		});
		scheduledService.execute(task);

		try{
			// FutureTask.get makes the task's writes, including mProxySetting, visible to this
			// thread once it returns.
			TmmsError error = task.get();

			String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), mProxySetting);
			TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);
			TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);

		} catch(InterruptedException e){
			throw new FatalException(e);
		} catch(ExecutionException e){
			throw new FatalException(e);
		} finally {
			ExecutorServiceUtils.shutdown(scheduledService);
		}
	}
}
