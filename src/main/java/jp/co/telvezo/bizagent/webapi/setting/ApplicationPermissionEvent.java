package jp.co.telvezo.bizagent.webapi.setting;

/**
 * アプリ権限変更イベント.
 */
public class ApplicationPermissionEvent extends SettingEvent {
    // GUID
    public static final String GUID = "{FFA6E3D1-FD5A-49A3-9C4D-93DDE9761858}";
}
