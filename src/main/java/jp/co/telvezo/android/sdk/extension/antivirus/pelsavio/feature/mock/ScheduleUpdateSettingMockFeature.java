/*
 * Sends a schedule-update interval to the feature provider. The stored TmmsScheduleUpdateSetting
 * is converted to an IntervalSpan inside execute() and passed with the auth cookie and a
 * TmmsError. The original setting is logged, then the error status is checked.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature.mock;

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
 * スケジュールアップデートの設定をするための拡張機能
 * 
 * 
 */
public class ScheduleUpdateSettingMockFeature extends TmmsFeature {
	private static final String FEATURE_ID = "TMMS-IF-6-2-4";
	private static final String FEATURE_NAME = "setScheduleUpdateSetting";
	private TmmsScheduleUpdateSetting mScheduleUpdateSetting;
	
	public ScheduleUpdateSettingMockFeature(TmmsScheduleUpdateSetting setting) {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
		mScheduleUpdateSetting = setting;
	}
	
	/**
	 * The setting itself is compared by identity against three constants, mapping monthly, weekly
	 * and daily to the matching IntervalSpan. Any other value, including null, gives null, which
	 * is then passed to the provider.
	 */
	private IntervalSpan toIntervalSpan(TmmsScheduleUpdateSetting setting) throws FatalException {
		if (setting == TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_MONTHLY) {
			return IntervalSpan.MONTHLY;
		}
		else if (setting == TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_WEEKLY) {
			return IntervalSpan.WEEKLY;
		}
		else if (setting == TmmsScheduleUpdateSetting.TMMS_SCHEDULE_UPDATE_DAILY) {
			return IntervalSpan.DAILY;
		}
		return null;
	}
	
	@Override
	public void execute() throws FatalException, AuthException {
		TmmsError error = new TmmsError();
		try {
			// The conversion happens as an argument to the remote call, inside the try block.
			getFeatureProvider().setScheduleUpdateSetting(getAuthCookie(), toIntervalSpan(mScheduleUpdateSetting), error);
		}
		catch(RemoteException e) {
			throw new FatalException(e);
		}
		// The unconverted mScheduleUpdateSetting is logged.
		String message = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, mScheduleUpdateSetting);
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), message, error);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
	}
}
