package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

/**
 * アップデートスケジュール取得時の値として用いられるEnumクラス。<br>
 */
public enum TmmsScheduleUpdateSetting {
    /** 毎日アップデートするように設定されていることを示す値 */
    TMMS_SCHEDULE_UPDATE_DAILY,
    /** 毎週アップデートするように設定されていることを示す値 */
    TMMS_SCHEDULE_UPDATE_WEEKLY,
    /** 毎月アップデートするように設定されていることを示す値 */
    TMMS_SCHEDULE_UPDATE_MONTHLY;
}
