package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.IntervalSpan;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsLogUtil;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsScheduleUpdateSetting;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUtil;

/**
 * the feature class that sets schedule update setting
 */
public class ScheduleUpdateSettingFeature extends TmmsFeature {
    /**
     * the feature ID of the API
     */
    private static final String FEATURE_ID = "TMMS-IF-6-2-4";
    /**
     * the name of the feature
     */
    private static final String FEATURE_NAME = "setScheduleUpdateSetting";

    /**
     * schedule update setting
     */
    private TmmsScheduleUpdateSetting mScheduleUpdateSetting;

    /**
     * constructor
     *
     * @param setting schedule update setting
     * @throws IllegalArgumentException if the specified schedule update setting is null.
     */
    public ScheduleUpdateSettingFeature(TmmsScheduleUpdateSetting setting) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));

        // The superclass constructor has to run first, so the null check follows it.
        if (setting == null) {
            throw new IllegalArgumentException("setting is null");
        }

        mScheduleUpdateSetting = setting;
    }

    /**
     * converts a {@link TmmsScheduleUpdateSetting} object to a {@link IntervalSpan}.
     *
     * @param updateSetting a {@link TmmsScheduleUpdateSetting} object
     * @return a {@link IntervalSpan} object
     * @throws FatalException if invalid value is specified.
     */
    private IntervalSpan toIntervalSpan(TmmsScheduleUpdateSetting updateSetting)
        throws FatalException {
        IntervalSpan intervalSpan;
        // Only monthly, weekly and daily map to an IntervalSpan. Any other value throws
        // FatalException.
        if (updateSetting == TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_MONTHLY) {
            intervalSpan = IntervalSpan.MONTHLY;

        } else if (updateSetting == TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_WEEKLY) {
            intervalSpan = IntervalSpan.WEEKLY;

        } else if (updateSetting == TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_DAILY) {
            intervalSpan = IntervalSpan.DAILY;

        } else {
            throw new FatalException("invalid schedule scan setting");
        }

        return intervalSpan;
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
        try {
            // This is inside the try, but only RemoteException is caught. A FatalException from
            // the conversion therefore propagates as is, before the provider is called and before
            // any log is written.
            IntervalSpan intervalSpan = toIntervalSpan(mScheduleUpdateSetting);
            // tmmsError is handed to the provider and read afterwards for logging and the status
            // check.
            getFeatureProvider().setScheduleUpdateSetting(getAuthCookie(), intervalSpan, tmmsError);
        } catch (RemoteException e) {
            // Binder failures are reported as FatalException, so callers only see FatalException
            // or AuthException.
            throw new FatalException(e);
        }

        // record a log
        String signature =
            TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, mScheduleUpdateSetting);
        // The log is written before the status check, so it is recorded even when that check
        // throws.
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);

        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError);
    }
}
