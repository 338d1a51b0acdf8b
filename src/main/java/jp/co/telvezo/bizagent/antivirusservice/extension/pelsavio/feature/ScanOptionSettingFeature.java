package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScanScope;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsLogUtil;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsScanOption;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUtil;

/**
 * the feature class that sets scan option to antivirus product.
 */
public class ScanOptionSettingFeature extends TmmsFeature {
    /**
     * the feature ID of the API
     */
    private static final String FEATURE_ID = "TMMS-IF-6-1-5";
    /**
     * the name of the feature
     */
    private static final String FEATURE_NAME = "setScanOption";

    /**
     * the scan option object
     */
    private TmmsScanOption mScanOption;

    /**
     * constructor
     *
     * @param scanOption the scan option object
     * @throws IllegalArgumentException if the specified option object is null.
     */
    public ScanOptionSettingFeature(TmmsScanOption scanOption) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));

        // The superclass constructor has to run first, so the null check follows it. A null option
        // still throws before the feature can run.
        if (scanOption == null) {
            throw new IllegalArgumentException("scanOption is null");
        }

        mScanOption = scanOption;
    }

    /**
     * converts a {@link TmmsScanOption} object to a {@link ScanScope} object.
     *
     * @param option a {@link TmmsScanOption} object
     * @return a {@link ScanScope} object
     * @throws FatalException if invalid value is specified.
     */
    private ScanScope toScanScope(TmmsScanOption option) throws FatalException {
        ScanScope scanScope;
        // Only these two options map to a scope. Any other value throws FatalException, and the
        // provider is never called.
        if (option == TmmsScanOption.TMMS_SCAN_ALL_FILES) {
            scanScope = ScanScope.ALL_FILES;

        } else if (option == TmmsScanOption.TMMS_SCAN_ONLY_APKS) {
            scanScope = ScanScope.ONLY_APK;

        } else {
            throw new FatalException("invalid scan scope");
        }

        return scanScope;
    }

    /**
     * executes the feature.
     *
     * @throws FatalException if a fatal error occurs.
     * @throws AuthException if the authentication process fails.
     */
    @Override
    public void execute()
        throws FatalException, AuthException {

        TmmsError tmmsError = new TmmsError();
        // The scope is converted while the arguments are evaluated, so an invalid option throws
        // before the remote call. Only RemoteException is caught, so that FatalException passes
        // through unwrapped.
        try {
            getFeatureProvider().setScanOption(getAuthCookie(), toScanScope(mScanOption), tmmsError);
        } catch (RemoteException e) {
            // Binder failures are reported to callers as FatalException, so execute only ever
            // throws FatalException or AuthException.
            throw new FatalException(e);
        }

        // record a log
        String signature =
            TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, mScanOption);
        // The log is written before the status check, so it is recorded even when that check
        // throws.
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);

        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError);
    }
}
