/*
 * Stand-in for the TMMS app's type
 * com.pelsavio.tmmssuite.consumer.oem.export.datatypes.DayOfWeek (vendor app, not served by any
 * registry). Written from the agent's ScheduleScanSettingFeature: the day a scheduled scan runs.
 */
package com.pelsavio.tmmssuite.consumer.oem.export.datatypes;

/**
 * Day of a scheduled scan; EVERYDAY runs it daily.
 */
public enum DayOfWeek {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    EVERYDAY
}
