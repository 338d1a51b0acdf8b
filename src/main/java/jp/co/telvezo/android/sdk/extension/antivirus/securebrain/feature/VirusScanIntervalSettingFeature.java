package jp.co.telvezo.android.sdk.extension.antivirus.securebrain.feature;

import android.os.RemoteException;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.TimeInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.securebrain.SecureBrainFeature;
import jp.co.securebrain.Antivirus.ipc.IAntivirus;

/**
 * Configures the virus scan interval in the SecureBrain antivirus engine.
 *
 */
public class VirusScanIntervalSettingFeature extends SecureBrainFeature {

	private static final String TAG = VirusScanIntervalSettingFeature.class.getName();

	/**
	 * Never null. Any TimeUnit is accepted, and it is converted to whole minutes in execute().
	 */
	private TimeInfo mScanInterval;

	/**
	 * Creates an instance with a specified virus scan interval.
	 *
	 * @param scanInterval the virus scan interval.
	 */
	public VirusScanIntervalSettingFeature(TimeInfo scanInterval) {
	    // Checked here so that execute() can read the unit and value without a null check.
	    if (scanInterval == null) {
            throw new IllegalArgumentException("scanInterval is null");
        }
	    mScanInterval = scanInterval;
	}

	@Override
	public void execute() throws FatalException, AuthException {
        SdkLog.i(TAG, "ENTER execute");
        IAntivirus service = getServiceConnection().getInstance();

        // Time value unit of SecureBrain's Antivirus.setPollingInterval's argument is minutes.
        int scanIntervalInMinutes
                = (int) mScanInterval.getTimeUnit().toSeconds(mScanInterval.getTimeValue()) / 60;

        // Sub-minute parts are dropped. For example, 150 seconds sends 2, and anything under 60
        // seconds sends 0.
        SdkLog.i(TAG, "set the virus scan interval(min):" + scanIntervalInMinutes);

        try {
            service.setPollingInterval(scanIntervalInMinutes);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }
	}

}
