package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * 予約アップデートの動作設定を行います。
 */
public class FeatureScheduledUpdateSetting extends MmsFeature {

    /** 実行頻度 */
    private int mInterval;
    /** 実行曜日 */
    private int mWeekDay;
    /** 実行時刻（時） */
    private int mTriggerTimeInHour;
    /** 実行時刻（分） */
    private int mTriggerTimeInMinute;

    /**
     * carryInHour and carryInMinute become the trigger hour and minute. No range checks happen
     * here, so the values reach the security manager as given.
     */
    public FeatureScheduledUpdateSetting(int interval, int weekday, int carryInHour, int carryInMinute){
        mInterval = interval;
        mWeekDay = weekday;
        mTriggerTimeInHour = carryInHour;
        mTriggerTimeInMinute = carryInMinute;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        try {
            // The arguments go in the order interval, weekday, hour, minute. Swapping two of these
            // ints would still compile.
            getServiceConnection().getSecurityManager().setScheduledUpdate(mInterval, mWeekDay, mTriggerTimeInHour, mTriggerTimeInMinute);

        } catch (Exception e) {
            e.printStackTrace();
            throw new FatalException(e);
        }
    }
}
