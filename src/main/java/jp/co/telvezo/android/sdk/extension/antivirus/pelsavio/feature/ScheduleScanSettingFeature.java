/*
 * Sends a schedule-scan setting to the feature provider after converting the caller's
 * TmmsScheduleScanSetting into the provider's ScheduleScanSetting. execute converts first, then
 * calls the provider with the auth cookie and a fresh TmmsError that the call fills in. It logs
 * the input setting with the error, and afterwards throws FatalException if TmmsUtil finds the
 * status fatal.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.DayOfWeek;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScheduleScanSetting;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import java.util.Calendar;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsLogUtil;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsScheduleScanSetting;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUtil;

/**
 * Calls setScheduleScanSetting on the feature provider.
 */
public class ScheduleScanSettingFeature extends TmmsFeature {

    private static final String FEATURE_ID = "TMMS-IF-6-1-3";
    private static final String FEATURE_NAME = "setScheduleScanSetting";

    /**
     * Set once in the constructor and never null, so makeScheduleScanSetting can call its getters
     * without a check.
     */
    private TmmsScheduleScanSetting mScheduleScanSetting;

    public ScheduleScanSettingFeature(TmmsScheduleScanSetting scheduleScanSetting) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));

        if (scheduleScanSetting == null) {
            throw new IllegalArgumentException("scheduleScanSetting is null");
        }

        mScheduleScanSetting = scheduleScanSetting;
    }

    /**
     * Maps Calendar.SUNDAY..Calendar.SATURDAY to the DayOfWeek of the same name. Any other value,
     * including 0, throws FatalException.
     */
    private DayOfWeek toDayOfWeek(int dayOfWeek) throws FatalException {
        DayOfWeek day;
        // Calendar's constants run from SUNDAY = 1 to SATURDAY = 7, so for example 4
        // (Calendar.WEDNESDAY) yields DayOfWeek.WEDNESDAY, while 8 reaches the default branch.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                day = DayOfWeek.SUNDAY;
                break;
            case Calendar.MONDAY:
                day = DayOfWeek.MONDAY;
                break;
            case Calendar.TUESDAY:
                day = DayOfWeek.TUESDAY;
                break;
            case Calendar.WEDNESDAY:
                day = DayOfWeek.WEDNESDAY;
                break;
            case Calendar.THURSDAY:
                day = DayOfWeek.THURSDAY;
                break;
            case Calendar.FRIDAY:
                day = DayOfWeek.FRIDAY;
                break;
            case Calendar.SATURDAY:
                day = DayOfWeek.SATURDAY;
                break;
            default:
                throw new FatalException("toDayOfWeek:invalid dayOfWeek");
        }
        return day;
    }

    /**
     * Builds the provider's structure field by field. A weekly schedule takes its day from
     * getDayOfWeek, and every other schedule type becomes DayOfWeek.EVERYDAY with getDayOfWeek
     * ignored. The hour is copied unchanged in both branches, with no range check here.
     */
    private ScheduleScanSetting makeScheduleScanSetting(TmmsScheduleScanSetting setting)
            throws FatalException {
        ScheduleScanSetting scheduleScanSetting = new ScheduleScanSetting();
        if (setting.getScheduleType() == TmmsScheduleScanSetting.TmmsScheduleType.TMMS_SCHEDULE_WEEKLY) {
            scheduleScanSetting.mDay = toDayOfWeek(setting.getDayOfWeek());
            scheduleScanSetting.mHour = setting.getHour();
        } else {
            scheduleScanSetting.mDay = DayOfWeek.EVERYDAY;
            scheduleScanSetting.mHour = setting.getHour();
        }
        return scheduleScanSetting;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        // Conversion runs before the remote call, so an invalid weekday throws FatalException
        // without contacting the provider and without logging.
        ScheduleScanSetting scheduleScanSetting = makeScheduleScanSetting(mScheduleScanSetting);

        TmmsError error = new TmmsError();
        try {
            // The provider reports its outcome through the error argument rather than a return
            // value; a RemoteException is rewrapped as FatalException and skips the logging below.
            getFeatureProvider().setScheduleScanSetting(getAuthCookie(), scheduleScanSetting, error);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // null takes the place where the status features pass their result, and the caller's
        // original setting, not the converted one, is what gets logged.
        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                null, mScheduleScanSetting);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);

        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
    }
}
