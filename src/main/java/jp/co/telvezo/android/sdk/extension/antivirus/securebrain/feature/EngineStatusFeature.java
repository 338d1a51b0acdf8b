/*
 * Reads the engine's state in one pass and exposes it through getters: whether it is enabled, the
 * scan interval, when it last communicated, and the installed package's version. The three remote
 * reads run first, and any RemoteException aborts with FatalException before any field is written.
 * The version fields come from the package connection afterwards. Before the first successful
 * execute the getters return null, 0 or false.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.securebrain.feature;

import android.os.RemoteException;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.TimeInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.securebrain.SecureBrainFeature;
import jp.co.securebrain.Antivirus.ipc.IAntivirus;

/**
 * Checks status of the SecureBrain antivirus engine.
 *
 */
public class EngineStatusFeature extends SecureBrainFeature {

	private static final String TAG = EngineStatusFeature.class.getName();

	private String mVersionName;
    private int mVersionCode;
	private boolean mEnable;
	private TimeInfo mScanInterval;
	private Calendar mLastCommunicationDate;

	public String getVersionName() {
	    return mVersionName;
	}

	public int getVersionCode() {
	    return mVersionCode;
	}

    public boolean isEnabled() {
        return mEnable;
    }

    public TimeInfo getScanInterval() {
        return mScanInterval;
    }

    public Calendar getLastCommunicationDate() {
        return mLastCommunicationDate;
    }

	private TimeInfo getScanInterval(IAntivirus service) throws RemoteException {
        int scanInterval = service.getPollingInterval();
        SdkLog.i(TAG, "getPollingInterval returned " + scanInterval);

        // For example, a reported 30 becomes TimeInfo(1800, SECONDS).
        int scanIntervalInSeconds = scanInterval * 60;

        // Time value unit of SecureBrain's Antivirus.getPollingInterval's return value is minutes.
        return new TimeInfo(scanIntervalInSeconds, TimeUnit.SECONDS);
	}

    /**
     * The service reports minutes elapsed since the last communication, and the date is rebuilt by
     * subtracting them from the current time. It therefore keeps the current seconds and is
     * accurate only to the minute. For example, 90 gives a Calendar one hour thirty minutes before
     * now, and 0 gives the current time. A negative value means no communication and yields null.
     */
    private Calendar getLastCommunicationDate(IAntivirus service) throws RemoteException {
        Calendar lastCommunicationDate;
        int minutes = service.getLastCommunicationSince();
        if (minutes >= 0) {
            lastCommunicationDate = Calendar.getInstance();
            lastCommunicationDate.add(Calendar.MINUTE, - minutes);
            SdkLog.i(TAG, "last communication date:" + lastCommunicationDate.toString());
        } else {
            SdkLog.i(TAG, "never communicated.");
            lastCommunicationDate = null;
        }
        return lastCommunicationDate;
    }

	@Override
	public void execute() throws FatalException, AuthException {
	    IAntivirus service = getServiceConnection().getInstance();

	    boolean enable;
        TimeInfo scanInterval;
        Calendar lastCommunicationDate;
        try {
            enable = service.getAVValidation();
            scanInterval = getScanInterval(service);
            lastCommunicationDate = getLastCommunicationDate(service);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        mEnable = enable;
        mScanInterval = scanInterval;
        mLastCommunicationDate = lastCommunicationDate;

        // Read only after the remote reads succeed, so a FatalException from them leaves the
        // version fields unchanged too.
        mVersionName = getPackageConnection().getVersionName();
        mVersionCode = getPackageConnection().getVersionCode();
	}

}
