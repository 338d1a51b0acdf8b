/*
 * Update schedule frequencies: daily, weekly or monthly.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

public enum TmmsScheduleUpdateSetting {
    TMMS_SCHEDULE_UPDATE_DAILY,
    TMMS_SCHEDULE_UPDATE_WEEKLY,
    TMMS_SCHEDULE_UPDATE_MONTHLY,
}
