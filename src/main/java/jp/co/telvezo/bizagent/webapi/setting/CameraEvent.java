package jp.co.telvezo.bizagent.webapi.setting;

/**
 * カメラアプリ利用許可/利用不許可イベント.
 */
public class CameraEvent extends SettingEvent {
    // GUID
    public static final String GUID = "{F37E3D0D-B0C9-4E8C-99DF-73FC83B43687}";
}
