/*
 * Switches the antivirus engine on or off through the IAntivirus service, using the flag fixed at
 * construction. execute fetches the service from the inherited connection each time it runs, logs
 * which way it is switching, then makes a single setAVValidation call. A RemoteException from that
 * call is rethrown as FatalException, and the feature keeps no result to read back.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.securebrain.feature;

import android.os.RemoteException;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.securebrain.SecureBrainFeature;
import jp.co.securebrain.Antivirus.ipc.IAntivirus;

/**
 * Enables/disables the SecureBrain antivirus engine.
 *
 */
public class EngineActivationFeature extends SecureBrainFeature {

    private static final String TAG = EngineActivationFeature.class.getName();

    private boolean mEnable;

    /**
     * Creates an instance with specified the SecureBrain antivirus engine enabled/disabled.
     *
     * @param enable
     *             enable SecureBrain antivirus engine if true, disable it if false
     */
    public EngineActivationFeature(boolean enable) {
        mEnable = enable;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        SdkLog.i(TAG, "ENTER execute");
        IAntivirus service = getServiceConnection().getInstance();
        if(mEnable) {
            SdkLog.i(TAG, "Enables the SecureBrain engine.");
        } else {
            SdkLog.i(TAG, "Disables the SecureBrain engine.");
        }
        try {
            service.setAVValidation(mEnable);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }
    }

}
