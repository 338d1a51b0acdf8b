/*
 * Adds only a GUID constant to SettingEvent, identifying this event type.
 */
package jp.co.telvezo.bizagent.webapi.setting;

/**
 * ランタイムパーミッションのデフォルト権限情報
 */
public class DefaultRuntimePermissionEvent extends SettingEvent {
    public static final String GUID = "{76CF09FD-736B-47B3-AEB3-DF5F98838883}";
}
