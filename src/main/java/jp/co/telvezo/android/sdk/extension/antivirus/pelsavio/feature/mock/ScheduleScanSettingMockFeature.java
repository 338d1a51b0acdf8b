/*
 * Sends a schedule-scan time to the feature provider. A TmmsScheduleScanSetting is stored at
 * construction, and execute() first builds the provider's ScheduleScanSetting from it, then makes
 * the remote call with the auth cookie and a TmmsError. The conversion turns the schedule type and
 * Calendar day into a DayOfWeek and copies the hour. After the call, the original setting is
 * logged and the error status is checked.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature.mock;

import java.util.Calendar;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.DayOfWeek;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScheduleScanSetting;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsLogUtil;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsScheduleScanSetting;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsScheduleScanSetting.TmmsScheduleType;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUtil;

/**
 * スケジュールスキャン(集中スキャン)の時間を設定する拡張機能
 * 
 *
 */
public class ScheduleScanSettingMockFeature extends TmmsFeature {
	private static final String FEATURE_ID = "TMMS-IF-6-1-3";
	private static final String FEATURE_NAME = "setScheduleScanSetting";	
	private TmmsScheduleScanSetting mScheduleScanSetting;
	
	public ScheduleScanSettingMockFeature(TmmsScheduleScanSetting setting) {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
		mScheduleScanSetting = setting;
	}
	
	/**
	 * Maps the java.util.Calendar day constants SUNDAY (1) through SATURDAY (7) to the matching
	 * DayOfWeek. For example, Calendar.WEDNESDAY (4) gives WEDNESDAY, while 0 or 8 gives null.
	 */
	private DayOfWeek toDayOfWeek(int dayOfWeek) throws FatalException {
		switch(dayOfWeek){
		case Calendar.SUNDAY :
			return DayOfWeek.SUNDAY;
		case Calendar.MONDAY :
			return DayOfWeek.MONDAY;
		case Calendar.TUESDAY :
			return DayOfWeek.TUESDAY;
		case Calendar.WEDNESDAY :
			return DayOfWeek.WEDNESDAY;
		case Calendar.THURSDAY :
			return DayOfWeek.THURSDAY;
		case Calendar.FRIDAY :
			return DayOfWeek.FRIDAY;
		case Calendar.SATURDAY :
			return DayOfWeek.SATURDAY;
		default :
			return null;
		}
	}
	/**
	 * A weekly schedule uses the setting's day of week, and a daily schedule uses EVERYDAY. Any
	 * other type, including null, leaves mDay null. The hour is copied for every type, without a
	 * range check. A null setting returns null instead of an empty object.
	 */
	private ScheduleScanSetting makeScheduleScanSetting(TmmsScheduleScanSetting scanSetting) throws FatalException{
		if(scanSetting != null) {
			ScheduleScanSetting setting = new ScheduleScanSetting();
			TmmsScheduleType type = scanSetting.getScheduleType();
			DayOfWeek dayOfWeek = null;
			
			// The day of week is read from the setting only for weekly schedules. For daily
			// schedules it is ignored.
			if(type == TmmsScheduleType.TMMS_SCHEDULE_WEEKLY) {
				dayOfWeek = toDayOfWeek(scanSetting.getDayOfWeek());
			}
			else if(type == TmmsScheduleScanSetting.TmmsScheduleType.TMMS_SCHEDULE_DAILY) {
				dayOfWeek = DayOfWeek.EVERYDAY;
			}
			
			setting.mDay = dayOfWeek;
			setting.mHour = scanSetting.getHour();
			
			return setting;
		}
		else {
			return null;
		}
	}
	@Override
	public void execute() throws FatalException, AuthException {
		// The conversion runs before the TmmsError is created and outside the try block.
		ScheduleScanSetting setting = makeScheduleScanSetting(mScheduleScanSetting);
		TmmsError error = new TmmsError();
		try {
			getFeatureProvider().setScheduleScanSetting(getAuthCookie(), setting, error);
		}
		catch(RemoteException e) {
			throw new FatalException(e);
		}
		// The original TmmsScheduleScanSetting is logged, not the converted object sent to the
		// provider.
		String message = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, mScheduleScanSetting);
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), message, error);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
	}
}
