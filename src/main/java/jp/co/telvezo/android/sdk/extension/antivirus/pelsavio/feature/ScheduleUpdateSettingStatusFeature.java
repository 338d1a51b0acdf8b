/*
 * Reads the scheduled-update interval from the feature provider and keeps it for
 * getScheduleUpdateSetting, converted from IntervalSpan to TmmsScheduleUpdateSetting. execute
 * calls the provider with the auth cookie and a fresh TmmsError, converts once for the log, logs
 * and checks the status, then converts again and stores the result. A span that cannot be
 * converted is logged as null, and if the status check then passes, execute throws FatalException.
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
 * Calls getScheduleUpdateSetting on the feature provider.
 */
public class ScheduleUpdateSettingStatusFeature extends TmmsFeature {

    private static final String FEATURE_ID = "TMMS-IF-6-2-5";
    private static final String FEATURE_NAME = "getScheduleUpdateSetting";

    /**
     * Null until an execute call completes; an execute that throws leaves it unchanged.
     */
    private TmmsScheduleUpdateSetting mScheduleUpdateSetting;

    public ScheduleUpdateSettingStatusFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    public TmmsScheduleUpdateSetting getScheduleUpdateSetting() {
        return mScheduleUpdateSetting;
    }

    /**
     * Inverse of the mapping in the setter feature: MONTHLY, WEEKLY and DAILY map back to their
     * TMMS_SCHEDULE_UPDATE constants. Only identity comparisons are made, so any other span,
     * including null, throws FatalException.
     */
    private TmmsScheduleUpdateSetting toScheduleUpdateSetting(IntervalSpan scheduleUpdateSetting) throws FatalException {
        TmmsScheduleUpdateSetting setting;
        if (scheduleUpdateSetting == IntervalSpan.MONTHLY) {
            setting = TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_MONTHLY;
        } else if (scheduleUpdateSetting == IntervalSpan.WEEKLY) {
            setting = TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_WEEKLY;
        } else if (scheduleUpdateSetting == IntervalSpan.DAILY) {
            setting = TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_DAILY;
        } else {
            throw new FatalException("invalid interval span");
        }
        return setting;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        IntervalSpan scheduleUpdateSetting;

        TmmsError error = new TmmsError();
        try {
            // A RemoteException is rewrapped as FatalException before anything is logged.
            scheduleUpdateSetting = getFeatureProvider().getScheduleUpdateSetting(getAuthCookie(), error);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // The span is converted for the log before the status check; an unmappable span is logged
        // as null so that the status is still logged and checked.
        TmmsScheduleUpdateSetting loggedSetting = null;
        try {
            loggedSetting = toScheduleUpdateSetting(scheduleUpdateSetting);
        } catch (FatalException e) {
            loggedSetting = null;
        }
        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                loggedSetting);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);

        // A fatal status throws here, before the stored setting is replaced.
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);

        // Converting again rather than reusing loggedSetting lets an unmappable span reach the
        // caller as FatalException once the status has passed.
        mScheduleUpdateSetting = toScheduleUpdateSetting(scheduleUpdateSetting);
    }
}
