/*
 * Reads the current schedule-scan setting from the feature provider and keeps it, converted to
 * TmmsScheduleScanSetting, for getScheduleScanSetting. execute calls the provider with the auth
 * cookie and a fresh TmmsError, logs the converted result and the error, checks the status, and
 * only then stores the converted setting. Conversion maps the provider's EVERYDAY to the hour-only
 * constructor and a single weekday to a Calendar day constant.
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
 * Calls getScheduleScanSetting on the feature provider.
 */
public class ScheduleScanSettingStatusFeature extends TmmsFeature {

    private static final String FEATURE_ID = "TMMS-IF-6-1-4";
    private static final String FEATURE_NAME = "getScheduleScanSetting";

    /**
     * Null until an execute call completes; an execute that throws leaves the previous value in
     * place.
     */
    private TmmsScheduleScanSetting mScheduleScanSetting;

    public ScheduleScanSettingStatusFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    public TmmsScheduleScanSetting getScheduleScanSetting() {
        return mScheduleScanSetting;
    }

    /**
     * This is the inverse of the setter's mapping: SUNDAY..SATURDAY become Calendar.SUNDAY..
     * Calendar.SATURDAY. EVERYDAY and any other value throw FatalException, so EVERYDAY must be
     * handled before this is called.
     */
    private int toDayOfWeek(DayOfWeek week) throws FatalException {
        int dayOfWeek;
        // For example DayOfWeek.SATURDAY yields Calendar.SATURDAY, which is 7; only equality
        // checks are made, so a null day also reaches the final else.
        if (week == DayOfWeek.SUNDAY) {
            dayOfWeek = Calendar.SUNDAY;
        } else if (week == DayOfWeek.MONDAY) {
            dayOfWeek = Calendar.MONDAY;
        } else if (week == DayOfWeek.TUESDAY) {
            dayOfWeek = Calendar.TUESDAY;
        } else if (week == DayOfWeek.WEDNESDAY) {
            dayOfWeek = Calendar.WEDNESDAY;
        } else if (week == DayOfWeek.THURSDAY) {
            dayOfWeek = Calendar.THURSDAY;
        } else if (week == DayOfWeek.FRIDAY) {
            dayOfWeek = Calendar.FRIDAY;
        } else if (week == DayOfWeek.SATURDAY) {
            dayOfWeek = Calendar.SATURDAY;
        } else {
            throw new FatalException("toDayOfWeek:invalid dayOfWeek");
        }
        return dayOfWeek;
    }

    /**
     * Splits on EVERYDAY first because toDayOfWeek rejects it. With mDay FRIDAY and mHour 3 the
     * result is built from (Calendar.FRIDAY, 3), that is (6, 3), while EVERYDAY with mHour 3 uses
     * the one-argument constructor with 3.
     */
    private TmmsScheduleScanSetting makeScheduleScanSetting(ScheduleScanSetting scheduleScanSetting)
            throws FatalException {
        TmmsScheduleScanSetting setting;
        if (scheduleScanSetting.mDay != DayOfWeek.EVERYDAY) {
            setting = new TmmsScheduleScanSetting(toDayOfWeek(scheduleScanSetting.mDay), scheduleScanSetting.mHour);
        } else {
            setting = new TmmsScheduleScanSetting(scheduleScanSetting.mHour);
        }
        return setting;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        ScheduleScanSetting scheduleScanSetting;

        TmmsError error = new TmmsError();
        try {
            // The provider returns the setting and fills error with the status; a RemoteException
            // becomes FatalException before anything is logged.
            scheduleScanSetting = getFeatureProvider().getScheduleScanSetting(getAuthCookie(), error);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // The result is converted for the log before the status check; a missing or unmappable
        // setting is logged as null so that the status is still logged and checked.
        TmmsScheduleScanSetting loggedSetting = null;
        try {
            if (scheduleScanSetting != null) {
                loggedSetting = makeScheduleScanSetting(scheduleScanSetting);
            }
        } catch (FatalException e) {
            loggedSetting = null;
        }
        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                loggedSetting);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);

        // A fatal status throws here, so mScheduleScanSetting is not touched.
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);

        // Converted again rather than reusing loggedSetting, so a day the log step could not map
        // now throws FatalException to the caller after the status has been logged.
        mScheduleScanSetting = makeScheduleScanSetting(scheduleScanSetting);
    }
}
