package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import java.util.Calendar;

/**
 * <pre>
 * スケジュールスキャン設定のクラス。
 * 簡単なスケジュール設定のみをサポートする。
 * 
 * 週次設定
 * SunMONTUEWEDTHUFRISAT
 * 毎日設定
 * </pre>
 */
public class TmmsScheduleScanSetting {

    /** 無効な曜日を設定 */
    public static final int INVALID_DAY_OF_WEEK = -1;

    /**
     * スケジュールスキャンのType
     */
    public enum TmmsScheduleType {
        /** 毎日指定時刻にスケジュールスキャンを実行する。 */
        TMMS_SCHEDULE_DAILY,
        /** 毎週指定曜日、指定時刻にスケジュールスキャンを実行する。 */
        TMMS_SCHEDULE_WEEKLY;
    }

    /** スケジュールスキャンタイプ */
    private TmmsScheduleType mScheduleType;
    /** 曜日 */
    private int mDayOfWeek = INVALID_DAY_OF_WEEK;
    /** 時刻(Hour) */
    private int mHour;

    /**
     * コンストラクタ<br>
     * DailyのScheduleScan設定の場合に呼び出す。<br>
     *
     * @param hour
     *            時刻（Hour）
     * @throws IllegalArgumentException
     *             hour が 0未満の場合
     */
    public TmmsScheduleScanSetting(int hour) {
        // Only negative hours are rejected. No upper bound is checked here.
        if (hour < 0) {
            throw new IllegalArgumentException("hour must be <0.");
        }
        // mDayOfWeek keeps INVALID_DAY_OF_WEEK (-1) for daily schedules, and callers use that to
        // tell it apart from weekly.
        mScheduleType = TmmsScheduleType.TMMS_SCHEDULE_DAILY;
        mHour = hour;
    }

    /**
     * コンストラクタ<br>
     * Weeklyの ScheduleScan設定の場合に呼び出す。<br>
     *
     * @param dayOfWeek
     *            曜日（1（日）始まり）
     * @param hour
     *            時刻（Hour）
     * @throws IllegalArgumentException
     *             dayOfWeek が1未満、7より大きい場合<br>
     *             hour が 0未満の場合
     * @see Calendar#DAY_OF_WEEK
     */
    public TmmsScheduleScanSetting(int dayOfWeek, int hour) {
        // Uses Calendar day numbering: SUNDAY = 1 through SATURDAY = 7. For example, 2 means
        // Monday.
        if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
            throw new IllegalArgumentException("dayOfWeek is out of range.");
        }
        if (hour < 0) {
            throw new IllegalArgumentException("hour must be <0.");
        }
        // The type is set only after both checks pass, so an out-of-range argument leaves no
        // object.
        mScheduleType = TmmsScheduleType.TMMS_SCHEDULE_WEEKLY;
        mDayOfWeek = dayOfWeek;
        mHour = hour;
    }

    /**
     * スケジュールタイプを取得する。<br>
     * コンストラクタで指定されたタイプが返却される。<br>
     *
     * @return スケジュールスキャンのType
     */
    public TmmsScheduleType getScheduleType() {
        return mScheduleType;
    }

    /**
     * Daily時の場合は {@value #INVALID_DAY_OF_WEEK}、Weekly時の場合は コンストラクタで指定された曜日が返却される。<br>
     *
     * @return 曜日（1（日）始まり）
     * @see Calendar#DAY_OF_WEEK
     */
    public int getDayOfWeek() {
        return mDayOfWeek;
    }

    /**
     * コンストラクタで指定された時刻を返却する。<br>
     *
     * @return 時刻（Hour）
     */
    public int getHour() {
        return mHour;
    }

    /**
     * ログ出力等のために、現在のスケジュールを文字列表現に変換して返す。
     *
     * @return スケジュール文字列表現（"{mScheduleType=" + type + "," + "mDayOfWeek=" + dayOfWeek + "," +
     *         "mHour=" + hour + "}"）
     */
    public String toSignature() {
        // Example for new TmmsScheduleScanSetting(2, 3):
        // "{mScheduleType=TMMS_SCHEDULE_WEEKLY,mDayOfWeek=2,mHour=3}". For daily, mDayOfWeek shows
        // -1.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("mScheduleType=" + mScheduleType).append(",");
        sb.append("mDayOfWeek=" + mDayOfWeek).append(",");
        sb.append("mHour=" + mHour);
        sb.append("}");
        return sb.toString();
    }

    /**
     * protectedな空のコンストラクタ。
     */
    protected TmmsScheduleScanSetting() {
    }
}
