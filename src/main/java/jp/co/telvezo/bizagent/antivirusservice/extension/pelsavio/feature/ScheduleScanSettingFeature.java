package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.DayOfWeek;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScheduleScanSetting;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import java.util.Calendar;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsLogUtil;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsScheduleScanSetting;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUtil;

/**
 * the feature class that sets schedule scan setting.
 */
public class ScheduleScanSettingFeature extends TmmsFeature {
    /**
     * the feature ID of the API
     */
    private static final String FEATURE_ID = "TMMS-IF-6-1-3";
    /**
     * the name of the feature
     */
    private static final String FEATURE_NAME = "setScheduleScanSetting";

    /**
     * the schedule scan setting
     */
    private TmmsScheduleScanSetting mScheduleScanSetting;

    /**
     * constructor.
     *
     * @param scheduleScanSetting the schedule scan setting
     * @throws IllegalArgumentException if the specified setting object is null.
     */
    public ScheduleScanSettingFeature(TmmsScheduleScanSetting scheduleScanSetting) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));

        // The superclass constructor has to run first, so the null check follows it. A null
        // setting still throws before execute can be reached.
        if (scheduleScanSetting == null) {
            throw new IllegalArgumentException("scheduleScanSetting is null");
        }

        mScheduleScanSetting = scheduleScanSetting;
    }

    /**
     * converts a {@link Calendar} day-of-week value to a {@link DayOfWeek} object.
     *
     * @param dayOfWeek a {@link Calendar} day-of-week value
     * @return a {@link DayOfWeek} object
     * @throws FatalException if invalid value is specified.
     */
    private DayOfWeek toDayOfWeek(int dayOfWeek) throws FatalException {
        DayOfWeek tmmsDayOfWeek;
        // The input is a Calendar constant, not a zero-based index. For example, Calendar.SUNDAY
        // (1) becomes DayOfWeek.SUNDAY and Calendar.SATURDAY (7) becomes DayOfWeek.SATURDAY.
        // Values such as 0 or 8 fall to the default and throw.
        switch (dayOfWeek) {
        case Calendar.SUNDAY:
            tmmsDayOfWeek = DayOfWeek.SUNDAY;
            break;
        case Calendar.MONDAY:
            tmmsDayOfWeek = DayOfWeek.MONDAY;
            break;
        case Calendar.TUESDAY:
            tmmsDayOfWeek = DayOfWeek.TUESDAY;
            break;
        case Calendar.WEDNESDAY:
            tmmsDayOfWeek = DayOfWeek.WEDNESDAY;
            break;
        case Calendar.THURSDAY:
            tmmsDayOfWeek = DayOfWeek.THURSDAY;
            break;
        case Calendar.FRIDAY:
            tmmsDayOfWeek = DayOfWeek.FRIDAY;
            break;
        case Calendar.SATURDAY:
            tmmsDayOfWeek = DayOfWeek.SATURDAY;
            break;
        default:
            throw new FatalException("toDayOfWeek:invalid dayOfWeek");
        }

        return tmmsDayOfWeek;
    }

    /**
     * makes a {@link ScheduleScanSetting} object from the specified {@link TmmsScheduleScanSetting}
     * object.
     *
     * @param scheduleScanSetting a {@link TmmsScheduleScanSetting} object
     * @return a {@link ScheduleScanSetting} object
     * @throws FatalException if invalid value is specified.
     */
    private ScheduleScanSetting makeScheduleScanSetting(TmmsScheduleScanSetting scheduleScanSetting)
        throws FatalException {
        ScheduleScanSetting setting = new ScheduleScanSetting();

        // Only a weekly schedule uses the day of week. Every other schedule type becomes EVERYDAY
        // and ignores getDayOfWeek.
        if (scheduleScanSetting.getScheduleType()
                == TmmsScheduleScanSetting.TmmsScheduleType.TMMS_SCHEDULE_WEEKLY) {
            setting.mDay = toDayOfWeek(scheduleScanSetting.getDayOfWeek());
            // The hour is passed on as given, with no range check here.
            setting.mHour = scheduleScanSetting.getHour();

        } else {
            setting.mDay = DayOfWeek.EVERYDAY;
            setting.mHour = scheduleScanSetting.getHour();
        }

        return setting;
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

        // The conversion runs before the remote call, so an invalid day of week throws without
        // contacting the provider or writing a log.
        ScheduleScanSetting tmmsSetting = makeScheduleScanSetting(mScheduleScanSetting);

        TmmsError tmmsError = new TmmsError();
        try {
            // tmmsError is handed to the provider and read afterwards for logging and the status
            // check.
            getFeatureProvider().setScheduleScanSetting(getAuthCookie(), tmmsSetting, tmmsError);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // record a log
        String signature =
            TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
            null, mScheduleScanSetting);
        // The log shows the caller's own setting, not the converted ScheduleScanSetting. It is
        // written before the status check, so it is recorded even when that check throws.
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);

        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError);
    }
}
