/*
 * Sends a scheduled-update interval to the feature provider, converting the caller's
 * TmmsScheduleUpdateSetting to the provider's IntervalSpan. execute converts and calls in one
 * statement with the auth cookie and a fresh TmmsError. It then logs the caller's setting with the
 * error, and after logging throws FatalException if TmmsUtil finds the status fatal.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.IntervalSpan;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsLogUtil;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsScheduleUpdateSetting;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUtil;

/**
 * Calls setScheduleUpdateSetting on the feature provider.
 */
public class ScheduleUpdateSettingFeature extends TmmsFeature {

    private static final String FEATURE_ID = "TMMS-IF-6-2-4";
    private static final String FEATURE_NAME = "setScheduleUpdateSetting";

    /**
     * Non-null from the constructor onward, so toIntervalSpan never receives null from execute.
     */
    private TmmsScheduleUpdateSetting mScheduleUpdateSetting;

    public ScheduleUpdateSettingFeature(TmmsScheduleUpdateSetting setting) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));

        if (setting == null) {
            throw new IllegalArgumentException("setting is null");
        }

        mScheduleUpdateSetting = setting;
    }

    /**
     * Maps the MONTHLY, WEEKLY and DAILY constants to the IntervalSpan of the same period by
     * identity comparison; any other value throws FatalException.
     */
    private IntervalSpan toIntervalSpan(TmmsScheduleUpdateSetting setting) throws FatalException {
        IntervalSpan intervalSpan;
        if (setting == TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_MONTHLY) {
            intervalSpan = IntervalSpan.MONTHLY;
        } else if (setting == TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_WEEKLY) {
            intervalSpan = IntervalSpan.WEEKLY;
        } else if (setting == TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_DAILY) {
            intervalSpan = IntervalSpan.DAILY;
        } else {
            throw new FatalException("invalid schedule scan setting");
        }
        return intervalSpan;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        TmmsError error = new TmmsError();
        try {
            // toIntervalSpan is evaluated as an argument, so its FatalException escapes before the
            // remote call and before any logging; only RemoteException is caught here.
            getFeatureProvider().setScheduleUpdateSetting(getAuthCookie(),
                    toIntervalSpan(mScheduleUpdateSetting), error
            );
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // null takes the place where the status feature passes its result, and the unconverted
        // caller setting is what gets logged.
        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                null, mScheduleUpdateSetting);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);

        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
    }
}
